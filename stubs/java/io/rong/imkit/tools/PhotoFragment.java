// Stand-in for the IM kit's picture-viewing fragment (io.rong.imkit.tools.PhotoFragment): a plain
// stand-in written from the app's caller (PhotoActivity, which places it in its layout). A support
// Fragment showing a PhotoView; initPhoto shows an image message's local picture and reports it
// through the listener. It does no network, so a picture that is only remote reports an error.
package io.rong.imkit.tools;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.photoview.PhotoView;

public class PhotoFragment extends Fragment {

	public interface PhotoDownloadListener {
		void onDownloaded(Uri uri);

		void onDownloadError();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new PhotoView(inflater.getContext());
	}

	public void initPhoto(Message message, PhotoDownloadListener listener) {
		Uri local = message.getContent() instanceof ImageMessage
				? ((ImageMessage) message.getContent()).getLocalUri() : null;
		if (local != null && getView() instanceof PhotoView) {
			((PhotoView) getView()).setImageURI(local);
			listener.onDownloaded(local);
		} else {
			listener.onDownloadError();
		}
	}
}
