package com.rensalia.chihaod.base;

import com.rensalia.chihaod.base.response.JsonResultParser;
import com.rensalia.chihaod.base.response.ResultObject;
import com.lidroid.xutils.c.b;

class FormPostCallback extends com.lidroid.xutils.d.a.d {

    final HttpFragment fragment;
    private final int requestCode;

    FormPostCallback(final HttpFragment fragment, final int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void a(long total, long current, boolean isUploading) {

    }

    @Override
    public void a() {
        if (fragment.loadingEnabled) {
            ((HttpFragment) fragment).handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void a(b error, String msg) {
        com.lidroid.xutils.f.d.b("BaseHttpFrament错误：" + error.getMessage());
        ((HttpFragment) fragment).handler.sendEmptyMessage(3);
        //从服务器返回的错误信息里返回解析后的错误
        ResultObject resultObject = JsonResultParser.getInstance().parseJson(msg);

        fragment.saveSession( resultObject.getToken(), resultObject.getServerTime() );

        ((HttpFragment) fragment).handler.obtainMessage(1, requestCode, 0, resultObject).sendToTarget();
    }

    @Override
    public void a(com.lidroid.xutils.d.h response) {
        com.lidroid.xutils.f.d.b("BaseHttpFrament请求结果：" + (String) response.a);
        ((HttpFragment) fragment).handler.sendEmptyMessage(3);
        ResultObject resultObject = JsonResultParser.getInstance().parseJson((String) response.a);

        resultObject.setRequestInfo(response);

        fragment.saveSession( resultObject.getToken(), resultObject.getServerTime() );

        ((HttpFragment) fragment).handler.obtainMessage(resultObject.isValid() ? 0 : 1,
                requestCode, 0,
                resultObject)
                .sendToTarget();
    }
}
