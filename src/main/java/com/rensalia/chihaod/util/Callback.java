/*
 * Callback that receives any number of result values as varargs in one call.
 */
package com.rensalia.chihaod.util;

public interface Callback {
	void onResult(Object... objects);
}
