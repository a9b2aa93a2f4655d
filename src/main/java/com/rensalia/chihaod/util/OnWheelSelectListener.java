/*
 * Selection callback with an empty default; subclasses override onItemSelected as needed.
 */
package com.rensalia.chihaod.util;

/**选中项回调**/
public class OnWheelSelectListener {

	public void onItemSelected(int index, String item){}
}
