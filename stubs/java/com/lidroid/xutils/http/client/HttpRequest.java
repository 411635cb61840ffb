// Stand-in for the xUtils 2 HTTP client's request type, of which the app uses only the method enum:
// a small working replacement written from the app's callers.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
