package com.evretec.goldmedalnewconcept.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;

import com.evretec.goldmedalnewconcept.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

/**
 * 会话输入栏扩展里的"照片"：点击后打开系统相册选择图片
 */
public class PhotoInputProvider extends InputProvider.ExtendProvider {

	public PhotoInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.defaultimage);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "照片";
	}

	@Override
	public void onPluginClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}
}
