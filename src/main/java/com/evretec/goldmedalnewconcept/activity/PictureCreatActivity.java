/*
 * Base class for pages that publish text with pictures. A subclass calls choosePicture to open the
 * system picker, and the result comes back through onActivityResult into addPicture. addPicture
 * decodes a downscaled bitmap, saves it as a png under goldupload, runs the onPictureSaved hook,
 * records the path in imgPaths and shows a thumbnail in ll_pics. To send, a subclass builds its
 * own RequestParams, calls addPictureParams to attach each saved file, then passes the form to
 * publish. publish calls onPublished and finishes only when the reply's state is "1". ll_pics must
 * be assigned by the subclass before any picture is added.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布公告、活动、圈子动态三个页面共用的配图和发布：从相册选图（最多9张），缩小后存为 png 显示在图片栏，发布时随表单上传
 */
public abstract class PictureCreatActivity extends Activity {

	/**
	 * Request code that links the picker result back to onActivityResult.
	 */
	protected static final int CHOOSE_PICTURE = 0;

	/** 图片栏，子类在 initView 里找到它；最后一个子 View 是添加按钮 */
	protected LinearLayout ll_pics;

	protected String account;
	protected String role;
	/**
	 * Absolute paths of the saved png files, in the order they were added. Its size caps picking
	 * at 9 and also numbers the file names.
	 */
	protected List<String> imgPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = SPUtil.getString(this, "account", "");
		role = SPUtil.getString(this, "role", "");
	}

	/**
	 * 打开相册选图
	 */
	protected void choosePicture() {
		// The cap counts pictures already saved. A pick that failed to decode or save is not
		// counted.
		if (imgPaths.size() >= 9) {
			Toast.makeText(this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == CHOOSE_PICTURE && data != null) {
			addPicture(data.getData());
		}
	}

	/**
	 * 读取相册选中的图片，缩小后存为 png，并在图片栏显示
	 */
	private void addPicture(Uri uri) {
		Bitmap bm = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image size without allocating pixels, so the sample
			// size can be chosen before the real decode.
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int inSampleSize = 1;
			// Doubles the sample size until both sides fit within 1024 pixels. For example,
			// 4000x3000 goes 1, 2, 4, and 4000/4=1000, 3000/4=750, so it decodes at about
			// 1000x750.
			while (opts.outWidth / inSampleSize > 1024 || opts.outHeight / inSampleSize > 1024) {
				inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = inSampleSize;
			in = getContentResolver().openInputStream(uri);
			bm = BitmapFactory.decodeStream(in, null, opts);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null bitmap covers both a caught IOException and a stream the decoder could not read.
		if (bm == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Account, role, a timestamp to the second and the current picture count. The count keeps
		// two picks in the same second distinct, e.g. the second picture ends in "1.png".
		String pngName = account + role + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ imgPaths.size() + ".png";
		try {
			saveFile(bm, pngName);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The hook runs before the path is added, so imgPaths.size() inside it is the new
		// picture's index (0 for the first).
		onPictureSaved(bm);
		imgPaths.add(getSDPath() + "/goldupload/" + pngName);
		ImageView iv = new ImageView(this);
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = size / 8;
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageBitmap(bm);
		// Inserting at childCount-1 keeps the add button as the last child.
		ll_pics.addView(iv, ll_pics.getChildCount() - 1, lp);
	}

	/**
	 * 一张图片已存好、尚未记入 imgPaths 时调用
	 */
	protected void onPictureSaved(Bitmap bm) {
	}

	/**
	 * Writes the bitmap into goldupload under getSDPath, creating the folder when it is missing.
	 * PNG is lossless, so the quality argument 80 does not change the output.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		String path = getSDPath() + "/goldupload/";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File myCaptureFile = new File(path + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
		bos.flush();
		bos.close();
	}

	public String getSDPath() {
		File sdDir = null;
		// Uses external storage when it is mounted, and otherwise the app's internal files folder.
		// addPicture and saveFile both build their paths from this.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			sdDir = getFilesDir();
		}
		return sdDir.toString();
	}

	/**
	 * 把选好的图片作为文件参数加入表单，文件名用逗号连起来放在 fileinfo 里
	 */
	protected void addPictureParams(RequestParams params) {
		// Each file is sent under its own name as the field name. fileinfo lists the same names in
		// imgPaths order, e.g. "a.png,b.png", and stays empty when there are no pictures.
		String fileinfo = "";
		for (int i = 0; i < imgPaths.size(); i++) {
			File f = new File(imgPaths.get(i));
			params.addBodyParameter(f.getName(), f, "image/png");
			fileinfo += (i == 0 ? "" : ",") + f.getName();
		}
		params.addBodyParameter("fileinfo", fileinfo);
	}

	/**
	 * 发出表单；成功时提示 done，调用 onPublished 后关闭本页，否则提示 failed
	 */
	protected void publish(String url, RequestParams params, final String done, final String failed) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				Log.e("test", json);
				AttResponse fromJson = new Gson().fromJson(json, AttResponse.class);
				// Success needs a parsed reply whose state is "1". Any other reply, including one
				// that Gson maps to null, shows the failed text.
				if (fromJson != null && "1".equals(fromJson.state)) {
					Toast.makeText(getBaseContext(), done, Toast.LENGTH_SHORT).show();
					onPublished();
					finish();
				} else {
					Toast.makeText(getBaseContext(), failed, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure shows a fixed network message, not the failed text passed
				// in.
				Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 发布成功、本页关闭之前调用
	 */
	protected abstract void onPublished();
}
