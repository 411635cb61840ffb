// Stand-in for the IM service SDK's client (io.rong.imlib.RongIMClient): a plain stand-in written
// from the app's callers; it keeps the connection-status listener the app hands it and defines the
// callback and enum types the app uses. It does no network.
package io.rong.imlib;

public class RongIMClient {

	private static ConnectionStatusListener connectionStatusListener;

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		connectionStatusListener = listener;
	}

	public interface ConnectionStatusListener {

		void onChanged(ConnectionStatus connectionStatus);

		enum ConnectionStatus {
			CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
		}
	}

	/** Error codes of a failed connection; the stand-in never fails one, so it names none. */
	public enum ErrorCode {
	}

	public static abstract class ConnectCallback {

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public abstract void onTokenIncorrect();
	}
}
