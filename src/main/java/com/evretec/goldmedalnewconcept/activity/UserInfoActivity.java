/*
 * Shows a user's profile fetched from the server and lets the signed-in owner edit it. Each edit
 * is posted as a form update, and the reply triggers initData, which fetches the profile again and
 * refreshes the labels. The profile shown is picked by c and role. Edit rows get listeners only
 * when c equals the stored account. The address picker gets province, city and district lists that
 * a background thread loads into static fields; a main-thread handler passes them to the picker.
 * Avatar changes go through gallery or camera plus crop, then saveFile and upload, which share one
 * file name held in pngName.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.UserinfoResp;
import com.evretec.goldmedalnewconcept.pickerview.RegionInfo;
import com.evretec.goldmedalnewconcept.pickerview.dao.RegionDAO;
import com.evretec.goldmedalnewconcept.pickerview.view.OptionsPickerView;
import com.evretec.goldmedalnewconcept.pickerview.view.TimePickerView;
import com.evretec.goldmedalnewconcept.utils.BitmapCompressor;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.view.ActionSheet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Handles taps on the profile rows and, as the ActionSheet listener, the sex choice.
 */
public class UserInfoActivity extends Activity implements View.OnClickListener,
		ActionSheet.MenuItemClickListener {

	private RelativeLayout rl_user_icon, rl_user_name, rl_user_tel,
			rl_user_sex, rl_user_birthday, rl_user_address;
	private TextView tv_user_name, tv_user_tel, tv_user_sex, tv_user_birthday,
			tv_user_address;
	private ImageView iv_user_headimg, img_back;
	private Intent intent;
	/**
	 * CHOOSE_PICTURE and TAKE_PICTURE are also the item indexes 0 and 1 of the avatar dialog, so
	 * the items array there must keep this order.
	 */
	protected static final int CHOOSE_PICTURE = 0;
	protected static final int TAKE_PICTURE = 1;
	/**
	 * Camera output location, later handed to the crop intent in startPhotoZoom.
	 */
	protected static Uri tempUri;
	private static final int CROP_SMALL_PICTURE = 2;
	/**
	 * Account whose profile is displayed; may differ from the signed-in account in SPUtil.
	 */
	private String c;
	private String province;
	private String city;
	private String area;
	private String role;
	private ActionSheet menuView;
	/**
	 * A value of "0" enables masking of another user's phone number in the fetch callback.
	 */
	private String disableGroup;
	private String account;
	private ImageView pic1, pic2, pic3;
	private LinearLayout ll_myselfphoto;
	private String name;
	private String headimg;
	/**
	 * Base name for the avatar file, set each time the avatar dialog opens; saveFile and upload
	 * both append ".png" to it, so they must run with the same value.
	 */
	private String pngName;
	private int mWH = 360;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		intent = getIntent();
		c = intent.getStringExtra("c");
		role = intent.getStringExtra("role");
		// The stored login is used only when both extras are null, or both are empty.
		if (c == null && role == null) {
			c = SPUtil.getString(this, "account", "");
			role = SPUtil.getString(this, "role", "");
		}
		if ("".equals(c) && "".equals(role)) {
			c = SPUtil.getString(this, "account", "");
			role = SPUtil.getString(this, "role", "");
		}
		disableGroup = SPUtil.getString(this, "disableGroup", "");
		// Compared with the fetched phone number so the viewer's own number is never masked.
		account = SPUtil.getString(this, "account", "");
		initView();
		setOnListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume also shows changes made in UpdateUserinfoActivity after it
		// returns.
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rl_user_icon = (RelativeLayout) findViewById(R.id.rl_user_icon);
		rl_user_name = (RelativeLayout) findViewById(R.id.rl_user_name);
		rl_user_tel = (RelativeLayout) findViewById(R.id.rl_user_tel);
		rl_user_sex = (RelativeLayout) findViewById(R.id.rl_user_sex);
		rl_user_birthday = (RelativeLayout) findViewById(R.id.rl_user_birthday);
		rl_user_address = (RelativeLayout) findViewById(R.id.rl_user_address);

		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_tel = (TextView) findViewById(R.id.tv_user_tel);
		tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
		tv_user_birthday = (TextView) findViewById(R.id.tv_user_birthday);
		tv_user_address = (TextView) findViewById(R.id.tv_user_address);

		iv_user_headimg = (ImageView) findViewById(R.id.iv_user_headimg);

		img_back = (ImageView) findViewById(R.id.img_back);

		ll_myselfphoto = (LinearLayout) findViewById(R.id.ll_myselfphoto);
		pic1 = (ImageView) findViewById(R.id.pic1);
		pic2 = (ImageView) findViewById(R.id.pic2);
		pic3 = (ImageView) findViewById(R.id.pic3);

		// Role "0" hides the personal album row.
		if ("0".equals(role)) {
			ll_myselfphoto.setVisibility(View.GONE);
		}
	}

	OptionsPickerView pvOptions;
	TimePickerView pvTime;

	/**
	 * 初始化控件监听
	 */
	private void setOnListener() {
		img_back.setOnClickListener(this);
		// Edit rows get listeners only for the signed-in user's own non-empty account; other
		// profiles allow just back and the album.
		if (c.equals(SPUtil.getString(this, "account", ""))
				&& !c.equals("")) {
			rl_user_icon.setOnClickListener(this);
			rl_user_name.setOnClickListener(this);
			rl_user_tel.setOnClickListener(this);
			rl_user_sex.setOnClickListener(this);
			rl_user_birthday.setOnClickListener(this);
			rl_user_address.setOnClickListener(this);
		}

		ll_myselfphoto.setOnClickListener(this);

		// Date picker starts on today; a pick posts the birthday and sets the label at once,
		// without waiting for the server reply.
		pvTime = new TimePickerView(UserInfoActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				updateUserinfo("生日", getTime(date));
				tv_user_birthday.setText(getTime(date));
			}
		});

		pvOptions = new OptionsPickerView<String>(UserInfoActivity.this);

		// 后台加载省市区数据
		new Thread(new Runnable() {

			@Override
			public void run() {

				// item1 starts null and the static lists outlive the activity, so the database is
				// read only on the first load in a process; later loads only send the message.
				if (item1 == null || item2 == null || item3 == null) {

					// item2[i] holds the cities of province i and item3[i][j] holds the districts
					// of city j in province i; the picker relies on these indexes staying aligned.
					item1 = (ArrayList<RegionInfo>) RegionDAO
							.getProvencesOrCity(1);

					for (RegionInfo info : item1) {
						ArrayList<RegionInfo> list = (ArrayList<RegionInfo>) RegionDAO
								.getProvencesOrCityOnParent(info.getId());
						item2.add(list);
					}

					for (ArrayList<RegionInfo> list : item2) {
						ArrayList<ArrayList<RegionInfo>> temp = new ArrayList<ArrayList<RegionInfo>>();
						for (RegionInfo info : list) {
							ArrayList<RegionInfo> list2 = (ArrayList<RegionInfo>) RegionDAO
									.getProvencesOrCityOnParent(info.getId());
							temp.add(list2);
						}
						item3.add(temp);
					}
					// Picker setup must run on the main thread, so the loaded lists are handed
					// over through handler.
					handler.sendEmptyMessage(0x123);
				} else {
					handler.sendEmptyMessage(0x123);
				}
			}
		}).start();

		// 设置标题
		pvOptions.setTitle("选择城市");
		// 监听确定选择按钮
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {

				// 返回的分别是三个级别的选中位置
				String tx = item1.get(options1).getPickerViewText()
						+ item2.get(options1).get(option2).getPickerViewText()
						+ item3.get(options1).get(option2).get(options3)

						.getPickerViewText();
				// These fields must be set before updateUserinfo runs, because it reads them only
				// when the flag is "所在地".
				province = item1.get(options1).getPickerViewText();
				city = item2.get(options1).get(option2).getPickerViewText();
				area = item3.get(options1).get(option2).get(options3)
						.getPickerViewText();

				updateUserinfo("所在地", tx);

				tv_user_address.setText(tx);
			}
		});

	}

	// 初始化省市区域

	ArrayList<String> list = new ArrayList<String>();

	ArrayList<String> list2 = new ArrayList<String>();

	/**
	 * Static so the region tree loaded once is reused by later instances of this screen.
	 */
	static ArrayList<RegionInfo> item1;

	static ArrayList<ArrayList<RegionInfo>> item2 = new ArrayList<ArrayList<RegionInfo>>();

	static ArrayList<ArrayList<ArrayList<RegionInfo>>> item3 = new ArrayList<ArrayList<ArrayList<RegionInfo>>>();

	public int pro_position = 0;

	/**
	 * Built during construction on the main thread, so handleMessage runs there; it ignores the
	 * message code and installs the region data whatever message arrives.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// 三级选择器
			pvOptions.setPicker(item1, item2, item3, true);
			pvOptions.setCyclic(true, true, true);
			pvOptions.setSelectOptions(0, 0, 0);

			// Re-enables the address row after the picker has data.
			rl_user_address.setClickable(true);

		};
	};

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Form POST with type "5" for the profile of c and role; the reply arrives in callBack on
		// an OkHttp worker thread.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "5");
		builder.add("c", c);
		builder.add("role", role);
		builder.add("platform", "2");
		Request request = new Request.Builder().url("http://api.example/ycsj_platform/AccountMsg")
				.post(builder.build()).build();
		mOkHttpClient.newCall(request).enqueue(callBack);

	}

	/**
	 * Posts the view updates from callBack back to the main thread.
	 */
	Handler handler1 = new Handler();

	com.squareup.okhttp.Callback callBack = new com.squareup.okhttp.Callback() {

		@Override
		public void onFailure(Request arg0, IOException arg1) {

		}

		@Override
		public void onResponse(Response arg0) throws IOException {
			String json = arg0.body().string();
			Log.e("test", json);
			Gson gson = new Gson();
			final UserinfoResp fromJson;
			// Malformed JSON is dropped silently, and a state of "-1" also leaves the screen
			// unchanged.
			try {
				fromJson = gson.fromJson(json,
						UserinfoResp.class);
			} catch (JsonSyntaxException e) {
				return;
			}
			if (fromJson != null && !"-1".equals(fromJson.state)) {
				handler1.postDelayed(new Runnable() {

					@Override
					public void run() {
						tv_user_name.setText(fromJson.name);
						// The number appears only when longer than 10 characters; a masked
						// 11-character "abcdefghijk" becomes "abc*****ijk".
						if (fromJson.tel != null && fromJson.tel.length() > 10) {
							if ("0".equals(disableGroup)
									&& fromJson.tel.length() > 10
									&& !account.equals(fromJson.tel)) {
								tv_user_tel.setText(fromJson.tel.substring(0, 3)
										+ "*****"
										+ fromJson.tel.substring(8,
												fromJson.tel.length()));
							} else {
								tv_user_tel.setText(fromJson.tel);
							}
						}
						name = fromJson.name;
						// Slot i loads pic[i].url with Picasso; a list too short for the slot, or
						// a null or empty url, sets that slot GONE.
						if (fromJson.pic != null && fromJson.pic.size() != 0) {
							if (fromJson.pic.get(0).url == null
									|| "".equals(fromJson.pic.get(0).url)) {
								pic1.setVisibility(View.GONE);
							} else {
								Picasso.with(UserInfoActivity.this)
										.load(fromJson.pic.get(0).url)
										.into(pic1);
							}

							if (fromJson.pic.size() < 2 || fromJson.pic.get(1).url == null
									|| "".equals(fromJson.pic.get(1).url)) {
								pic2.setVisibility(View.GONE);
							} else {
								Picasso.with(UserInfoActivity.this)
										.load(fromJson.pic.get(1).url)
										.into(pic2);
							}

							if (fromJson.pic.size() < 3 || fromJson.pic.get(2).url == null
									|| "".equals(fromJson.pic.get(2).url)) {
								pic3.setVisibility(View.GONE);
							} else {
								Picasso.with(UserInfoActivity.this)
										.load(fromJson.pic.get(2).url)
										.into(pic3);
							}
						}
						// Only "0" means female; any other value, including null, shows male.
						if ("0".equals(fromJson.sex)) {
							tv_user_sex.setText("女");
						} else {
							tv_user_sex.setText("男");
						}
						tv_user_birthday.setText(fromJson.birthday);
						tv_user_address.setText(fromJson.province + "-"
								+ fromJson.city);

						// An empty icon keeps the current image, and a failed load shows
						// R.drawable.header.
						if (!TextUtils.isEmpty(fromJson.icon)) {
							Picasso.with(UserInfoActivity.this)
									.load(fromJson.icon).error(R.drawable.header)
									.into(iv_user_headimg);
						}
						headimg = fromJson.icon;
						// The icon and name are cached in SPUtil only when the profile is the
						// signed-in account and role.
						if (c.equals(SPUtil.getString(UserInfoActivity.this,
								"account", ""))
								&& role.equals(SPUtil.getString(
										UserInfoActivity.this, "role", ""))) {
							SPUtil.putString(UserInfoActivity.this, "icon",
									headimg);
							SPUtil.putString(UserInfoActivity.this, "name",
									fromJson.name);
						}

						pic1.setVisibility(View.VISIBLE);
						pic2.setVisibility(View.VISIBLE);
						pic3.setVisibility(View.VISIBLE);
					}

				}, 0);

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:// 返回
			finish();
			break;
		case R.id.rl_user_icon:// 头像修改
		{

			try {
				showChoosePicDialog();
			} catch (Exception e) {
				Log.e("error", e.toString());
			}

		}
		break;
		case R.id.rl_user_name:// 用户姓名
			// Name and phone are edited in UpdateUserinfoActivity; the title extra selects the
			// field, and the new value shows up through the fetch in onResume.
			Intent nameIntent = new Intent(this, UpdateUserinfoActivity.class);
			nameIntent.putExtra("title", "姓名");
			nameIntent.putExtra("sex", tv_user_sex.getText().toString());
			startActivity(nameIntent);
			break;
		case R.id.rl_user_sex:// 用户性别
			setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheet();

			break;
		case R.id.rl_user_birthday:// 用户生日
			pvTime.show();

			break;
		case R.id.rl_user_tel:// 用户电话
			Intent telIntent = new Intent(this, UpdateUserinfoActivity.class);
			telIntent.putExtra("title", "电话");
			telIntent.putExtra("sex", tv_user_sex.getText().toString());
			startActivity(telIntent);
			break;
		case R.id.rl_user_address:// 所在地
			pvOptions.show();
			break;
		case R.id.ll_myselfphoto:// 点击相册
			// Passes name and headimg from the last fetch; they are null if no fetch has finished
			// yet.
			Intent myphotoIntent = new Intent(this, UserQuanziActivity.class);
			myphotoIntent.putExtra("c", c);
			myphotoIntent.putExtra("role", role);
			myphotoIntent.putExtra("name", name);
			myphotoIntent.putExtra("headimg", headimg);
			startActivity(myphotoIntent);
			break;
		default:
			break;
		}
	}

	/** 性别选择actionsheet */
	public void showActionSheet() {
		menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle("cancel");// before add items
		menuView.addItems("男", "女");
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	@Override
	public void onItemClick(int itemPosition) {
		// The label is set before posting because updateUserinfo reads the sex from this label;
		// returned text other than the two options only changes the label.
		tv_user_sex.setText(ActionSheet.returnCancelButtonTitle(itemPosition));
		String sex = ActionSheet.returnCancelButtonTitle(itemPosition);
		if ("男".equals(sex)) {
			updateUserinfo("性别", "true");
		} else if ("女".equals(sex)) {
			updateUserinfo("性别", "false");
		}
	}

	public static String getTime(Date date) {
		// Month and day are zero-padded, so the result always has the form yyyy-MM-dd.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * Sends a full form of type "4" for the stored login rather than c; name and tel are always
	 * empty, sex always comes from the label, and any field not named by flag is sent empty. msg
	 * is used only for the birthday.
	 */
	public void updateUserinfo(String flag, String msg) {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "4");
		builder.add("c", SPUtil.getString(this, "account", ""));
		builder.add("role", SPUtil.getString(this, "role", ""));
		builder.add("platform", "2");
		builder.add("name", "");
		builder.add("tel", "");
		if ("男".equals(tv_user_sex.getText().toString())) {
			builder.add("sex", "true");
		} else {
			builder.add("sex", "false");
		}
		if ("所在地".equals(flag)) {
			builder.add("province", province);
			builder.add("city", city);
			builder.add("area", area);
		} else {
			builder.add("province", "");
			builder.add("city", "");
			builder.add("area", "");
		}

		if ("生日".equals(flag)) {
			builder.add("birthday", msg);
		} else {
			builder.add("birthday", "");
		}

		// The favorite field is added only for role "1".
		if ("1".equals(role)) {
			builder.add("favorite", "");
		}

		Request request = new Request.Builder().url("https://api.example/ycsj_platform/AccountMsg")
				.post(builder.build()).build();
		mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

			@Override
			public void onFailure(Request arg0, IOException arg1) {

			}

			@Override
			public void onResponse(Response arg0) throws IOException {
				// The reply body is only logged; its arrival triggers a fresh fetch, and a failed
				// request is ignored.
				String json = arg0.body().string();
				Log.e("test", json);
				initData();
			}
		});

	}

	/**
	 * 显示修改图像的对话框
	 */
	protected void showChoosePicDialog() {

		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String format = dateFormat.format(date);
		// Account plus role plus a yyyyMMddHHmmss stamp, so each dialog opening yields a new file
		// name.
		pngName = SPUtil.getString(this, "account", "")
				+ SPUtil.getString(this, "role", "") + format;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置头像");
		String[] items = { "选择本地图片", "拍照" };
		builder.setNegativeButton("取消", null);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case CHOOSE_PICTURE: // 选择本地照片
					Intent openAlbumIntent = new Intent(
							Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
					break;
				case TAKE_PICTURE: // 拍照
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera always writes to the same image.jpg at the external storage root,
					// overwriting any earlier capture.
					tempUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "image.jpg"));
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
					break;
				}
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent picdata) {
		super.onActivityResult(requestCode, resultCode, picdata);
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_PICTURE:
				Uri uri = picdata.getData();
				ContentResolver resolver = getContentResolver();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = resolver.query(uri, proj, null, null, null);
				String imgPath = uri.getPath();
				// A path such as "/document/image:42" splits to "42", which is then looked up as
				// the media _id.
				if (!TextUtils.isEmpty(imgPath) && imgPath.contains(":")) {

					// 路径形如 "xxx:id" 时按 id 到媒体库中查询
					String imgindex = imgPath.split(":")[1];
					cursor = resolver.query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
							"_id=?", new String[] { imgindex }, null);
				}
				// When no row is found, imgPath stays as the raw URI path.
				if (cursor != null && cursor.moveToFirst()) {
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					// 最后根据索引值获取图片路径
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					imgPath = cursor.getString(column_index);
					cursor.close();
				}
				if (!TextUtils.isEmpty(imgPath)) {
					genBitmap(imgPath);
					bitmap2headimg = genBitmap(imgPath);
					// upload sends the file that genBitmap saved under pngName.
					upload();
				}

				break;
			case TAKE_PICTURE:
				// Camera shots go through cropping, and the result arrives as CROP_SMALL_PICTURE.
				startPhotoZoom(tempUri);
				break;
			case CROP_SMALL_PICTURE:
				if (picdata != null) {
					setImageToView(picdata);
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
	 * @param picdata
	 */
	protected void setImageToView(Intent picdata) {
		// The crop returns its bitmap in the "data" extra because startPhotoZoom sets return-data;
		// upload still runs if saving throws.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			iv_user_headimg.setImageBitmap(photo);

			try {
				saveFile(photo, pngName + ".png");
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

		// A null uri is only logged, and the crop intent is still started.
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
		}
		tempUri = uri;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 开启裁剪：打开的Intent所显示的View可裁剪
		intent.putExtra("crop", "true");
		// 裁剪宽高的比例：1:1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪输出大小
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// 裁剪结果以 bitmap 形式通过 Intent 的 data 返回
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_SMALL_PICTURE);
	}

	/**
	 * The first decode reads only the bounds. Each target side is capped at 100, so 3000x2000
	 * gives 100x100 and 80x60 stays 80x60.
	 */
	private Bitmap genBitmap(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDensity = DisplayMetrics.DENSITY_HIGH;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int srcWidth = opts.outWidth > 100 ? 100 : opts.outWidth;
		int srcHeight = opts.outHeight > 100 ? 100 : opts.outHeight;
		int widthScale = srcWidth / mWH;
		int heightScale = srcHeight / mWH;
		// Sample size 1 applies when either side is under 2048; 4000x3000 gets 2, and exactly
		// 2048x2048 leaves the default.
		if (opts.outWidth < 2048 || opts.outHeight < 2048) {
			opts.inSampleSize = 1;
		} else if (opts.outWidth > 2048 || opts.outHeight > 2048) {
			opts.inSampleSize = 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap temp = BitmapFactory.decodeFile(srcPath, opts);
		// The full decode and the capped size go to BitmapCompressor, and its result is saved and
		// returned.
		Bitmap tagep = BitmapCompressor.decodeSampledBitmapFromBitmap(temp,
				srcWidth, srcHeight);
		try {
			saveFile(tagep, pngName + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tagep;
	}

	/**
	 * 保存文件
	 * 
	 * @param bm
	 * @param fileName
	 *            文件的名称,可根据时间值不同,将最后的文件名字命名
	 * @throws IOException
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// mkdir creates only the last directory level; the PNG is written to
		// getSDPath()/goldupload/fileName.
		String path = getSDPath() + "/goldupload/";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
		bos.flush();
		bos.close();
	}

	// 获得sd卡的路径
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			sdDir = getFilesDir();
		}
		return sdDir.toString();
	}

	Bitmap bitmap2headimg = null;

	private HttpUtils httpUtils;
	private String url;
	private RequestParams params;

	/**
	 * Multipart POST of type "8" for the stored login. The file part is named after the file
	 * itself, and fileinfo repeats that name; the path is built the same way as in saveFile.
	 */
	public void upload() {
		httpUtils = new HttpUtils();
		url = "http://api.example/ycsj_count/MessageCenter";
		params = new RequestParams();

		params.addBodyParameter("type", "8");
		params.addBodyParameter("c", SPUtil.getString(this, "account", ""));
		params.addBodyParameter("role", SPUtil.getString(this, "role", ""));
		params.addBodyParameter("platform", "2");

		String path = getSDPath() + "/goldupload/" + pngName + ".png";
		File f = new File(path);

		String filename = "";
		String[] split = path.split("\\/");
		filename = pngName + ".png";

		params.addBodyParameter(filename, f, "image/png");
		params.addBodyParameter("fileinfo", filename);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBackHeadimg);
	}

	/**
	 * On success it shows a toast and fetches again so the new icon appears; failures are ignored.
	 */
	private RequestCallBack<String> callBackHeadimg = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			Log.e("test", json);
			Gson gson = new Gson();
			Toast.makeText(UserInfoActivity.this, "上传成功", Toast.LENGTH_SHORT)
					.show();
			initData();
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};

}
