/*
 * Callback RefreshManager invokes once both parts of a refresh report done.
 */
package com.rensalia.chihaod.activity.index.event;

public interface RefreshDoneListener {
    public void onRefreshDone();
}
