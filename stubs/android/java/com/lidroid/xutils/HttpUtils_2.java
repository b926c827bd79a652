/*
 * Stand-in for com.lidroid.xutils.HttpUtils_2 (the app's fork of xUtils 2's HttpUtils; no registry
 * serves it): download(url, target, callback) fetches the URL on a background thread into the
 * target file, reporting onStart, onLoading, then onSuccess with the file or onFailure, on the
 * main thread. Written from the app's one caller (UpdateManager).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils_2 {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					int code = conn.getResponseCode();
					if (code >= 300) {
						conn.disconnect();
						fail(callBack, new HttpException("HTTP " + code), conn.getResponseMessage());
						return;
					}
					final long total = conn.getContentLengthLong();
					long current = 0;
					long reported = 0;
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							if (current - reported >= 64 * 1024) {
								reported = current;
								loading(callBack, total, current);
							}
						}
					} finally {
						conn.disconnect();
					}
					loading(callBack, total, current);
					final File result = file;
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(result));
						}
					});
				} catch (Exception e) {
					fail(callBack, new HttpException(e), String.valueOf(e.getMessage()));
				}
			}
		}).start();
	}

	private void loading(final RequestCallBack<File> callBack, final long total, final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void fail(final RequestCallBack<File> callBack, final HttpException error, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
