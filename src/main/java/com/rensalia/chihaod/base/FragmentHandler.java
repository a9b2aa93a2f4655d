/*
 * Turns numbered messages into HttpFragment callbacks and a loading indicator: 0 and 1 pass the
 * request code from arg1 and the ResultObject to onSuccess or onFailure, 2 shows a ProgressHud
 * while loadingEnabled is true, and 3 re-enables loading and dismisses it.
 */
package com.rensalia.chihaod.base;

import android.os.Handler;
import android.os.Message;

import com.rensalia.chihaod.base.response.ResultObject;
import com.rensalia.chihaod.util.ProgressHud;

/**
 * 消息：0 成功，1 失败，2 请求开始，3 请求结束
 */
class FragmentHandler extends Handler {
	final HttpFragment fragment;

	FragmentHandler(final HttpFragment fragment) {
		this.fragment = fragment;

	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			fragment.onSuccess(msg.arg1, (ResultObject) msg.obj);
		} else if (msg.what == 1) {
			fragment.onFailure(msg.arg1, (ResultObject) msg.obj);
		}else if(msg.what == 2 ){
            if(fragment.loadingEnabled){
                if (fragment.loadingDialog == null) {
                    // Built once with the activity present at the first start message and kept on
                    // the fragment, then shown again for later requests.
                    fragment.loadingDialog = ProgressHud.show(fragment.getActivity(), "正在加载...", true, false, null);
                }
                fragment.loadingDialog.show();
            }
        }
        else if(msg.what == 3){
            //请求结束后恢复加载框
            fragment.loadingEnabled = true;
            // Null when no start message ran while loading was enabled.
            if (fragment.loadingDialog != null) {
                fragment.loadingDialog.dismiss();
            }
        }
	}
}
