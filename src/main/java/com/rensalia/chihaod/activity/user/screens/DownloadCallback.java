/*
 * Starts downloading the offered app version when the update dialog returns a positive answer. It
 * passes the server-supplied URL and record id, which UserCenterFragment takes from the version
 * check response.
 */
package com.rensalia.chihaod.activity.user.screens;

import com.rensalia.chihaod.base.download.DownloadService;
import com.rensalia.chihaod.util.Callback;

class DownloadCallback implements Callback {
    final UserCenterFragment owner;
    private final String downloadUrl;
    private final int appId;

    DownloadCallback(UserCenterFragment userCenterFragment, String downloadUrl, int appId) {
        this.owner = userCenterFragment;
        this.downloadUrl = downloadUrl;
        this.appId = appId;
    }

    @Override
    public void onResult(Object... objs) {
        boolean positive = Boolean.parseBoolean(objs[0].toString());
        if (positive) {
            DownloadService.startDownload(this.downloadUrl, this.appId, "吃好点");
        }
    }
}
