/*
 * Stand-in for com.lidroid.xutils.exception.HttpException (xUtils 2, not served by any registry):
 * what HttpUtils_2.download hands to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
