// Stand-in for the xUtils 2 HTTP client's request parameters: a small working replacement written
// from the app's callers. Text fields go out as a form (or as the query of a GET); once a file is
// added, HttpUtils sends the whole body as multipart/form-data.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	/** One body field: a text value, or a file with its content type. */
	public static class Part {
		public final String name;
		public final String value;
		public final File file;
		public final String mimeType;

		Part(String name, String value, File file, String mimeType) {
			this.name = name;
			this.value = value;
			this.file = file;
			this.mimeType = mimeType;
		}
	}

	private final List<Part> parts = new ArrayList<Part>();

	public void addBodyParameter(String name, String value) {
		parts.add(new Part(name, value, null, null));
	}

	public void addBodyParameter(String name, File file) {
		addBodyParameter(name, file, "application/octet-stream");
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		parts.add(new Part(name, null, file, mimeType));
	}

	public List<Part> getParts() {
		return parts;
	}

	public boolean hasFile() {
		for (Part p : parts) {
			if (p.file != null) {
				return true;
			}
		}
		return false;
	}
}
