// Stand-in for the IM service SDK's group model (io.rong.imlib.model.Group): a plain stand-in
// written from the app's callers; it holds the group's id, name and portrait.
package io.rong.imlib.model;

import android.net.Uri;

public class Group {

	private final String id;
	private final String name;
	private final Uri portraitUri;

	public Group(String id, String name, Uri portraitUri) {
		this.id = id;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getId() {
		return id;
	}
}
