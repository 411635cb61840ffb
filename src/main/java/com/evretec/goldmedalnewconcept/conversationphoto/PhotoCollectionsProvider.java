/*
 * Adds an entry to the Rong IM input panel's extension area, giving it an icon and a title; a
 * click only shows a toast with that title. The constructor starts a named background
 * HandlerThread per instance and binds mUploadHandler to its looper.
 */
package com.evretec.goldmedalnewconcept.conversationphoto;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.Toast;

import com.evretec.goldmedalnewconcept.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

public class PhotoCollectionsProvider extends InputProvider.ExtendProvider {

	private int REQUEST_CONTACT = 20;
	HandlerThread mWorkThread;
	Handler mUploadHandler;

	public PhotoCollectionsProvider(RongContext context) {
		super(context);
		mWorkThread = new HandlerThread("RongDemo");
		mWorkThread.start();
		mUploadHandler = new Handler(mWorkThread.getLooper());
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.ic_launcher);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "图片";
	}

	@Override
	public void onPluginClick(View v) {
		
		Toast.makeText(getContext(), "图片", Toast.LENGTH_SHORT).show();
	}
}
