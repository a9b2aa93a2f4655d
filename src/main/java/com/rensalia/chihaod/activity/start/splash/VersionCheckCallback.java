/*
 * Handles the answer to the update dialog. Accepting starts a download and then continues, while
 * declining a forced update may close the app instead. Continuing means auto-login through the
 * owning SplashFragment when the saved flag is set, and otherwise opening the index.
 */
package com.rensalia.chihaod.activity.start.splash;

import com.rensalia.chihaod.apptool.HcdApplication;
import com.rensalia.chihaod.base.download.DownloadService;
import com.rensalia.chihaod.util.Callback;
import com.lidroid.xutils.f.h;

class VersionCheckCallback implements Callback {
    final SplashFragment owner;
    private final String downloadUrl;
    private final boolean mustUpdate;
    private final Object mustUpdateVersions;

    VersionCheckCallback(SplashFragment splashFragment, String downloadUrl, boolean isMustUpdate, Object mustUpdateVersions) {
        this.owner = splashFragment;
        this.downloadUrl = downloadUrl;
        this.mustUpdate = isMustUpdate;
        this.mustUpdateVersions = mustUpdateVersions;
    }

    @Override
    public void onResult(Object... objs) {
        // parseBoolean yields true only for the text "true" in any letter case; anything else
        // counts as declining.
        Boolean isUpdate = Boolean.parseBoolean(objs[0].toString());
        if (isUpdate) {
            DownloadService.startDownload(this.downloadUrl, 999999, "吃好点");
        } else {
            if (this.mustUpdate) {
                // A forced update with no version list blocks every installed version.
                if (mustUpdateVersions == null || "".equals(mustUpdateVersions)) {
                    owner.getActivity().finish();
                    return;
                }
                boolean isMust = false;
                // The list is comma-separated with no trimming: for "1.0,1.1" an installed "1.1"
                // finishes the activity, while "1.2" continues.
                String[] mVersions = mustUpdateVersions.toString().split(",");
                for (String version : mVersions) {
                    if (version.equals(h.a(owner.getActivity()))) {
                        isMust = true;
                        break;
                    }
                }
                if (isMust) {
                    owner.getActivity().finish();
                    return;
                }
            }
        }
        if (HcdApplication.prefs.getBoolean("login_auto", false)) {
            owner.login();
        } else {
            owner.openIndex();
        }
    }
}
