/*
 * Shows a chat contact's profile and, when the profile belongs to the signed-in user, lets the
 * avatar be replaced and uploaded. init posts a form request built from the "clickUserid" and
 * "clickRole" preferences. The OkHttp callback parses the reply and hands view updates to the
 * main-thread handler, which also stores the display name and the avatar URL list. A new avatar
 * comes either from the gallery, decoded and shrunk by genBitmap, or from the camera followed by
 * the system crop screen. Both paths write headimg.jpg under getSDPath()/goldupload before
 * upload() posts that same file, and on success the returned image URL is pushed into RongIM and
 * saved to preferences with the name.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.ConversationListResq;
import com.evretec.goldmedalnewconcept.bean.ConversationUserinfoResp;
import com.evretec.goldmedalnewconcept.bean.ResreshHeadimgRsq;
import com.evretec.goldmedalnewconcept.bean.friendInfo;
import com.evretec.goldmedalnewconcept.utils.BitmapCompressor;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//头像选项
public class MineConversationInfo extends BaseActivity {
	private static final int CAMERA_REQUEST_CODE = 222;
	/**
	 * CHOOSE_PICTURE and TAKE_PICTURE equal the positions of the two items in showChoosePicDialog,
	 * so the tapped position is passed straight to startActivityForResult as the request code.
	 */
	protected static final int CHOOSE_PICTURE = 0;
	private static final int CROP_SMALL_PICTURE = 2;
	protected static final int TAKE_PICTURE = 1;
	private static final int PICTURE_REQUEST_CODE = 444;
	/**
	 * Set before the camera or crop screen is started and read back in onActivityResult; being
	 * static, it is shared by every instance of this activity.
	 */
	protected static Uri tempUri;
	private int mWH = 360;

	private HttpUtils httpUtils;
	private String url;
	private RequestParams params;

	String filePath = null;
	private TextView tv_main_back;
	private TextView tv_title_main;
	private TextView tv_info_name;
	private TextView tv_info_age;
	private TextView tv_info_class;
	private TextView tv_info_grade;
	private TextView tv_info_number;
	private TextView tv_info_school;
	private TextView tv_info_sex;
	private TextView textView1;
	private TextView textView2;
	private String userInfo;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it may
	 * touch views; the OkHttp callback runs on a worker thread and must go through it.
	 */
	Handler handler = new Handler();
	private ImageView imageView2;
	/**
	 * Holds the single profile icon URL and is handed to the picture viewer at position 0; it
	 * stays null until the profile reply has arrived.
	 */
	private ArrayList<String> listurl;
	/**
	 * Both are read from preferences in onCreate and together decide whether another user's phone
	 * number is masked.
	 */
	private String disableGroup;
	private String account;

	Callback callBack = new Callback() {

		@Override
		public void onFailure(Request request, IOException arg1) {
		}

		@Override
		public void onResponse(Response response) throws IOException {
			String json = response.body().string();

			Log.e("test", json);

			Gson gson = new Gson();
			final ConversationUserinfoResp fromJson;
			try {
				// Malformed JSON or a null parse result ends the callback silently, leaving every
				// view unchanged.
				fromJson = gson.fromJson(json,
						ConversationUserinfoResp.class);
			} catch (JsonSyntaxException e) {
				return;
			}
			if (fromJson == null) {
				return;
			}
			// Runs on the main thread about 10 ms later; username is set here and later used by
			// the call dialog and the avatar upload.
			handler.postDelayed(new Runnable() {
				public void run() {
					username = fromJson.name;
					// An empty sex shows the name alone, "0" appends (女), and any other value,
					// null included, appends (男).
					if ("".equals(fromJson.sex)) {

						textView1.setText(fromJson.name);
					} else if ("0".equals(fromJson.sex)) {
						textView1.setText(fromJson.name + "(女)");
					} else {
						textView1.setText(fromJson.name + "(男)");
					}
					// Numbers of 10 characters or fewer are not shown at all.
					if (fromJson.tel != null && fromJson.tel.length() > 10) {
						// Mask the middle digits of another user's number
						if ("0".equals(disableGroup)
								&& fromJson.tel.length() > 10
								&& !account.equals(fromJson.tel)) {
							// Keeps the first three characters and everything from index 8, so
							// "13812345678" becomes "138*****678"; both views get the same text,
							// which the call dialog reads.
							tv_info_number.setText(fromJson.tel.substring(0,3)+"*****"+fromJson.tel.substring(8,fromJson.tel.length()));
							textView2.setText(fromJson.tel.substring(0,3)+"*****"+fromJson.tel.substring(8,fromJson.tel.length()));
						} else {
							tv_info_number.setText(fromJson.tel);
							textView2.setText(fromJson.tel);
						}
					}
					tv_info_age.setText(fromJson.birthday);

					if (!TextUtils.isEmpty(fromJson.icon)) {
						Picasso.with(MineConversationInfo.this).load(fromJson.icon)
								.into(imageView2);
					}
					listurl = new ArrayList<String>();
					listurl.add(fromJson.icon);
				}
			}, 10);

		}
	};

	public ArrayList<friendInfo> friendlist = new ArrayList<friendInfo>();
	public ArrayList<UserInfo> UserList = new ArrayList<UserInfo>();
	public ArrayList<Group> GroupList = new ArrayList<Group>();
	private int grouplist_count = 0;
	private ConversationListResq mConversationListResq = new ConversationListResq();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mineconversitioninfo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.base_color);
		// Both default to "", so the later equals calls never see null.
		disableGroup=SPUtil.getString(this,"disableGroup","");
		account=SPUtil.getString(this,"account","");
		init();

	}

	private void init() {
		tv_main_back = (TextView) findViewById(R.id.tv_main_back);
		tv_title_main = (TextView) findViewById(R.id.tv_title_main);
		tv_info_name = (TextView) findViewById(R.id.tv_info_name);
		tv_info_age = (TextView) findViewById(R.id.tv_info_age);
		tv_info_class = (TextView) findViewById(R.id.tv_info_class);
		tv_info_grade = (TextView) findViewById(R.id.tv_info_grade);
		tv_info_number = (TextView) findViewById(R.id.tv_info_number);
		tv_info_school = (TextView) findViewById(R.id.tv_info_school);
		tv_info_sex = (TextView) findViewById(R.id.tv_info_sex);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		userInfo = getIntent().getStringExtra("userInfo");

		// Form fields are type "5", c = clickUserid, role = clickRole and platform "2"; the call
		// is asynchronous, so the views fill in after init returns.
		OkHttpClient mOkHttpClient = new OkHttpClient();

		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "5");

		Log.e("home", "c=" + SPUtil.getString(MineConversationInfo.this, "clickUserid", ""));
		Log.e("role", "role=" + SPUtil.getString(MineConversationInfo.this, "clickRole", ""));
		builder.add("c", SPUtil.getString(MineConversationInfo.this, "clickUserid", ""));
		builder.add("role", SPUtil.getString(MineConversationInfo.this, "clickRole", ""));
		builder.add("platform", "2");

		Request request = new Request.Builder()
				.url("http://m.platform.example/ycsj_platform/AccountMsg").post(builder.build())
				.build();
		mOkHttpClient.newCall(request).enqueue(callBack);

		Log.e("home", "userid" + userInfo);
		tv_title_main.setText("个人信息");

		tv_main_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The profile counts as the user's own when the stored "username" preference equals the
		// "userInfo" extra; only then does tapping the avatar offer to change it, otherwise the
		// tap opens the full-size viewer.
		if (SPUtils.getString(this, "username").equals(userInfo)) {
			imageView2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showChoosePicDialog();

				}
			});
		} else {
			imageView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MineConversationInfo.this, com.evretec.goldmedalnewconcept.conversationphoto.BigPicShowActivity.class);
					intent.putStringArrayListExtra("urllist", listurl);
					intent.putExtra("position", 0);
					startActivity(intent);
				}
			});
		}
		tv_info_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A masked number such as "138*****678" fails isMobile, so the call dialog appears
				// only for numbers shown in full.
				if (isMobile(textView2.getText().toString())) {
					final Dialog dialog = new Dialog(MineConversationInfo.this,
							R.style.MyDialog);
					dialog.setCanceledOnTouchOutside(true);
					dialog.setContentView(R.layout.dialog_call);
					TextView tv_call1 = (TextView) dialog
							.findViewById(R.id.tv_call1);
					TextView tv_call2 = (TextView) dialog
							.findViewById(R.id.tv_call2);
					tv_call1.setText("是否呼叫" + username);
					tv_call2.setText("电话为:" + textView2.getText().toString());

					Button dialog_button_cancel = (Button) dialog
							.findViewById(R.id.dialog_button_cancel);
					Button dialog_button_ok = (Button) dialog
							.findViewById(R.id.dialog_button_ok);

					dialog_button_cancel
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.cancel();

								}
							});
					dialog_button_ok
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// ACTION_CALL dials at once without opening the dialer, so
									// this dialog is the only confirmation; tv_info_number holds
									// the same text as textView2.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri.parse("tel:"
													+ tv_info_number.getText()
															.toString()));
									startActivity(intent);
								}
							});
					dialog.show();
				}

			}
		});
	}

	//头像设置
	protected void showChoosePicDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置头像");
		final String[] items = { "选择本地图片", "拍照" };

		builder.setNegativeButton("取消", null);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case CHOOSE_PICTURE:
					Intent openAlbumIntent = new Intent(
							Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
					break;
				case TAKE_PICTURE:
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its full-size photo to image.jpg in the external storage
					// root; tempUri remembers it so the crop step can load it.
					tempUri = Uri.fromFile(new File(
							Environment.getExternalStorageDirectory(),
							"image.jpg"));
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Anchored match of exactly 11 characters: "1", one character from the class [3,4,5,8], then
	 * nine digits; "13812345678" matches, "12812345678" does not.
	 */
	public static boolean isMobile(String str) {
		Pattern p = Pattern.compile("^[1][3,4,5,8][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(str);
		return m.matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_PICTURE:
				Uri uri = data.getData();
				ContentResolver resolver = getContentResolver();
				// First asks the content provider behind the returned URI for the file path
				// column.
				String[] pros = { MediaStore.Video.Media.DATA };
				Cursor cursor = resolver.query(uri, pros, null, null, null);
				String imgPath = uri.getPath();
				// When the URI path contains ':', the second ':'-separated piece is taken as a
				// MediaStore image _id, so a path ending "image:42" queries _id 42 instead.
				if (!TextUtils.isEmpty(imgPath) && imgPath.contains(":")) {
					String imgIndex = imgPath.split(":")[1];
					cursor = resolver.query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pros,
							"_id=?", new String[] { imgIndex }, null);
				}
				// If no query yields a row, imgPath keeps the raw URI path.
				if (cursor != null && cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(pros[0]);
					imgPath = cursor.getString(columnIndex);
					cursor.close();
				}
				// Gallery images skip cropping; genBitmap both shows the picture and writes
				// headimg.jpg, which upload() then sends.
				if (!TextUtils.isEmpty(imgPath)) {
					Bitmap bitmap = genBitmap(imgPath);
					imageView2.setImageBitmap(bitmap);
					upload();

				}

				break;
			case TAKE_PICTURE:
				// Camera photos are not uploaded directly but go through the crop screen first,
				// which reports back under CROP_SMALL_PICTURE.
				startPhotoZoom(tempUri);
				break;
			case CROP_SMALL_PICTURE:
				if (data != null) {
					setImageToView(data);
				}
				break;
			}
		}

	}

	/**
	 * The crop screen returns the bitmap in the "data" extra because startPhotoZoom asked for
	 * return-data. Saving must come before upload(), which reads headimg.jpg from disk; if saving
	 * throws, upload still sends whatever file is at that path, and with no extras nothing
	 * happens.
	 */
	protected void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			imageView2.setImageBitmap(photo);
			try {
				saveFile(photo, "headimg" + ".jpg");
			} catch (IOException e) {

				e.printStackTrace();
			}
			upload();
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	protected void startPhotoZoom(Uri uri) {
		// A null uri is only logged; the crop intent is still sent.
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
		}
		tempUri = uri;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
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

	/**
	 * Decodes in two passes: the first, with inJustDecodeBounds, reads only the dimensions, the
	 * second decodes pixels with the chosen inSampleSize.
	 */
	private Bitmap genBitmap(String imgPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDensity = 240;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, opts);
		int imageWidth = opts.outWidth;
		int imageHeight = opts.outHeight;

		int widthRatio = imageWidth / mWH;

		int heightRatio = imageHeight / mWH;

		// Sampling by 4 happens only when both sides are at least 2048 and one exceeds it:
		// 3000x2500 uses 4, 2048x2048 and 3000x1000 use 1.
		if (imageWidth >= 2048 && imageHeight >= 2048) {
			opts.inSampleSize = 1;
			if (imageWidth > 2048 || imageHeight > 2048) {
				opts.inSampleSize = 4;
			}
		} else {
			opts.inSampleSize = 1;
		}

		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opts);
		// Asks for one fifth of the sampled size: 3000x2500 sampled by 4 targets 150x125, and
		// 1000x800 sampled by 1 targets 200x160.
		bitmap = BitmapCompressor.decodeSampledBitmapFromBitmap(bitmap,
				imageWidth / opts.inSampleSize / 5,
				imageHeight / opts.inSampleSize / 5);
		try {
			// Overwrites the same headimg.jpg the crop path writes, so the latest picture is what
			// upload() sends.
			saveFile(bitmap, "headimg" + ".jpg");
		} catch (IOException e) {

			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Sends a multipart POST holding the stored account and usertoken and the headimg.jpg file;
	 * the path must match the one saveFile writes, and the reply goes to callBackHeadimg.
	 */
	public void upload() {
		httpUtils = new HttpUtils();
		url = "https://m.platform.example:8080/User_Manage/AccountInfo/UserHeadImg.aspx";
		// 类似map
		params = new RequestParams();
		params.addBodyParameter("account",
				SPUtils.getString(this, "username"));
		params.addBodyParameter("usertoken",
				SPUtils.getString(this, "usertoken"));

		String path = getSDPath() + "/goldupload/" + "headimg" + ".jpg";
		File file = new File(path);
		// The last '/'-separated segment, "headimg.jpg", names both the file part and the fileinfo
		// field.
		String[] paths = path.split("\\/");
		String name = paths[paths.length - 1];
		params.addBodyParameter(name, file);
		params.addBodyParameter("fileinfo", name);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBackHeadimg);

	}

	private RequestCallBack<String> callBackHeadimg = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			Gson gson = new Gson();

			Log.d("test", "上传成功" + json);
			Toast.makeText(MineConversationInfo.this,
					"上传成功", Toast.LENGTH_SHORT).show();
			// Flags that the RongIM user info needs refreshing; the flag is only written here.
			SPUtils.put(MineConversationInfo.this, "RongIMNeedRefresh", true);
			ResreshHeadimgRsq resp = gson.fromJson(json,
					ResreshHeadimgRsq.class);
			user_headimg = resp.userimg;

			Log.e("test", "刷新" + "   ===" + json);
			Log.e("test", "刷新" + "   ===" + user_headimg);
			String userid = SPUtils.getString(MineConversationInfo.this, "username");
			// username comes from the profile reply; any exception from the RongIM calls is
			// swallowed so the preferences below are still written.
			try {
				RongIM.getInstance().refreshUserInfoCache(
						new UserInfo(userid , username, Uri
								.parse(user_headimg)));
				RongIM.getInstance().setCurrentUserInfo(
						new UserInfo(userid , username, Uri
								.parse(user_headimg)));
				
			} catch (Exception e) {
			}
			
			 SPUtils.put(MineConversationInfo.this, "RongIMusername", username);
			 SPUtils.put(MineConversationInfo.this, "userheadimg", user_headimg);

		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};

	private String user_headimg;
	private String username;

	/**
	 * 创建图像文件
	 * 
	 * @throws IOException
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// mkdir creates only the final directory; its parent is the storage root or the app files
		// directory. An existing file of the same name is overwritten with a JPEG at quality 90.
		String dirName = getSDPath() + "/goldupload/";

		File foder = new File(dirName);
		if (!foder.exists()) {
			foder.mkdir();
		}
		File myCaptureFile = new File(dirName + fileName);

		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * 获取SD path
	 */
	public String getSDPath() {
		File sdDir = null;
		// Uses the external storage root when it is mounted, otherwise the app's internal files
		// directory.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		} else {
			sdDir = getFilesDir();
		}
		return sdDir.toString();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	Callback callBackRefresh = new Callback() {

		@Override
		public void onResponse(Response arg0) throws IOException {

		}

		@Override
		public void onFailure(Request arg0, IOException arg1) {

		}
	};
}
