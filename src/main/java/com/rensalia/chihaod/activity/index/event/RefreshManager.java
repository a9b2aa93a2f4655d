/*
 * Coordinates one pull-to-refresh across two parts. startRefresh marks a refresh as running and
 * calls the first and then the second start listener. Each part reports back through
 * notifyPartDone. The shared singleton keeps the refreshing flag and the report count between
 * these calls.
 */
package com.rensalia.chihaod.activity.index.event;

public class RefreshManager {

    static RefreshManager instance;

    public static RefreshManager getInstance() {
        if (instance == null) {
            instance = new RefreshManager();
        }
        return instance;
    }

    private StartListener firstListener;

    private StartListener secondListener;

    private RefreshDoneListener refreshDoneListener;

    boolean refreshing = false;

    int doneCount = 0;

    public void setRefreshDoneListener(RefreshDoneListener refreshDoneListener) {
        this.refreshDoneListener = refreshDoneListener;
    }

    public void setFirstListener(StartListener listener) {
        firstListener = listener;
    }

    public void setSecondListener(StartListener listener) {
        secondListener = listener;
    }

    /**
     * A call while a refresh is already running does nothing, so repeated pulls never restart the
     * listeners.
     */
    public void startRefresh() {
        if (!refreshing) {
            refreshing = true;
            if (firstListener != null) {
                firstListener.onRefreshStart();
            }
            if (secondListener != null) {
                secondListener.onRefreshStart();
            }
        }
    }

    // the refresh is complete once both parts have reported back
    public void notifyPartDone() {
        // Loads outside a refresh (first load, resume, page switch) are not counted.
        if (!refreshing)
            return;
        // Example: after startRefresh, the first report sets doneCount to 1 and the second to 2.
        // That resets both fields before the done listener runs, so the next refresh starts from
        // zero.
        doneCount++;
        if (doneCount >= 2) {
            refreshing = false;
            doneCount = 0;
            if (refreshDoneListener != null) {
                refreshDoneListener.onRefreshDone();
            }
        }
    }
}
