/*
 * Single-method callback that hands a MenuPage to its implementer.
 */
package com.rensalia.chihaod.activity.index.callback;

import com.rensalia.chihaod.menu.MenuPage;

public interface DataCallback {
    public void onData(MenuPage data);
}
