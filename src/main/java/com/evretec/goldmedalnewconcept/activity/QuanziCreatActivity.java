package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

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
 * 发表圈子动态：文字和图片，发表成功后回到我的圈子
 */
public class QuanziCreatActivity extends Activity implements View.OnClickListener {

	protected static final int CHOOSE_PICTURE = 0;

	private ImageView iv_back;
	private TextView tv_send;
	private EditText et_content;
	private LinearLayout ll_pics;
	private ImageView iv_addpic;

	private String account;
	private String role;
	private List<String> imgPaths = new ArrayList<String>();
	private int picture1_width;
	private int picture1_length;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quanzicreat);
		account = SPUtil.getString(this, "account", "");
		role = SPUtil.getString(this, "role", "");
		initView();
		setOnListener();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_content = (EditText) findViewById(R.id.et_content);
		ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
		iv_addpic = (ImageView) findViewById(R.id.iv_addpic);
	}

	private void setOnListener() {
		iv_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		iv_addpic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_addpic:
			if (imgPaths.size() >= 9) {
				Toast.makeText(this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			openAlbumIntent.setType("image/*");
			startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
			break;
		case R.id.tv_send:
			submit();
			break;
		default:
			break;
		}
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
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int inSampleSize = 1;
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
		if (bm == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		String pngName = account + role + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ imgPaths.size() + ".png";
		try {
			saveFile(bm, pngName);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (imgPaths.size() == 0) {
			picture1_width = bm.getWidth();
			picture1_length = bm.getHeight();
		}
		imgPaths.add(getSDPath() + "/goldupload/" + pngName);
		ImageView iv = new ImageView(this);
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = size / 8;
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageBitmap(bm);
		ll_pics.addView(iv, ll_pics.getChildCount() - 1, lp);
	}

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
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			sdDir = getFilesDir();
		}
		return sdDir.toString();
	}

	private void submit() {
		String content = et_content.getText().toString().trim();
		if ("".equals(content) && imgPaths.size() == 0) {
			Toast.makeText(this, "请输入内容或添加图片", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "1");
		params.addBodyParameter("c", account);
		params.addBodyParameter("role", role);
		params.addBodyParameter("font", "");
		params.addBodyParameter("content", content);
		params.addBodyParameter("status", "0");
		String fileinfo = "";
		for (int i = 0; i < imgPaths.size(); i++) {
			File f = new File(imgPaths.get(i));
			params.addBodyParameter(f.getName(), f, "image/png");
			fileinfo += (i == 0 ? "" : ",") + f.getName();
		}
		params.addBodyParameter("fileinfo", fileinfo);
		if (imgPaths.size() != 0) {
			params.addBodyParameter("picture1_width", picture1_width + "");
			params.addBodyParameter("picture1_length", picture1_length + "");
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://m.platform-host.example/platform/CircleMsg", params, callBack);
	}

	private RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			Log.e("test", json);
			AttResponse fromJson = new Gson().fromJson(json, AttResponse.class);
			if (fromJson != null && "1".equals(fromJson.state)) {
				Toast.makeText(getBaseContext(), "发表成功！", Toast.LENGTH_SHORT).show();
				// 我的圈子打开本页时已关闭自己，发表后重新打开它
				startActivity(new Intent(QuanziCreatActivity.this, MyQuanziActivity.class));
				finish();
			} else {
				Toast.makeText(getBaseContext(), "发表失败，请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	};
}
