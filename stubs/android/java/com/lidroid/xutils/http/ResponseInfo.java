/*
 * Stand-in for com.lidroid.xutils.http.ResponseInfo (xUtils 2, not served by any registry): the
 * result of a finished request; for a download, result is the written file.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
