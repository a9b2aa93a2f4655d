/*
 * Request callback used by postRaw, the unsigned form post. On start it asks FragmentHandler to
 * show loading if the fragment allows it. Each completion queues the end message, parses the reply
 * with JsonResultParser and records the token and server time through saveSession. It then posts
 * the ResultObject with the request code as message 0 or 1.
 */
package com.rensalia.chihaod.base;

import com.rensalia.chihaod.base.response.JsonResultParser;
import com.rensalia.chihaod.base.response.ResultObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

class RawPostCallback extends RequestCallBack {

    final HttpFragment fragment;
    /**
     * Passed back in arg1 so the fragment can match results to its postRaw calls.
     */
    private final int requestCode;

    RawPostCallback(final HttpFragment fragment, final int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onStart() {
        // When loading is disabled, nothing asks FragmentHandler to show a dialog.
        if (fragment.loadingEnabled) {
            fragment.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        LogUtils.e("BaseHttpFrament错误：" + error.getMessage());
        // Queued before parsing, so the dialog closes even if a later step throws.
        fragment.handler.sendEmptyMessage(3);
        //从服务器返回的错误信息里返回解析后的错误
        ResultObject resultObject = JsonResultParser.getInstance().parseJson(msg);

        fragment.saveSession( resultObject.getToken(), resultObject.getServerTime() );

        // Transport errors are always delivered as 1, whatever the parsed text holds.
        fragment.handler.obtainMessage(1, requestCode, 0, resultObject).sendToTarget();
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        LogUtils.e("BaseHttpFrament请求结果：" + (String) response.result);
        fragment.handler.sendEmptyMessage(3);
        ResultObject resultObject = JsonResultParser.getInstance().parseJson((String) response.result);

        resultObject.setRequestInfo(response);

        fragment.saveSession( resultObject.getToken(), resultObject.getServerTime() );

        // Successful transport with an invalid result still counts as a failure (1), so onFailure
        // covers both kinds of error.
        fragment.handler.obtainMessage(resultObject.isValid() ? 0 : 1,
                requestCode, 0,
                resultObject)
                .sendToTarget();
    }
}
