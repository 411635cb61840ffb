/*
 * Runs the user's profile page: each time it resumes, it posts the stored account and role to a
 * server with OkHttp and shows the returned name, id and avatar. Network callbacks run off the
 * main thread, so they post their view updates through Handlers. Clicks open other screens, set a
 * one-shot study reminder for later today, clear the cache, or log out by blanking stored session
 * values. The avatar path runs from picture choice or camera, through onActivityResult, cropping
 * or decoding, to saveFile, which writes headimg.jpg. upload then posts that same file, so it must
 * be saved before it is sent.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.ButtonActivity;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.StartActivity;
import com.evretec.goldmedalnewconcept.bean.MineBasicInfoResp;
import com.evretec.goldmedalnewconcept.bean.UserinfoResp;
import com.evretec.goldmedalnewconcept.bean.mineBasicInfoResp2;
import com.evretec.goldmedalnewconcept.ui.NotificationServiceUtil;
import com.evretec.goldmedalnewconcept.utils.BitmapCompressor;
import com.evretec.goldmedalnewconcept.utils.DataCleanManager;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;
import com.evretec.goldmedalnewconcept.view.CircleImageView;

import io.rong.imkit.RongIM;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Registered as the click listener for the rows, the check-in label, the avatar and the logout
 * button; onClick dispatches on view id.
 */
public class MineActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_mine_score,uc_question,uc_message,uc_favor,uc_address,uc_about,uc_alert,uc_clean;
	private RelativeLayout rl_checkin;
	private TextView tv_checkin,tv_Username;
	/**
	 * Shared between the picker's initial values and onTimeSet, which writes the chosen time back,
	 * so the next picker opens at the last choice.
	 */
	private Calendar cal;
	/** 定义一个用于裁剪后存放图片的Uri */
	protected static Uri tempUri;
	/** 拍照返回码CODE*/
	private static final int CAMERA_REQUEST_CODE = 222;
	/** 相册图片返回码*/
	private static final int PICTURE_REQUEST_CODE = 444;
	/** 从相册中选择图片CODE */
	protected static final int CHOOSE_PICTURE = 0;
	/** 拍照CODE */
	protected static final int TAKE_PICTURE = 1;
	/** 图片裁剪CODE */
	private static final int CROP_SMALL_PICTURE = 2;
	private TextView tv_show_cache;
	/**
	 * Divisor for the per-axis ratios in genBitmap; a 1440-pixel-wide image gives a width ratio of
	 * 4.
	 */
	private int mWH = 360;
	/** 上传需要的数据*/
	private HttpUtils httpUtils;
	String filePath = null;
	/**
	 * Set by the gallery branch of onActivityResult; when non-null, the basic-info callback shows
	 * it in place of the downloaded avatar.
	 */
	Bitmap bitmap2headimg = null;
	private CircleImageView imageView2;
	private TextView textView2;
	private Button bt_exit_login;
	/**
	 * Last check-in text received from the basic-info response.
	 */
	private String checkin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because every findViewById there searches it.
		setContentView(R.layout.slidemenu_menu);
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat; the tint manager then colors the area
		// behind the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        setTranslucentStatus(true);
	    }

	    SystemBarTintManager tintManager = new SystemBarTintManager(this);
	    tintManager.setStatusBarTintEnabled(true);
	    tintManager.setStatusBarTintResource(R.color.base_color);
		// init must run before initEvents, since initEvents sets listeners on the views init looks
		// up.
		init();
		initEvents();
		
		

	}


	private void init() {
		rl_mine_score=(RelativeLayout) findViewById(R.id.rl_mine_score);
		uc_question=(RelativeLayout) findViewById(R.id.uc_question);
		uc_message=(RelativeLayout) findViewById(R.id.uc_message);
		uc_favor=(RelativeLayout) findViewById(R.id.uc_favor);
		uc_address=(RelativeLayout) findViewById(R.id.uc_address);
		uc_about=(RelativeLayout) findViewById(R.id.uc_about);
		uc_alert=(RelativeLayout) findViewById(R.id.uc_alert);
		uc_clean=(RelativeLayout) findViewById(R.id.uc_clean);
		tv_show_cache=(TextView) findViewById(R.id.tv_show_cache);
		rl_checkin = (RelativeLayout) findViewById(R.id.rl_checkin);
		tv_checkin = (TextView) findViewById(R.id.tv_checkin);
		tv_Username = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		imageView2 = (CircleImageView) findViewById(R.id.imageView2);
		bt_exit_login = (Button) findViewById(R.id.bt_exit_login);
		// Holds the time the screen was created, so the reminder picker first opens at that hour
		// and minute.
		cal = Calendar.getInstance();
		// getTotalCacheSize may throw; the label then keeps its layout text.
		try {
			tv_show_cache.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initEvents() {
		rl_mine_score.setOnClickListener(this);
		uc_address.setOnClickListener(this);
		uc_favor.setOnClickListener(this);
		uc_question.setOnClickListener(this);
		tv_checkin.setOnClickListener(this);
		uc_about.setOnClickListener(this);
		uc_alert.setOnClickListener(this);
		uc_clean.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		bt_exit_login.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView2:
			Intent intent5 = new Intent(MineActivity.this,UserInfoActivity.class);
			startActivity(intent5);
			break;
		case R.id.tv_checkin:
//打开详细信息页面
			if(!"-1".equals(SPUtil.getString(MineActivity.this, "role", ""))){
				Intent intent6 = new Intent(MineActivity.this,UserInfoActivity.class);
				startActivity(intent6);
			}
			break;
		case R.id.rl_mine_score:
			Intent intent1 = new Intent(MineActivity.this,ScoreSerchActivity.class);
			startActivity(intent1);
			break;
		case R.id.uc_favor:
			Intent intent = new Intent(MineActivity.this,MineShoucangActivity.class);
			startActivity(intent);
			break;
		case R.id.uc_alert:
			TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					
					// Writing the choice into cal makes the next picker start from it.
					cal.set(Calendar.HOUR_OF_DAY,hourOfDay);
					cal.set(Calendar.MINUTE, minute);
					
					//获取当前时间
			        SimpleDateFormat dateFormat=new SimpleDateFormat("HH-mm-ss");
			        // Splits the formatted clock, e.g. "14-05-30", into hour, minute and second
			        // strings.
			        String[] split = dateFormat.format(new Date()).split("-");
			        
			        int currHours = Integer.valueOf(split[0]);
					int setHours = Integer.valueOf(hourOfDay);
					
					int currMinute = Integer.valueOf(split[1]);
					int setMinute = Integer.valueOf(minute);
					
					int currSec = Integer.valueOf(split[2]);
					
					
					// Compares minutes since midnight, so only times later today, or the current
					// minute, schedule a reminder; earlier times do nothing.
					if(setHours*60+setMinute>=currHours*60+currMinute){
						// Seconds until the chosen minute. Now 14:05:30 and chosen 14:20 give
						// 15*60-30 = 870, so 870000 ms. Choosing 14:05 gives -30, which Math.abs
						// turns into a 30-second delay.
						int time3 = (setHours - currHours) *3600+(setMinute-currMinute)*60-Math.abs(currSec);
						NotificationServiceUtil.invokeTimerNotification(MineActivity.this, Math.abs(time3)*1000,
								"金牌君,提醒您该学习啦！！！",1001);
						
					}
					
				}
			};
			// The final true selects 24-hour mode.
			TimePickerDialog time = new TimePickerDialog(this, timeListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
			time.show();
			break;
		case R.id.uc_about:
			Intent intent3 = new Intent(MineActivity.this,AboutActivity.class);
			startActivity(intent3);
			break;
		case R.id.uc_question:
			// Opens a fixed web link in whatever app handles ACTION_VIEW.
			Uri uri = Uri
					.parse("http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_APP_ID&from=mqq&actionFlag=0&params=pname%3Dcom.ycsj.goldmedalnewconcept%26versioncode%3D1%26channelid%3D%26actionflag%3D0");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		case R.id.uc_clean:
			try {
				// The break inside the try leaves the switch, so nothing is cleared when the size
				// string is "0.0Byte". If the size check throws, clearing still goes ahead.
				if("0.0Byte".equals(DataCleanManager.getTotalCacheSize(this))){
					Toast.makeText(this, "没有可清除的缓存！！！", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			DataCleanManager.clearAllCache(this);
			try {
				// Reads the size again after clearing, so the label shows what remains.
				tv_show_cache.setText(DataCleanManager.getTotalCacheSize(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.uc_address:
			Intent intent2 = new Intent(MineActivity.this,ButtonActivity.class);
			startActivity(intent2);
			// Finishes this screen after opening ButtonActivity, so Back does not return here.
			finish();
			break;
		case R.id.bt_exit_login:
			// Custom logout confirmation: cancel only closes it, and OK clears the session.
			final Dialog dialog = new Dialog(MineActivity.this, R.style.MyDialog);
			
			dialog.setContentView(R.layout.exit_dialog);
			dialog.setCanceledOnTouchOutside(true);
			Button dialog_button_cancel = (Button)dialog.findViewById(R.id.dialog_button_cancel);
			Button dialog_button_ok = (Button)dialog.findViewById(R.id.dialog_button_ok);
			
			dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog_button_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Logout overwrites session keys in both preference helpers with false, empty
					// or "0" values instead of removing them.
					SPUtils.put(MineActivity.this, "is_login_on", false);
					SPUtils.put(MineActivity.this, "usertoken", "");
					SPUtils.put(MineActivity.this, "username", "");
					SPUtils.put(MineActivity.this, "Friendlistjson", "");
					SPUtils.put(MineActivity.this, "friendlistjson", "");
					SPUtils.put(MineActivity.this, "haveHomeWork", "0");
					SPUtil.putString(getApplicationContext(), "account", "");
					SPUtil.putString(getApplicationContext(), "token1", "");
					SPUtil.putString(getApplicationContext(), "token2", "");
					SPUtil.putString(getApplicationContext(), "name", "");
					SPUtil.putString(getApplicationContext(), "icon", "");
					SPUtil.putString(getApplicationContext(), "role", "");
					SPUtil.putString(getApplicationContext(), "disableGroup", "");
					//跳转登陆页面
					Intent intent = new Intent(MineActivity.this, StartActivity.class);
					startActivity(intent);
					RongIM.getInstance().logout();
					dialog.cancel();
					finish();
				}
			});
			dialog.show();
			
			break;
		}
		
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the avatar unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				// The camera wrote its photo to tempUri, set in showChoosePicDialog, so the crop
				// reads from there.
				startPhotoZoom(tempUri); // 开始对图片进行裁剪处理
				break;
			case CHOOSE_PICTURE:
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				Cursor cursor = resolver.query(originalUri, proj, null, null, null);
				//照片的真实路径
				String path = originalUri.getPath();
				// For a path such as ".../image:42", the text after the first colon ("42") is used
				// as a MediaStore _id, and the external images table is queried again.
				if (!TextUtils.isEmpty(path) && path.contains(":")) {
					String index = path.split(":")[1];
					cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, "_id=?",
							new String[]{index}, null);
				}
				// When a row is found, path becomes the DATA column's file path; otherwise it
				// stays the uri's own path.
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int column_index = cursor.getColumnIndex(proj[0]);
						//获取照片的真实路径
						path = cursor.getString(column_index);
						cursor.close();
					}
				}
				// genBitmap writes headimg.jpg, which upload then reads from disk, so the decode
				// must come first.
				if (!TextUtils.isEmpty(path)) {
					genBitmap(path);
				bitmap2headimg = genBitmap(path);
				upload();
				}
				break;
			case CROP_SMALL_PICTURE:
				// Because the crop asked for return-data, the cropped bitmap arrives in the
				// result's extras.
				if (data != null) {
					setImageToView(data); // 让刚才选择裁剪得到的图片显示在界面上
				}
				break;
			default:
				break;
			}
		}
	}


	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	protected void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The "data" extra holds the small cropped bitmap, 150x150 as requested in
			// startPhotoZoom.
			Bitmap photo = extras.getParcelable("data"); // 取得裁剪后的图片
			imageView2.setImageBitmap(photo); /* 上传服务器，并保存到服务器 */
			try {
				// Saved to headimg.jpg first, because upload sends that file. If saving throws,
				// upload still sends whatever file is there.
				saveFile(photo, "headimg.jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
			upload();
		}
	}
	/**
	 * 调用图片裁剪功能对图片进行裁剪
	 * 
	 * @param uri
	 */
	protected void startPhotoZoom(Uri uri) {
		// A null uri is only logged; the crop request is still sent.
		if(uri==null){
			  Log.i("tag","The uri is not exist." );
			  }
			    // tempUri is static, so it is shared by every instance of this activity.
			    tempUri = uri;
			 
		// Square 1:1 crop with a 150x150 output, returned as a bitmap in the result rather than as
		// a file.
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
 * 根据路径把图片转换为bitmap
 * @param path
 * @return
 */
	private Bitmap genBitmap(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDensity = 120;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// The first pass only reads bounds: decodeFile returns no bitmap but fills outWidth and
		// outHeight.
		opt.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
		int imageWidth = opt.outWidth;
		int imageHeight = opt.outHeight;
		int widthRatio = imageWidth / mWH;
		int heightRatio = imageHeight / mWH;
		//图片缩放比例
		if(imageWidth<2048||imageHeight<2048)
		{
			opt.inSampleSize = 1;
		}
		else if (imageWidth>2048||imageHeight>2048) 
		{
			opt.inSampleSize = 4;
		}
		else
		{
			opt.inSampleSize = 1;
		}
	
		opt.inJustDecodeBounds = false;
		// The second pass decodes pixels at the chosen sample size.
		bitmap = BitmapFactory.decodeFile(path, opt);
		// Targets a fifth of the sampled size, computed from the original bounds: 3000x4000 with
		// sample size 4 gives 150x200, and 1000x800 with sample size 1 gives 200x160.
		bitmap = BitmapCompressor.decodeSampledBitmapFromBitmap(bitmap,
				imageWidth/(opt.inSampleSize * 5), imageHeight / (opt.inSampleSize * 5));
		try {
			// Overwrites the same headimg.jpg that upload sends.
			saveFile(bitmap, "headimg.jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;

	}

	private RequestParams params;
	private String url;
	/**
	 * Created on the activity's thread, so the posted runnables update views there rather than on
	 * OkHttp's callback thread.
	 */
	Handler handler1 = new Handler();	
	/**
	 * Handles the profile request sent in onResume.
	 */
	com.squareup.okhttp.Callback callBack = new com.squareup.okhttp.Callback() {
		
		@Override
		public void onResponse(Response response) throws IOException {
			// The response body can be read as a string only once, so it is kept in json.
			String json = response.body().string();
			Log.e("test", json);
			Gson gson = new Gson();
			final UserinfoResp fromJson;
			// Malformed JSON ends the callback silently and leaves the views as they were.
			try {
				fromJson = gson.fromJson(json,UserinfoResp.class);
			} catch (JsonSyntaxException e) {
				return;
			}
			handler1.postDelayed(new Runnable() {
				@Override
				public void run() {
					// An empty or missing name shows the placeholder "昵称".
					if (fromJson != null && fromJson.name != null && !"".equals(fromJson.name)) {
						tv_Username.setText(fromJson.name);
					}
					else {
						tv_Username.setText("昵称");
					}
					if (fromJson != null)
					{
						// Shows user_id; Picasso loads the icon URL only when it is non-empty.
						textView2.setText(fromJson.user_id);
						if (!TextUtils.isEmpty(fromJson.icon)) {
							Picasso.with(MineActivity.this).load(fromJson.icon).into(imageView2);
						}
					}
				}
			}, 100);
		}
		
		@Override
		public void onFailure(Request request, IOException e) {
		}
	};
	Handler handler = new Handler();
	/**
	 * Both callbacks are empty, so a request using them changes nothing here.
	 */
	com.squareup.okhttp.Callback callBackcheckin = new com.squareup.okhttp.Callback() {

		@Override
		public void onResponse(Response response) throws IOException {
		}

		@Override
		public void onFailure(Request request, IOException e) {
		}
	};
	/**
	 * Routes on the result field: "1", "2" and the "user not found" message all go to the login
	 * screen, and any other value is cached and shown.
	 */
	com.squareup.okhttp.Callback callBackBascinfo = new com.squareup.okhttp.Callback() {

		@Override
		public void onResponse(Response response) throws IOException {
			String json = response.body().string();
			Log.i("test", json.toString());
			Gson gson = new Gson();
			// The same JSON is parsed into mineBasicInfoResp2 again for each comparison.
			if (!"1".equals(gson.fromJson(json, mineBasicInfoResp2.class).result)
					&& !"2".equals(gson.fromJson(json, mineBasicInfoResp2.class).result)) {
				if ("没查询到用户基本信息".equals(gson.fromJson(json, mineBasicInfoResp2.class).result)) {
					// 没有用户信息时重新登录
					Intent intent = new Intent(MineActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					// The raw JSON is stored under "BascinfoJson" before it is parsed into the
					// full response type.
					SPUtils.put(MineActivity.this, "BascinfoJson", json);
					final MineBasicInfoResp mineBasicInfoResp = gson.fromJson(json, MineBasicInfoResp.class);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// An empty username shows the default "金牌君".
							tv_Username.setText("".equals(mineBasicInfoResp.username) ? "金牌君" : mineBasicInfoResp.username);
							checkin = mineBasicInfoResp.checkin;
							tv_checkin.setText(mineBasicInfoResp.checkin);
							// The "未签到" (not checked in) state is shown as the action label "签到".
							if ("未签到".equals(mineBasicInfoResp.checkin)) {
								tv_checkin.setText("签到");
							}
							textView2.setText(SPUtils.getString(MineActivity.this, "username"));
							// An empty header URL uses the bundled drawable; otherwise the remote
							// image is loaded at 50x50, center-cropped, with the drawable on
							// error.
							if ("".equals(mineBasicInfoResp.headerimg)) {
								Picasso.with(MineActivity.this).load(R.drawable.xuesheng).fit().into(imageView2);
							} else {
								Picasso.with(MineActivity.this).load(mineBasicInfoResp.headerimg).resize(50, 50)
										.centerCrop().error(R.drawable.xuesheng).into(imageView2);
							}
							// A bitmap decoded from the gallery in this session is set after the
							// Picasso request.
							if (bitmap2headimg != null) {
								imageView2.setImageBitmap(bitmap2headimg);
							}
						}
					}, 10);
				}
			} else {
				Intent intent = new Intent(MineActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}

		@Override
		public void onFailure(Request request, IOException e) {
		}
	};
	/**
	 * On success it shows a toast and raises the "RongIMNeedRefresh" flag; the response body is
	 * not inspected, and failures are silent.
	 */
	private RequestCallBack<String> callBackHeadimg = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			final Gson gson = new Gson();
			Toast.makeText(MineActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
			SPUtils.put(MineActivity.this, "RongIMNeedRefresh", true);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};
/**
 * Each call builds a new HttpUtils and sends a multipart POST with the stored username and token,
 * headimg.jpg, and a "fileinfo" field naming it.
 */
public void upload() {
	httpUtils = new HttpUtils();
	url = "https://m.app-host.example:8080/User_Manage/AccountInfo/UserHeadImg.aspx";
	params = new RequestParams();
	params.addBodyParameter("account", SPUtils.getString(MineActivity.this, "username"));
	params.addBodyParameter("usertoken", SPUtils.getString(MineActivity.this, "usertoken"));
	final String path = getSDPath() + "/goldupload/";
	String FILE_PATH = path + "headimg.jpg";
	File f = new File(FILE_PATH);
	// The last path segment, "headimg.jpg", serves as both the file's form field name and the
	// fileinfo value.
	String[] split = FILE_PATH.split("\\/");

	// 获取文件名作为键值
	String name = split[split.length - 1];
	params.addBodyParameter(name, f);
	// 再将文件名作为附加信息添加到描述里
	params.addBodyParameter("fileinfo", name);
	
	// 上传单个文件
	httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
			callBackHeadimg);
}

	// 保存图片 自定义命名
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// Uses the same directory as upload; mkdir creates only the final goldupload folder under
		// the storage root.
		String path = getSDPath() + "/goldupload/";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// Written as JPEG at quality 80, replacing any earlier file of the same name.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	// 获取保存图片的目录
	public String getSDPath() {
		// Uses external storage when mounted, otherwise the app's private files directory;
		// saveFile and upload agree only if that state doesn't change between their calls.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		File sdDir = null;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			sdDir = MineActivity.this.getFilesDir();
		}
		return sdDir.toString();
	}

	public void showNetWorkDialog() {
		// 显示网络设置方式：无线网络和移动数据网络
		AlertDialog.Builder builder = new AlertDialog.Builder(MineActivity.this);
		builder.setTitle("开启网络服务");
		builder.setMessage("网络没有连接，请到设置进行网络设置！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				// Above API 10 the general settings screen opens, otherwise the wireless settings
				// screen.
				if (Build.VERSION.SDK_INT > 10) { // 判断手机系统的版本 即API大于10 就是3.0或以上版本
					intent = new Intent(Settings.ACTION_SETTINGS);
				} else {
					intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				}
				startActivity(intent);
				dialog.cancel();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}
	/**
	 * Sets or clears the translucent-status bit in the window flags; the change takes effect only
	 * once setAttributes is called.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT) private void setTranslucentStatus(boolean on) {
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
	   
	// 选择照片或是拍照
	protected void showChoosePicDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MineActivity.this);
		builder.setTitle("设置头像");
		String[] items = new String[] { "选择本地图片", "拍照" };
		builder.setNegativeButton("取消", null);
		// Item indexes 0 and 1 equal CHOOSE_PICTURE and TAKE_PICTURE, so which doubles as the
		// request code.
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case CHOOSE_PICTURE: // 选择照片
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
					break;
				case TAKE_PICTURE: // 拍照
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera saves to image.jpg in the external storage root; the TAKE_PICTURE
					// result then crops from this tempUri.
					tempUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "image.jpg"));
					// 将拍照所得的相片保存到SD卡根目录
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
					break;
				}
			}
		});
		builder.create().show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the profile refreshes each time the screen returns. The form
		// sends type 5, the stored account and role, and platform 2, and is sent asynchronously.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "5");
		builder.add("c", SPUtil.getString(this, "account", ""));
		builder.add("role",SPUtil.getString(this, "role", ""));
		builder.add("platform", "2");
		Request request = new Request.Builder()
		.url("http://m.app-host.example/platform/AccountMsg").post(builder.build()).build();
		mOkHttpClient.newCall(request).enqueue(callBack);

	}
	}
