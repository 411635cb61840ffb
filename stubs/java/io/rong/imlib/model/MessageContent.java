// Stand-in for the IM service SDK's message-content base type (io.rong.imlib.model.MessageContent):
// a plain stand-in; the app passes a message's content as a Parcelable intent extra.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}
}
