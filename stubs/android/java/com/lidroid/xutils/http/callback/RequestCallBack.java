/*
 * Stand-in for com.lidroid.xutils.http.callback.RequestCallBack (xUtils 2, not served by any
 * registry): the callbacks of HttpUtils_2.download, all run on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** total: content length (-1 when the server gives none), current: bytes so far. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
