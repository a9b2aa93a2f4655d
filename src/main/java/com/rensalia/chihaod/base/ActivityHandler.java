/*
 * Turns numbered messages into HttpActivity callbacks and loading-dialog changes: what 0 or 1
 * passes the request code from arg1 and the ResultObject in obj to onSuccess or onFailure, 2 shows
 * the activity's LoadingDialog while loadingEnabled is true, and 3 sets loadingEnabled back to
 * true and hides the dialog.
 */
package com.rensalia.chihaod.base;

import android.os.Handler;
import android.os.Message;

import com.rensalia.chihaod.apptool.LoadingDialog;
import com.rensalia.chihaod.base.response.ResultObject;

/**
 * 消息：0 成功，1 失败，2 请求开始，3 请求结束
 */
class ActivityHandler extends Handler {
    final HttpActivity activity;

    ActivityHandler(final HttpActivity activity) {
        this.activity = activity;

    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.onSuccess(msg.arg1, (ResultObject) msg.obj);
        } else if (msg.what == 1) {
            activity.onFailure(msg.arg1, (ResultObject) msg.obj);
        }
        else if(msg.what == 2 ){
            if(activity.loadingEnabled){
                if (activity.dialog == null) {
                    // Created on the first start message and kept on the activity, so later
                    // requests reuse the same dialog.
                    activity.dialog = new LoadingDialog(activity);
                }
                activity.dialog.showLoading("","",false);
            }
        }
        else if(msg.what == 3){
            //请求结束后恢复加载框
            activity.loadingEnabled = true;
            // A dialog exists only if some start message ran while loading was enabled.
            if (activity.dialog != null) {
                activity.dialog.dismissLoading();
            }
        }
    }
}
