/*
 * Base activity for screens that handle HTTP results. It holds the loading flag and the dialog
 * that ActivityHandler reads and changes. It also provides the success and failure hooks the
 * handler calls with a request code and a parsed ResultObject: success does nothing by default,
 * and failure shows the server's description as a toast.
 */
package com.rensalia.chihaod.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.LoadingDialog;
import com.rensalia.chihaod.apptool.ToastUtil;
import com.rensalia.chihaod.base.response.ResultObject;

public class HttpActivity extends BaseActivity {

    /**
     * 是否启用loading等待框
     */
    public boolean loadingEnabled = true;
    public boolean retryEnabled = true;
    public boolean cacheEnabled = true;
    /**
     * 异步消息机制
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new ActivityHandler(this);
    /**
     * Set and reused by ActivityHandler on start messages, and dismissed by it on end messages.
     */
    public LoadingDialog dialog;

    /**
     * Http请求成功回调
     *
     * @param requestCode 请求码
     * @param resultObject      返回信息
     */
    protected void onSuccess(int requestCode, ResultObject resultObject) {
    }

    /**
     * HTTP请求错误回调
     *
     * @param requestCode 错误回调请求码
     * @param resultObject      错误信息
     */
    protected void onFailure(int requestCode, ResultObject resultObject) {
        // The toast is shown only for a non-blank description; subclasses that override this
        // method lose the toast unless they call super.
        if (!BlankChecks.allBlank(new String[]{resultObject.getDesc()}))
            ToastUtil.show(this, resultObject.getDesc() );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
