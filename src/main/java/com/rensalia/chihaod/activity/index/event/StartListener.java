/*
 * Callback RefreshManager invokes on its first and second listeners when a refresh begins.
 */
package com.rensalia.chihaod.activity.index.event;

public interface StartListener {
    public void onRefreshStart();
}
