// Stand-in for xUtils 2's HttpUtils (requests and downloads over Apache HttpClient), which no registry serves.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on a background thread and calls the callback on the main thread.
 * Only http:// is served: the https socket factory of HttpClient 4.5 clashes with the
 * org.apache.http.conn.ssl classes inside android-all.
 */
public class HttpUtils {

	/**
	 * Automatic retries are switched off, so a failed request is reported at once; xUtils 2's
	 * HttpUtils retries failed requests by default, up to a configurable count.
	 */
	private static final CloseableHttpClient CLIENT = HttpClientBuilder.create()
			.setConnectionManager(new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.disableAutomaticRetries()
			.build();

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Progress is posted at most every 200 ms. xUtils 2's RequestCallBack reports loading at a
	 * configurable rate, which defaults to once a second.
	 */
	private static final long PROGRESS_INTERVAL_MS = 200;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final RequestConfig config;

	public HttpUtils() {
		this(15 * 1000);
	}

	/** connTimeout: connect and read timeout in milliseconds. */
	public HttpUtils(int connTimeout) {
		config = RequestConfig.custom().setConnectTimeout(connTimeout).setSocketTimeout(connTimeout).build();
	}

	/**
	 * The real send and download return an HttpHandler that can cancel the request. Here both
	 * return nothing, so a request that has started cannot be stopped.
	 */
	public void send(HttpMethod method, String url, RequestCallBack callback) {
		send(method, url, null, callback);
	}

	/** Sends the request; the callback gets the reply text on success (2xx) and the reply body on failure. */
	public void send(HttpMethod method, String url, RequestParams params,
			final RequestCallBack callback) {
		final HttpRequestBase request = newRequest(method, url, params);
		postStart(callback);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try (CloseableHttpResponse response = CLIENT.execute(request)) {
					int status = response.getStatusLine().getStatusCode();
					HttpEntity entity = response.getEntity();
					String body = entity != null ? EntityUtils.toString(entity, "UTF-8") : "";
					if (status >= 200 && status < 300) {
						postSuccess(callback, new ResponseInfo(body, body.getBytes("UTF-8").length));
					} else {
						postFailure(callback, new HttpException(status + " " + response.getStatusLine().getReasonPhrase()), body);
					}
				} catch (Throwable e) {
					postFailure(callback, new HttpException(describe(e), e), describe(e));
				}
			}
		});
	}

	/**
	 * GETs url into the file target, reporting progress; on success the callback's info holds the File and
	 * the number of bytes written. autoResume and autoRename are accepted but unused: the file is always
	 * written from its start under the given name.
	 */
	public void download(String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack callback) {
		final HttpRequestBase request = newRequest(HttpMethod.GET, url, null);
		postStart(callback);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				try (CloseableHttpResponse response = CLIENT.execute(request)) {
					int status = response.getStatusLine().getStatusCode();
					HttpEntity entity = response.getEntity();
					if (status < 200 || status >= 300 || entity == null) {
						String reason = status + " " + response.getStatusLine().getReasonPhrase();
						postFailure(callback, new HttpException(reason), reason);
						return;
					}
					long total = entity.getContentLength();
					long current = 0;
					long lastReport = 0;
					try (InputStream in = entity.getContent(); OutputStream out = new FileOutputStream(file)) {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - lastReport >= PROGRESS_INTERVAL_MS) {
								lastReport = now;
								postLoading(callback, total, current);
							}
						}
					}
					postLoading(callback, total < 0 ? current : total, current);
					postSuccess(callback, new ResponseInfo(file, current));
				} catch (Throwable e) {
					postFailure(callback, new HttpException(describe(e), e), describe(e));
				}
			}
		});
	}

	private HttpRequestBase newRequest(HttpMethod method, String url, RequestParams params) {
		HttpRequestBase request;
		if (method == HttpMethod.POST) {
			HttpPost post = new HttpPost(url);
			if (params != null && params.getEntity() != null) {
				post.setEntity(params.getEntity());
			}
			request = post;
		} else {
			request = new HttpGet(url);
		}
		if (params != null && params.getContentType() != null) {
			request.setHeader("Content-Type", params.getContentType());
		}
		request.setConfig(config);
		return request;
	}

	private static String describe(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	private void postStart(final RequestCallBack callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
	}

	private void postLoading(final RequestCallBack callback, final long total, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, current, false);
			}
		});
	}

	private void postSuccess(final RequestCallBack callback, final ResponseInfo info) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(info);
			}
		});
	}

	private void postFailure(final RequestCallBack callback, final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, msg);
			}
		});
	}
}
