// Stand-in for the IM service SDK's location message (io.rong.message.LocationMessage): a plain
// stand-in written from the app's callers (a Parcelable extra for the location screen); it holds a
// latitude, a longitude and the place's name.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {

	private double lat;
	private double lng;
	private String poi;

	public static LocationMessage obtain(double lat, double lng, String poi) {
		LocationMessage m = new LocationMessage();
		m.lat = lat;
		m.lng = lng;
		m.poi = poi;
		return m;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getPoi() {
		return poi;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeString(poi);
	}

	public static final Parcelable.Creator<LocationMessage> CREATOR = new Parcelable.Creator<LocationMessage>() {
		@Override
		public LocationMessage createFromParcel(Parcel in) {
			double lat = in.readDouble();
			double lng = in.readDouble();
			return obtain(lat, lng, in.readString());
		}

		@Override
		public LocationMessage[] newArray(int size) {
			return new LocationMessage[size];
		}
	};
}
