// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.net;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.cache.CachePolicy;

import org.json.JSONArray;

/**
 * An HTTP request to a URL with form parameters (UTF-8), GET or POST (the default). Every
 * request also carries the GlobalParams bound in the IocContainer (the request's own parameters
 * win). It runs on a pool thread: the NetTask gets doInBackground there, then doInUI or onErray on
 * the main thread. "InDialog" requests show the app's progress dialog meanwhile; the others tell
 * the LoadingCallBack, when one is set. With a cache policy the stored answer of the same request
 * is handed over first (isCache), and successful answers are stored in DhDB.
 */
public class DhNet {
	/** A screen's own loading indicator, shown while a request without a dialog runs. */
	public interface LoadingCallBack {
		void showLoading();

		void dismissLoading();
	}

	private static ExecutorService pool;
	/** Requests sent and not yet answered (their last call may still wait for the main thread). */
	private static final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

	/** Test hook: waits until no request is on the way, at most millis; false when some still are. */
	public static boolean awaitIdle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (inFlight.get() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return inFlight.get() == 0;
	}

	private String url;
	private String method = "POST";
	private Map<String, Object> params = new LinkedHashMap<String, Object>();
	private JSONArray jsonBody;
	private LoadingCallBack loadingCallBack;
	private CachePolicy cachePolicy = CachePolicy.POLICY_NOCACHE;

	private volatile Call current;

	public DhNet() {
	}

	public DhNet(String url) {
		this.url = url;
	}

	public DhNet(String url, Map<String, ?> params) {
		this.url = url;
		setParams(params);
	}

	/** A POST whose body is the array as JSON text; parameters then go in the query string. */
	public DhNet(JSONArray jsonBody) {
		this.jsonBody = jsonBody;
	}

	public DhNet setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getUrl() {
		return url;
	}

	/** "GET" or "POST". */
	public DhNet setMethod(String method) {
		this.method = method.toUpperCase();
		return this;
	}

	public DhNet addParam(String key, Object value) {
		params.put(key, value);
		return this;
	}

	public DhNet addParams(Map<String, ?> params) {
		if (params != null) {
			this.params.putAll(params);
		}
		return this;
	}

	public DhNet setParams(Map<String, ?> params) {
		this.params = new LinkedHashMap<String, Object>();
		return addParams(params);
	}

	public Map<String, Object> getParams() {
		return params;
	}

	/** Removes every parameter. */
	public void clean() {
		params.clear();
	}

	/** Puts value in place of "{key}" in the URL. */
	public DhNet fixURl(String key, Object value) {
		url = url.replace("{" + key + "}", String.valueOf(value));
		return this;
	}

	public void setLoadingCallBack(LoadingCallBack loadingCallBack) {
		this.loadingCallBack = loadingCallBack;
	}

	public DhNet useCache() {
		return useCache(true);
	}

	public DhNet useCache(boolean use) {
		return useCache(use ? CachePolicy.POLICY_CACHE_AndRefresh : CachePolicy.POLICY_NOCACHE);
	}

	public DhNet useCache(CachePolicy policy) {
		this.cachePolicy = policy;
		return this;
	}

	public DhNet doGet(NetTask task) {
		setMethod("GET");
		return run(task, false);
	}

	public DhNet doPost(NetTask task) {
		setMethod("POST");
		return run(task, false);
	}

	public DhNet doGetInDialog(NetTask task) {
		setMethod("GET");
		return run(task, true);
	}

	public DhNet doPostInDialog(NetTask task) {
		setMethod("POST");
		return run(task, true);
	}

	/** Runs the request with the method set. */
	public DhNet execuse(NetTask task) {
		return run(task, false);
	}

	/**
	 * Stops the running request: its task gets onCancelled instead of its answer. False when none
	 * was running.
	 */
	public Boolean cancel(boolean mayInterrupt) {
		Call call = current;
		if (call == null || call.ended.get()) {
			return false;
		}
		call.canceled = true;
		call.future.cancel(mayInterrupt);
		call.end(null, false);
		return true;
	}

	/** Whether the last request was cancelled. */
	public boolean isCanceled() {
		Call call = current;
		return call != null && call.canceled;
	}

	private static synchronized ExecutorService pool() {
		if (pool == null) {
			pool = Executors.newFixedThreadPool(Math.max(1, Const.net_pool_size));
		}
		return pool;
	}

	private DhNet run(NetTask task, boolean inDialog) {
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		GlobalParams global = IocContainer.getShare().get(GlobalParams.class);
		Map<String, Object> globalParams = global == null ? null : global.getGlobalParams();
		if (globalParams != null) {
			all.putAll(globalParams);
		}
		all.putAll(params);
		Call call = new Call(task, encode(all));
		// the dialog and the loading indicator are views: shown only from the main thread
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (inDialog) {
				call.dialog = showDialog(task);
			} else if (loadingCallBack != null) {
				call.loading = loadingCallBack;
				call.loading.showLoading();
			}
		}
		inFlight.incrementAndGet();
		call.future = pool().submit(call);
		current = call;
		return this;
	}

	/** One run of the request, with what it was sent and what it shows. */
	private final class Call implements Runnable {
		final NetTask task;
		final String reqUrl = url;
		final String method = jsonBody != null ? "POST" : DhNet.this.method;
		final String getUrl;
		final String body;
		final CachePolicy policy = cachePolicy;
		Dialog dialog;
		LoadingCallBack loading;
		Future<?> future;
		volatile boolean canceled;
		final AtomicBoolean ended = new AtomicBoolean();

		Call(NetTask task, String query) {
			this.task = task;
			// A list whose url is set later (a tab picks it) may load before: that request fails like
			// an unreachable host instead of throwing here on the UI thread.
			getUrl = reqUrl == null ? null : reqUrl + (query.length() == 0 ? "" : (reqUrl.contains("?") ? "&" : "?") + query);
			body = jsonBody != null ? jsonBody.toString() : "POST".equals(method) ? query : null;
		}

		@Override
		public void run() {
			try {
				send();
			} finally {
				inFlight.decrementAndGet();
			}
		}

		private void send() {
			DhDB db = policy == CachePolicy.POLICY_NOCACHE ? null : IocContainer.getShare().get(DhDB.class);
			String cached = db == null ? null : db.getCache(getUrl);
			if (cached != null) {
				final Response r = response(cached, true);
				if (background(r)) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (!canceled && !ended.get()) {
								task.doInUI(r, null);
							}
						}
					});
				}
			}
			String result = null;
			for (int attempt = 0; result == null && !canceled && attempt < (Const.net_error_try ? 2 : 1); attempt++) {
				try {
					result = request(jsonBody != null || body == null ? getUrl : reqUrl, method, body, jsonBody != null);
				} catch (ProtocolException e) {
					Log.w("dhroid", method + " " + getUrl + ": " + e.getMessage());
					break;
				} catch (IOException e) {
					Log.w("dhroid", method + " " + getUrl + ": " + e);
				}
			}
			if (result == null) {
				Response r = response(null, false);
				r.msg = "网络连接失败";
				end(r, true);
				return;
			}
			Response r = response(result, false);
			if (db != null && r.isSuccess()) {
				db.putCache(getUrl, result);
			}
			end(r, !background(r));
		}

		private Response response(String result, boolean isCache) {
			Response r = new Response(result);
			r.isCache = isCache;
			r.url = reqUrl;
			r.getUrl = getUrl;
			return r;
		}

		/** The task's doInBackground; false when it failed. */
		private boolean background(Response r) {
			if (canceled) {
				return false;
			}
			try {
				task.doInBackground(r);
				return true;
			} catch (RuntimeException e) {
				Log.e("dhroid", "doInBackground " + getUrl, e);
				return false;
			}
		}

		/**
		 * Closes the dialog or loading indicator and gives the task its last call on the main
		 * thread, once: onCancelled, onErray or doInUI.
		 */
		void end(final Response r, final boolean error) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (!ended.compareAndSet(false, true)) {
						return;
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (loading != null) {
						loading.dismissLoading();
					}
					if (canceled) {
						task.onCancelled();
					} else if (error) {
						task.onErray(r);
					} else {
						task.doInUI(r, null);
					}
				}
			});
		}
	}

	private Dialog showDialog(NetTask task) {
		if (!(task.context() instanceof Activity) || ((Activity) task.context()).isFinishing()) {
			return null;
		}
		IDialog dialoger = IocContainer.getShare().get(IDialog.class);
		if (dialoger != null) {
			return dialoger.showProgressDialog(task.context(), "");
		}
		return ProgressDialog.show(task.context(), null, "");
	}

	private static String encode(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (e.getKey() == null || e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** The body of a 2xx answer; ProtocolException for another status, IOException when none came. */
	private static String request(String target, String method, String body, boolean json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", (json ? "application/json" : "application/x-www-form-urlencoded")
						+ "; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new ProtocolException("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
