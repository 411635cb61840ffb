/*
 * A form that submits a video record: a name, a link, a type chosen by two toggle rows, and an
 * optional cover image, sent as a multipart POST through xUtils HttpUtils. The cover comes either
 * from the gallery, where it is decoded, downscaled and saved as a PNG, or from the camera. A
 * camera shot is written to a fixed image.jpg, cropped to 150 by 150 through a crop intent, and
 * the returned bitmap is saved as a PNG. Both paths store the saved file's path in ImgPath, which
 * submit attaches when it is set. The popup registers this activity as its click listener, so
 * onClick handles ids from both the screen and the popup.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.utils.BitmapCompressor;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadVideoActivity extends Activity implements View.OnClickListener{

	private ImageView iv_back;
	private LinearLayout ll_shaike,ll_pingke;
	private TextView tv_pingke,tv_shaike;
	private ImageView iv_upload_photo;
	private TextView tv_submit;
	private EditText et_videoname;     //视频名称
	private EditText et_videourl;      //视频资源地址
	
	private String title;
	private String videourl;
	private String tag;
	
	/**调用相关初始化**/
	private PopupWindow mPopWindow;
	/**
	 * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart.
	 */
	protected final static int CHOOSE_PICTURE = 0;
	protected final static int TAKE_PICTURE = 1;
	private static final int CROP_SMALL_PICTURE = 2;
	/**
	 * Static, so it is shared by all instances; it holds the camera output location between the
	 * camera and crop steps.
	 */
	protected static Uri tempUri;
	/**
	 * Path of the last cover saved by savePhoto; null until one is saved, and submit attaches the
	 * image only when it is set.
	 */
	private String ImgPath;
	private int mWH = 360;

	private File f;
	private HttpUtils httpUtils;
	private RequestParams params;
	private String url;
	
	private String account;
	private String role;
	private String schoolId;
	/**
	 * Video type sent to the server: "0" for the first toggle row, "1" for the second; it starts
	 * at "0" to match the default selection.
	 */
	private String vtype;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadvideo);		
		
		vtype = "0";
		account = SPUtil.getString(this, "account", "");
   		// Account, role and school id are read once here and reused by every submit.
   		role = SPUtil.getString(this, "role", "");
   		schoolId = SPUtil.getString(this, "schoolId", "");

		initView();
		
		setOnListener();
		
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_shaike = (LinearLayout) findViewById(R.id.ll_shaike);
		ll_pingke = (LinearLayout) findViewById(R.id.ll_pingke);
		tv_shaike = (TextView) findViewById(R.id.tv_shaike);
		tv_pingke = (TextView) findViewById(R.id.tv_pingke);
		iv_upload_photo = (ImageView) findViewById(R.id.iv_upload_photo);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		et_videoname = (EditText) findViewById(R.id.et_videoname);
		et_videourl = (EditText) findViewById(R.id.et_videourl);
	}

	private void initData() {

	}
	
	private void setOnListener() {
		iv_back.setOnClickListener(this);
		ll_shaike.setOnClickListener(this);
		ll_pingke.setOnClickListener(this);
		iv_upload_photo.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			submit();
			Log.e("test", "submit");
			break;
		case R.id.ll_shaike:
			// Selecting a row sets vtype and swaps the selected and unselected backgrounds of the
			// two labels.
			vtype = "0";
			tv_pingke.setBackground(getResources().getDrawable(R.drawable.weixuan));
			tv_shaike.setBackground(getResources().getDrawable(R.drawable.yixuan));
			break;
		case R.id.ll_pingke:
			vtype = "1";
			tv_shaike.setBackground(getResources().getDrawable(R.drawable.weixuan));
			tv_pingke.setBackground(getResources().getDrawable(R.drawable.yixuan));
			break;
		case R.id.iv_upload_photo:
			// The keyboard is hidden before the popup opens so it does not cover the choices.
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			Popwindow();
			break;
			
		// These ids belong to the popup, so they arrive only after Popwindow has created
		// mPopWindow.
		case R.id.rl_dismiss:
		case R.id.tv_cancel:
			mPopWindow.dismiss();
			break;
			/** 从相册中获取图片 **/
		case R.id.tv_pic:
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			openAlbumIntent.setType("image/*");
			startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
			mPopWindow.dismiss();
			break;

			/** 调用系统相机获取图片 **/
		case R.id.tv_photo:
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
			// 指定照片保存路径（SD卡），image.jpg为一个临时文件，每次取照片后都被覆盖；此路径图片还可用于截取部分图片
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
			mPopWindow.dismiss();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, so the current cover stays unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_PICTURE:
				Uri viewUri = data.getData();
				ContentResolver resolver = this.getContentResolver();
				String[] colums = new String[] { MediaStore.Images.Media.DATA };
				Cursor cur = resolver.query(viewUri, colums, null, null, null);
				// If the returned path holds a colon, the part after it is used as a MediaStore
				// _id; for example "/document/image:42" is looked up as _id "42" in external
				// images.
				String strsPath = viewUri.getPath();
				if (!TextUtils.isEmpty(strsPath) && strsPath.contains(":")) {
					String strIndex = strsPath.split(":")[1];
					cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, colums, "_id=?", new String[] { strIndex }, null);
				}
				// When a row is found, the path becomes the file path from the DATA column;
				// otherwise the raw URI path is kept.
				if (cur != null && cur.moveToFirst()) {
					int mColIndex = cur.getColumnIndex(colums[0]);
					strsPath = cur.getString(mColIndex);
					cur.close();
				}

				if (!TextUtils.isEmpty(strsPath)) {
					// genBitmap also saves a PNG copy and updates ImgPath as a side effect.
					Bitmap mBitmap = genBitmap(strsPath);
					iv_upload_photo.setImageBitmap(mBitmap);
				}
				break;
			case TAKE_PICTURE:
				// The camera wrote its photo to tempUri, which is then passed to the crop step.
				startPhotoZoom(tempUri); // 开始对图片进行裁剪处理
				break;
			case CROP_SMALL_PICTURE:
				if (data != null) {
					setImageToView(data); // 让刚才选择裁剪得到的图片显示在界面上
				}
				break;
			}
		}
	}

	/**
	 * The crop intent asks for return-data, so the cropped bitmap arrives in the "data" extra; it
	 * is shown and then saved as a PNG named by the current time in milliseconds.
	 */
	protected void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			iv_upload_photo.setImageBitmap(photo);
			// 保存到本地，保证写完后的图片可以显示
			ImgPath = savePhoto(photo, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
		}

	}

	/**
	 * 保存到本地
	 */
	public String savePhoto(Bitmap photoBitmap, String path, String photoName) {
		// Returns the saved path only when external storage is mounted and compression succeeds;
		// otherwise it returns null and any partly written file is deleted.
		String localPath = null;
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File photoFile = new File(path, photoName + ".png");
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					// PNG is lossless, so the quality value of 100 has no effect.
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
						localPath = photoFile.getPath();
						fileOutputStream.flush();
					}
				}
			} catch (FileNotFoundException e) {
				photoFile.delete();
				localPath = null;
				e.printStackTrace();
			} catch (IOException e) {
				photoFile.delete();
				localPath = null;
				e.printStackTrace();
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return localPath;
	}


	/**
	 * Decodes the file once to read its size, then decodes it again, shrinks it and saves the
	 * result.
	 */
	private Bitmap genBitmap(String strsPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = DisplayMetrics.DENSITY_LOW;
		options.inPreferredConfig = Bitmap.Config.RGB_565;	//这里表示图片最低显示质量
		// 先解码一次以取得图片宽高
		BitmapFactory.decodeFile(strsPath, options);
		int iWidth = options.outWidth;
		int iHeight = options.outHeight;
		int scaleWidth = iWidth / mWH;
		int scaleHeight = iHeight / mWH;
		// The sample size is 4 only when both sides are at least 2048 and one is larger; for
		// example a 3000 by 2500 image decodes at 4, and a 3000 by 1500 image decodes at 1.
		if (iWidth >= 2048 && iHeight >= 2048) {
			//表示图片的缩放大小，options为图片宽或高的1/option;若小于0，则为1，不缩放
			if (iWidth > 2048 || iHeight > 2048) {
				options.inSampleSize = 4;
			}
		} else {
			options.inSampleSize = 1;
		}
		Bitmap bm = BitmapFactory.decodeFile(strsPath, options);
		//这里是将加载的bitmap流的小进一步规范矫正
		bm = BitmapCompressor.decodeSampledBitmapFromBitmap(bm, iWidth / (options.inSampleSize * 5), iHeight / (options.inSampleSize * 5));
		ImgPath = savePhoto(bm, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
		return bm;

	}

	/**
	 * Returns the external storage root when it is mounted, else the app's private files
	 * directory.
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		} else {
			sdDir = getFilesDir();
		}
		return sdDir.toString();
	}
	
	protected void startPhotoZoom(Uri uri) {
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
		}
		tempUri = uri;
		// The crop asks for a square 1:1 area output at 150 by 150, and its result returns under
		// CROP_SMALL_PICTURE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_SMALL_PICTURE);
	}	
	
	@SuppressWarnings("deprecation")
	private void Popwindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_uploadphoto, null);
		mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopWindow.setContentView(contentView);
		TextView tv_pic = (TextView) contentView.findViewById(R.id.tv_pic);
		TextView tv_photo = (TextView) contentView.findViewById(R.id.tv_photo);
		TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		RelativeLayout rl_dismiss = (RelativeLayout) contentView.findViewById(R.id.rl_dismiss);

		tv_pic.setOnClickListener(this);
		tv_photo.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		rl_dismiss.setOnClickListener(this);

		// A background drawable lets outside touches and the back key dismiss the popup on older
		// Android versions.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOutsideTouchable(true);// 点击外面区域可以退出

		View rootview = LayoutInflater.from(this).inflate(R.layout.activity_uploadvideo, null);
		mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
		
	}

	
	private void submit() {
		title = et_videoname.getText().toString().trim();
		// The link is not trimmed, so only a fully empty field is rejected.
		videourl = et_videourl.getText().toString();
		
		if("".equals(title)){
			Toast.makeText(UploadVideoActivity.this, "请输入视频名称", Toast.LENGTH_SHORT).show();
		}else if("".equals(videourl)){
			Toast.makeText(UploadVideoActivity.this, "请输入视频链接", Toast.LENGTH_SHORT).show();
		}else{
			httpUtils = new HttpUtils();
			url = "http://m.platform.example/ycsj_platform/ManageMsg";
			params = new RequestParams();
			// Type "23" selects the operation; the tag is sent empty and the status "0".
			params.addBodyParameter("type", "23");
			params.addBodyParameter("c", account);
			params.addBodyParameter("role", role);
			params.addBodyParameter("schoolid", schoolId);
			params.addBodyParameter("vtype", vtype);
			params.addBodyParameter("title", title);
			params.addBodyParameter("tag", "");
			params.addBodyParameter("url", videourl);
			params.addBodyParameter("status", "0");
					
			if(ImgPath != null){
				f = new File(ImgPath);
				// The file name is the last path segment; for "/sdcard/123.png" picname is
				// "123.png", which is sent as a value and also used as the key of the file part.
				String[] imgname = ImgPath.split("\\/");
				String picname = imgname[imgname.length - 1];
				params.addBodyParameter("picname", picname);
				params.addBodyParameter(picname, f, "image/png");
			}
			
			// The send is asynchronous; the result goes to callBackHeadimg.
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBackHeadimg);
		}
		
	}
	
	/**
	 * Any success response shows the success toast and closes the screen whatever the body says,
	 * while failure keeps the form open for another try.
	 */
	private RequestCallBack<String> callBackHeadimg = new RequestCallBack<String>(){

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			Log.e("test",result);
			Toast.makeText(getBaseContext(), "上传成功！", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(getBaseContext(), "上传失败，请重新上传", Toast.LENGTH_SHORT).show();
			
		}
		
	};
}
