// Stand-in for the xUtils 2 HTTP client's failure type: a small working replacement written from
// the app's callers (they receive it in RequestCallBack.onFailure).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
