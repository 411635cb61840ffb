// Stand-in for the IM service SDK's message model (io.rong.imlib.model.Message): a plain stand-in
// written from the app's callers (a Parcelable intent extra whose content they read).
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

	private String targetId;
	private Conversation.ConversationType conversationType;
	private MessageContent content;

	public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
		Message m = new Message();
		m.targetId = targetId;
		m.conversationType = type;
		m.content = content;
		return m;
	}

	public MessageContent getContent() {
		return content;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(targetId);
		dest.writeString(conversationType == null ? null : conversationType.name());
		dest.writeParcelable(content, flags);
	}

	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
		@Override
		public Message createFromParcel(Parcel in) {
			String targetId = in.readString();
			String type = in.readString();
			MessageContent content = in.readParcelable(Message.class.getClassLoader());
			return obtain(targetId, type == null ? null : Conversation.ConversationType.valueOf(type), content);
		}

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
}
