/*
 * Base fragment that sends HTTP requests and hands their results back through FragmentHandler.
 * get, post, postForm and postJson first add common parameters through SignUtils; postRaw sends
 * the caller's map unchanged. Each request builds a fresh HttpUtils and passes its own callback
 * class the fragment and request code. That callback posts start and end messages and records the
 * token and server time through saveSession. It then posts the ResultObject, which FragmentHandler
 * delivers to onSuccess or onFailure. loadingEnabled is checked when a request starts, and any end
 * message resets it to true.
 */
package com.rensalia.chihaod.base;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.JsonUtils;
import com.rensalia.chihaod.apptool.ToastUtil;
import com.rensalia.chihaod.base.response.ResultObject;
import com.rensalia.chihaod.model.UserSession;
import com.rensalia.chihaod.util.SignUtils;
import com.rensalia.chihaod.util.ProgressHud;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * BaseHttpFragment为处理HTTP请求的基础类
 */
public class HttpFragment extends BaseFragment {

    /**
     * 是否使用加载等待框
     */
    public boolean loadingEnabled = true;
    public boolean retryEnabled = true;
    public boolean errorToastEnabled = true;

    /**
     * Shared by all five callback classes, which post their 0 to 3 messages here.
     */
    Handler handler = new FragmentHandler(this);
    /**
     * Relative URLs are prefixed with this, so "user/login" becomes this value plus "user/login";
     * the system property chihaod.api overrides the default.
     */
    final String baseUrl = System.getProperty("chihaod.api", "http://203.0.113.10:7879/api/");

    /**
     * Created by FragmentHandler on the first start message and reused afterwards.
     */
    public ProgressHud loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * HTTP回调
     *
     * @param requestCode
     * @param resultObject
     */
    protected void onSuccess(int requestCode, ResultObject resultObject) {
    }

    /**
     * HTTP错误回调
     *
     * @param requestCode
     * @param resultObject
     */
    protected void onFailure(int requestCode, ResultObject resultObject) {
        // Toasts only a non-blank description; overriding without calling super drops the toast.
        if (!BlankChecks.allBlank(new String[]{resultObject.getDesc()}))
            ToastUtil.show(getActivity(), resultObject.getDesc());
    }

    /**
     * get
     *
     * @param requestCode
     * @param url
     * @param param
     */
    protected void get(int requestCode, String url, Map param) {
        //参数签名
        Map signedParams = SignUtils.addCommonParams(getActivity(), param);
        //静态接口域名补全
        String fullUrl = !url.startsWith("http") ? baseUrl + url:url;
        //拼接参数
        fullUrl = appendParams(fullUrl,signedParams);
        // The parameters are signed before the URL is built, so the query string carries the
        // common parameters too.
        LogUtils.e("Get请求地址：" + fullUrl);

        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.GET, fullUrl, new GetCallback(this, requestCode));
    }

    /**
     * Appends "?" and then each key=value pair with "&" between them, URI-encoding only the
     * values. For example, "list" with {id=7, q=a b} gives "list?id=7&q=a%20b", in the map's
     * iteration order. A null or empty map leaves the URL as it is, apart from dropping one
     * trailing "&".
     */
    private String appendParams(String fullUrl, Map signedParams) {
        if( signedParams == null || signedParams.size() <= 0 ){
            return fullUrl.endsWith("&") ? fullUrl.substring(0,fullUrl.length()-1) : fullUrl;
        }

        StringBuilder urlBuilder = new StringBuilder(fullUrl);
        urlBuilder.append("?");
        Set<String> keys = signedParams.keySet();
        for ( String k:keys ){
            // Prefixing "" makes a null value appear as the text null.
            urlBuilder.append(k).append("=").append(Uri.encode("" + signedParams.get(k))).append("&");
        }

        String result = urlBuilder.toString();
        // Removes the separator left after the last pair.
        if( result.endsWith("&")){
            return result.substring(0,result.length()-1);
        }

        return result;
    }

    /**
     * Post方法
     *
     * @param requestCode
     * @param url
     * @param param
     */
    public void post(int requestCode, String url, Map param) {
        // Sends the signed map as a UTF-8 url-encoded form with an explicit content type header,
        // answered through FormPostCallback. If the encoding is unsupported, only the stack trace
        // is printed and no request is sent.
        try {
            //参数签名
            Map signedParams = SignUtils.addCommonParams(getActivity(), param);
            //静态接口域名补全
            String fullUrl = !url.startsWith("http") ? baseUrl + url:url;
            LogUtils.e("Post请求地址：" + fullUrl);
            LogUtils.e("Post请求参数(Map.tostring)：" + signedParams.toString());

            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.setBodyEntity(new UrlEncodedFormEntity(toPairs(signedParams), "UTF-8"));
            params.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
            http.send(HttpMethod.POST, fullUrl, params,
                    new FormPostCallback(this, requestCode));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Affects only requests started after the call, and only until the next end message sets it
     * back to true.
     */
    public void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    /**
     * 以表单形式发送签名后的post请求
     *
     * @param requestCode
     * @param url
     * @param param
     */
    public void postForm(final int requestCode, final String url, final Map param) {
        // Builds the same form body as post but sets no content type, and replies go through
        // EncodedPostCallback.
        try {
            //参数签名
            Map signedParams = SignUtils.addCommonParams(getActivity(), param);
            //静态接口域名补全
            String fullUrl = !url.startsWith("http") ? baseUrl + url:url;
            LogUtils.e("Post请求地址：" + fullUrl);
            LogUtils.e("Post请求参数(Map.tostring)：" + signedParams.toString());

            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();

            params.setBodyEntity(new UrlEncodedFormEntity(toPairs(signedParams), "UTF-8"));
            http.send(HttpMethod.POST,fullUrl, params, new EncodedPostCallback(this, requestCode));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key and value is turned into text by concatenation, so nulls become "null"; the pairs
     * follow the map's iteration order.
     */
    private List toPairs(Map<String, String> map) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (Map.Entry entry : map.entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey() + "", entry.getValue() + ""));
        }
        return params;
    }

    /**
     * 发送不签名参数的post请求
     *
     * @param requestCode
     * @param url
     * @param param
     */
    public void postRaw(final int requestCode, final String url, final Map param) {
        // Nothing is added to the caller's map before it is sent as a UTF-8 form, and replies go
        // through RawPostCallback.
        try {
            //静态接口域名补全
            String fullUrl = !url.startsWith("http") ? baseUrl + url:url;
            LogUtils.e("Post请求地址：" + fullUrl);
            LogUtils.e("Post请求参数(Map.tostring)：" + param.toString());

            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();

            params.setBodyEntity(new UrlEncodedFormEntity(toPairs(param), "UTF-8"));
            http.send(HttpMethod.POST,fullUrl, params, new RawPostCallback(this, requestCode));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存服务器返回的token和时间
     */
    void saveSession(String token, Date lastActive) {
        // An empty or null token keeps the stored one, while lastActive is written unconditionally
        // with whatever value is passed.
        if( !TextUtils.isEmpty(token) ) {
            UserSession.getInstance().setToken(token);
        }
        UserSession.getInstance().setLastActive(lastActive);
    }

    /**
     * Signs the map, drops its "time" entry, serializes the rest to a JSON body and sends it
     * through JsonPostCallback; only UnsupportedCharsetException is caught, and it stops the send.
     */
    public void postJson(int requestCode, String url, Map param) {
        try {
            //参数签名
            Map signedParams = SignUtils.addCommonParams(getActivity(), param);
            //静态接口域名补全
            String fullUrl = !url.startsWith("http") ? baseUrl + url:url;

            //去掉time参数
            signedParams.remove("time");

            HttpUtils http = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            // Serialized after the removal, so the body has no time field.
            String json = JsonUtils.toJson(signedParams);
            StringEntity entity = new StringEntity(json,"utf-8");
            requestParams.setBodyEntity(entity);
            requestParams.setContentType("application/json");
            LogUtils.e("post请求url：" + fullUrl);
            LogUtils.e("post请求params：" + json);
            http.send(HttpMethod.POST, fullUrl, requestParams,new JsonPostCallback(this, requestCode));

        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }
}
