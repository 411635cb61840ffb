// A plain stand-in for the school platform that the app talks to: one request as the stand-in reads
// it (host, path, last path segment, parameters from the query and the form body, uploaded files).
package com.evretec.goldmedalnewconcept.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters come from the query string and from the body, which is either
 * application/x-www-form-urlencoded (OkHttp's FormEncodingBuilder, the xUtils stand-in without a
 * file) or multipart/form-data (the xUtils stand-in with a file). A file part is kept as its field
 * name and file name only.
 */
final class Req {
	final String method;
	final String host;
	final String path;
	final String segment;
	final Map<String, String> params = new LinkedHashMap<String, String>();
	/** Uploaded files: field name to file name. */
	final Map<String, String> files = new LinkedHashMap<String, String>();

	private Req(String method, String host, String path) {
		this.method = method;
		this.host = host;
		this.path = path;
		String s = path;
		while (s.endsWith("/") && s.length() > 1) {
			s = s.substring(0, s.length() - 1);
		}
		this.segment = s.substring(s.lastIndexOf('/') + 1);
	}

	static Req read(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = uri.getHost();
		}
		String path = uri.getRawPath() == null ? "/" : decode(uri.getRawPath());
		Req r = new Req(exchange.getRequestMethod(), host, path);
		r.parseForm(uri.getRawQuery());
		byte[] body = PlatformServer.readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
				r.parseMultipart(body, contentType);
			} else {
				r.parseForm(new String(body, "UTF-8"));
			}
		}
		return r;
	}

	/** The parameter's value, "" when it is absent. */
	String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** The parameter as a number, def when absent or not a number. */
	int i(String name, int def) {
		try {
			return Integer.parseInt(p(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	String type() {
		return p("type");
	}

	private void parseForm(String form) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private void parseMultipart(byte[] body, String contentType) throws UnsupportedEncodingException {
		int b = contentType.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = contentType.substring(b + 9).trim();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		// ISO-8859-1 keeps one char per byte, so offsets found in the text are byte offsets.
		String text = new String(body, "ISO-8859-1");
		String delimiter = "--" + boundary;
		int pos = text.indexOf(delimiter);
		while (pos >= 0) {
			int start = pos + delimiter.length();
			if (text.startsWith("--", start)) {
				break;
			}
			int next = text.indexOf("\r\n" + delimiter, start);
			if (next < 0) {
				break;
			}
			String part = text.substring(start, next);
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd >= 0) {
				String headers = part.substring(0, headerEnd);
				String name = attribute(headers, "name");
				String fileName = attribute(headers, "filename");
				if (name != null) {
					if (fileName != null) {
						files.put(name, fileName);
					} else {
						byte[] value = part.substring(headerEnd + 4).getBytes("ISO-8859-1");
						params.put(name, new String(value, "UTF-8"));
					}
				}
			}
			pos = next + 2;
		}
	}

	private static String attribute(String headers, String key) {
		String marker = " " + key + "=\"";
		int i = headers.indexOf(marker);
		if (i < 0) {
			marker = ";" + key + "=\"";
			i = headers.indexOf(marker);
		}
		if (i < 0) {
			return null;
		}
		int start = i + marker.length();
		int end = headers.indexOf('"', start);
		return end < 0 ? null : headers.substring(start, end);
	}

	@Override
	public String toString() {
		return method + " http://" + host + path + " " + params + (files.isEmpty() ? "" : " files " + files);
	}
}
