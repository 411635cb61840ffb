// Stand-in for the IM service SDK's image message (io.rong.message.ImageMessage): a plain stand-in
// written from the app's callers; it holds the picture's local and remote addresses.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

	private Uri localUri;
	private Uri remoteUri;

	/**
	 * The SDK's obtain takes thumbnail, then local; this stub takes local, then remote.
	 */
	public static ImageMessage obtain(Uri localUri, Uri remoteUri) {
		ImageMessage m = new ImageMessage();
		m.localUri = localUri;
		m.remoteUri = remoteUri;
		return m;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(localUri, flags);
		dest.writeParcelable(remoteUri, flags);
	}

	public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
		@Override
		public ImageMessage createFromParcel(Parcel in) {
			Uri local = in.readParcelable(Uri.class.getClassLoader());
			Uri remote = in.readParcelable(Uri.class.getClassLoader());
			return obtain(local, remote);
		}

		@Override
		public ImageMessage[] newArray(int size) {
			return new ImageMessage[size];
		}
	};
}
