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
import com.evretec.goldmedalnewconcept.pickerview.view.TimePickerView;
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
 * 老师为一个班发布新活动：主题、起止时间、地点、内容和图片，发布成功后发广播让活动列表刷新
 */
public class HuodongCreatActivity extends Activity implements View.OnClickListener {

	protected static final int CHOOSE_PICTURE = 0;

	private ImageView iv_back;
	private TextView tv_send;
	private EditText et_tag;
	private TextView tv_begin;
	private TextView tv_end;
	private EditText et_address;
	private EditText et_content;
	private TimePickerView pvTime;
	private LinearLayout ll_pics;
	private ImageView iv_addpic;

	private String account;
	private String role;
	private String class_id;
	private List<String> imgPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodongcreat);
		account = SPUtil.getString(this, "account", "");
		role = SPUtil.getString(this, "role", "");
		class_id = getIntent().getStringExtra("class_id");
		initView();
		setOnListener();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_tag = (EditText) findViewById(R.id.et_tag);
		tv_begin = (TextView) findViewById(R.id.tv_begin);
		tv_end = (TextView) findViewById(R.id.tv_end);
		et_address = (EditText) findViewById(R.id.et_address);
		et_content = (EditText) findViewById(R.id.et_content);
		ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
		iv_addpic = (ImageView) findViewById(R.id.iv_addpic);
	}

	private void setOnListener() {
		iv_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		iv_addpic.setOnClickListener(this);
		tv_begin.setOnClickListener(this);
		tv_end.setOnClickListener(this);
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
		case R.id.tv_begin:
			showTimePicker(tv_begin);
			break;
		case R.id.tv_end:
			showTimePicker(tv_end);
			break;
		case R.id.tv_send:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择时间，结果写到传入的 TextView 上
	 */
	private void showTimePicker(final TextView target) {
		pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
		pvTime.setRange(2017, 2030);
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				target.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
			}
		});
		pvTime.show();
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
		String tag = et_tag.getText().toString().trim();
		String begin_date = tv_begin.getText().toString();
		String end_date = tv_end.getText().toString();
		String address = et_address.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		if ("".equals(tag)) {
			Toast.makeText(this, "请输入活动主题", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("选择开始时间".equals(begin_date) || "选择结束时间".equals(end_date)) {
			Toast.makeText(this, "请选择活动时间", Toast.LENGTH_SHORT).show();
			return;
		}
		if (end_date.compareTo(begin_date) < 0) {
			Toast.makeText(this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(address)) {
			Toast.makeText(this, "请输入活动地点", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(content)) {
			Toast.makeText(this, "请输入活动内容", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "5");
		params.addBodyParameter("c", account);
		params.addBodyParameter("role", role);
		params.addBodyParameter("user_class", class_id);
		params.addBodyParameter("tag", tag);
		params.addBodyParameter("begin_date", begin_date);
		params.addBodyParameter("end_date", end_date);
		params.addBodyParameter("address", address);
		params.addBodyParameter("content", content);
		params.addBodyParameter("status", "0");
		String fileinfo = "";
		for (int i = 0; i < imgPaths.size(); i++) {
			File f = new File(imgPaths.get(i));
			params.addBodyParameter(f.getName(), f, "image/png");
			fileinfo += (i == 0 ? "" : ",") + f.getName();
		}
		params.addBodyParameter("fileinfo", fileinfo);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://m.server.example/ycsj_platform/PersonalAssistantMsg", params, callBack);
	}

	private RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			Log.e("test", json);
			AttResponse fromJson = new Gson().fromJson(json, AttResponse.class);
			if (fromJson != null && "1".equals(fromJson.state)) {
				Toast.makeText(getBaseContext(), "发布成功！", Toast.LENGTH_SHORT).show();
				sendBroadcast(new Intent(HuodongActivity.BROADCAST_ACTION));
				finish();
			} else {
				Toast.makeText(getBaseContext(), "发布失败，请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	};
}
