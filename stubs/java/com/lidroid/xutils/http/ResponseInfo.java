// Stand-in for the xUtils 2 HTTP client's response holder: a small working replacement written from
// the app's callers (they read the body from the public field result).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
