/*
 * Collects a new student's profile on one screen and submits it to a web service in two POST
 * requests. Text fields are edited in UpdateStudentinfoActivity and come back through
 * onActivityResult. Sex and payment come from action sheets, birthday and region from picker
 * views, and grade from a bottom popup list. The photo comes from the album, or from the camera
 * followed by a crop; it is shown in iv_user_headimg and saved as a JPEG in a goldupload directory
 * under the name jpgName. Pressing upload checks each field and the photo, then upload() sends the
 * profile, and only a state "1" reply triggers uploadheadimg() for the saved JPEG; a second state
 * "1" closes the screen.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.evretec.goldmedalnewconcept.adapter.PopLvAdapter;
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.pickerview.RegionInfo;
import com.evretec.goldmedalnewconcept.pickerview.dao.RegionDAO;
import com.evretec.goldmedalnewconcept.pickerview.listener.OnDismissListener;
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/*
 * create student
 */
@SuppressLint("SimpleDateFormat")
public class CreatStudentActivity extends Activity implements View.OnClickListener,
		ActionSheet.MenuItemClickListener {
	private ImageView img_back;
	private Intent intent;
	private Intent mIntent;
	/**
	 * Request code of the latest text-edit launch; onActivityResult matches on its own parameter,
	 * so this field only mirrors the value passed to startActivityForResult.
	 */
	private int requestCode;
	private RequestParams params, params1;
	private HttpUtils httpUtils;
	private String url;// 网络访问路径
	private String name;// 上传给服务器的学生姓名
	private String nickname;// 上传给服务器的学生昵称
	private String sex;// 上传给服务器的学生性别
	private String birthday;// 上传给服务器的学生生日
	private String address;// 上传给服务器的学生地址
	private String tel;// 上传给服务器的学生电话
	private String school;// 上传给服务器的学生学校
	private String grade;// 上传给服务器的学生年级
	private RelativeLayout rl_user_icon;// 头像的Layout
	private RelativeLayout rl_user_name;
	private RelativeLayout rl_user_nickname;
	private RelativeLayout rl_user_sex;
	private RelativeLayout rl_user_birthday;
	private RelativeLayout rl_user_address;
	private RelativeLayout rl_user_tel;
	private RelativeLayout rl_school;
	private RelativeLayout rl_grade;
	private RelativeLayout rl_status;// 缴费状态的Layout
	private TextView tv_upload;// 提交能跳后台的button
	private TextView tv_user_nickname;// 显示编辑昵称
	private TextView tv_grade;
	private TextView tv_school;
	private TextView tv_status;// 缴费状态
	private TextView tv_user_name;// 显示编辑姓名
	private TextView tv_user_tel;// 显示编辑电话
	private TextView tv_user_sex;// 显示编辑性别
	private TextView tv_user_birthday;// 显示编辑生日
	private TextView tv_user_address;// 显示编辑地址
	private ImageView iv_user_headimg;// 头像
	/**
	 * TAKE_PICTURE and CHOOSE_PICTURE serve both as request codes and as indices into the photo
	 * dialog's item array, where 0 is the album entry and 1 the camera entry; codes 3 to 8 are
	 * used for text-edit results, so no codes overlap.
	 */
	protected static final int TAKE_PICTURE = 1;// 摄像头
	protected static final int CHOOSE_PICTURE = 0;// 相册
	private static final int CROP_SMALL_PICTURE = 2;// 截取图片
	/**
	 * Static, so the camera output location is shared by every instance in the process; after
	 * TAKE_PICTURE returns, onActivityResult hands it to startPhotoZoom.
	 */
	protected static Uri tempUri;// 相册和摄像头图片的存放路径Uri
	private String account;// 当前登录账号
	private String role;// 当前账号的角色
	private String payment;// 缴费状态

	OptionsPickerView pvOptions;// 选择城市
	TimePickerView pvTime;// 选择生日控件
	/**
	 * Three-level region lists: item1 holds the regions from RegionDAO.getProvencesOrCity(1),
	 * item2[i] the children of item1[i], and item3[i][j] the children of item2[i][j]. Being
	 * static, they are filled once per process and reused by later instances.
	 */
	static ArrayList<RegionInfo> item1;
	static ArrayList<ArrayList<RegionInfo>> item2 = new ArrayList<ArrayList<RegionInfo>>();
	static ArrayList<ArrayList<ArrayList<RegionInfo>>> item3 = new ArrayList<ArrayList<ArrayList<RegionInfo>>>();
	private ActionSheet menuView;
	private ActionSheet menuView1;
	private int mWH = 360;
	Bitmap bitmap2headimg = null;// 压缩后的图片
	/**
	 * Stays "-1" until an album image or a crop result is displayed, which sets it to "1"; upload
	 * validation stops without it.
	 */
	private String isPic = "-1";// 是否选择图片
	private PopupWindow popupWindow;
	private View commonView;
	private TextView tvTitle;
	private View viewTop;
	private LinearLayout ll_loading;
	private ListView lvCommon;
	private TextView tvCancel;
	private PopLvAdapter popLvAdapter;
	/**
	 * HHmmss stamp taken when the photo dialog opens, e.g. "140509" at 14:05:09. It names the
	 * saved file "140509.jpg", is sent as the icon value in upload(), and names the file part in
	 * uploadheadimg().
	 */
	private String jpgName;
	private String province;// 省
	private String city;// 市
	private String area;// 区
	private String headimg;
	ArrayList<String> list = new ArrayList<String>();
	ArrayList<String> list2 = new ArrayList<String>();
	public int pro_position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creatstudent);
		// Both values default to an empty string when missing; role is sent only with the photo
		// upload.
		account = SPUtil.getString(this, "account", "");
		role = SPUtil.getString(this, "role", "");
		// One intent to UpdateStudentinfoActivity is reused for every text field; each launch
		// overwrites the same title and requestCode extras, so no value from an earlier field
		// survives.
		mIntent = new Intent();
		mIntent.setClass(this, UpdateStudentinfoActivity.class);
		// initView must run before setOnListener, which attaches listeners to the views that
		// initView looks up.
		initView();
		setOnListener();
	}

	private void initView() {
		rl_user_icon = (RelativeLayout) findViewById(R.id.rl_user_icon);
		rl_user_name = (RelativeLayout) findViewById(R.id.rl_user_name);
		rl_user_tel = (RelativeLayout) findViewById(R.id.rl_user_tel);
		rl_user_sex = (RelativeLayout) findViewById(R.id.rl_user_sex);
		rl_user_birthday = (RelativeLayout) findViewById(R.id.rl_user_birthday);
		rl_user_address = (RelativeLayout) findViewById(R.id.rl_user_address);
		rl_user_nickname = (RelativeLayout) findViewById(R.id.rl_user_nickname);
		rl_school = (RelativeLayout) findViewById(R.id.rl_school);
		rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
		rl_status = (RelativeLayout) findViewById(R.id.rl_status);
		tv_user_nickname = (TextView) findViewById(R.id.tv_user_nickname);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_tel = (TextView) findViewById(R.id.tv_user_tel);
		tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
		tv_user_birthday = (TextView) findViewById(R.id.tv_user_birthday);
		tv_user_address = (TextView) findViewById(R.id.tv_user_address);
		iv_user_headimg = (ImageView) findViewById(R.id.iv_user_headimg);
		img_back = (ImageView) findViewById(R.id.img_back);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
	}

	private void setOnListener() {
		img_back.setOnClickListener(this);
		rl_user_icon.setOnClickListener(this);
		rl_user_name.setOnClickListener(this);
		rl_user_tel.setOnClickListener(this);
		rl_user_sex.setOnClickListener(this);
		rl_user_birthday.setOnClickListener(this);
		rl_user_address.setOnClickListener(this);
		rl_user_nickname.setOnClickListener(this);
		rl_school.setOnClickListener(this);
		rl_grade.setOnClickListener(this);
		rl_status.setOnClickListener(this);
		tv_upload.setOnClickListener(this);
		// 时间选择器
		pvTime = new TimePickerView(CreatStudentActivity.this,
				TimePickerView.Type.YEAR_MONTH_DAY);
		// Birthday years are limited to 2000 through 2017, and the picker opens on the current
		// date.
		pvTime.setRange(2000, 2017);
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// getTime gives yyyy-MM-dd, e.g. "2010-03-07"; upload() later splits this text on
				// "-" into year, month and day.
				tv_user_birthday.setText(getTime(date));
			}
		});
		// 地区选择器
		pvOptions = new OptionsPickerView<RegionInfo>(
				CreatStudentActivity.this);
		// The region lists are built off the main thread because each province and each city needs
		// its own RegionDAO query. Message 0x123 then hands control to handler, which fills the
		// picker.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 省
				if ((item1 == null || item2 == null || item3 == null)) {
					item1 = (ArrayList<RegionInfo>) RegionDAO
							.getProvencesOrCity(1);
					for (RegionInfo regionInfo : item1) {
						// item2 gets one list per entry of item1, in the same order, so index i in
						// both refers to the same province.
						item2.add((ArrayList<RegionInfo>) RegionDAO
								.getProvencesOrCityOnParent(regionInfo.getId()));
					}
					// 市
					for (ArrayList<RegionInfo> arrayList : item2) {
						ArrayList<ArrayList<RegionInfo>> _arrayList = new ArrayList<ArrayList<RegionInfo>>();
						for (RegionInfo regionInfo : arrayList) {
							ArrayList<RegionInfo> __arrayList = (ArrayList<RegionInfo>) RegionDAO
									.getProvencesOrCityOnParent(regionInfo.getId());
							_arrayList.add(__arrayList);
						}
						// item3[i][j] holds the children of item2[i][j]; e.g. index 0,2 lists the
						// areas under the third city of the first province.
						item3.add(_arrayList);
					}
					handler.sendEmptyMessage(0x123);
				} else {
					handler.sendEmptyMessage(0x123);
				}
			}
		}).start();
		pvOptions.setTitle("选择城市");
		pvOptions
				.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						// The label shows only the first two levels, e.g. province P and city C
						// display as "P-C". This label text is what upload() sends as address,
						// while the third level is kept only in area.
						String tx = item1.get(options1).getPickerViewText()
								+ "-"
								+ item2.get(options1).get(option2)
										.getPickerViewText();
						province = item1.get(options1).getPickerViewText();
						city = item2.get(options1).get(option2)
								.getPickerViewText();
						area = item3.get(options1).get(option2).get(options3)
								.getPickerViewText();
						tv_user_address.setText(tx);
					}
				});
		pvOptions.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(Object o) {
				// Re-enables the address row, which onClick disables while the picker is open so
				// it cannot be shown a second time.
				rl_user_address.setClickable(true);
			}
		});
	}

	/**
	 * The Handler is built while the activity is constructed, so it runs on that thread. It fills
	 * the picker only after the background thread sends 0x123, and that message is sent once all
	 * three lists are complete.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pvOptions.setPicker(item1, item2, item3, true);
			// 设置选择的三级单位
			pvOptions.setCyclic(true, true, true);
			// 设置默认选中的三级项目
			pvOptions.setSelectOptions(0, 0, 0);
			rl_user_address.setClickable(true);
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_upload:
			// Values are read from the displayed text, so whatever the edit screens, pickers or
			// sheets last put there is what gets validated and sent.
			name = tv_user_name.getText().toString().trim();
			nickname = tv_user_nickname.getText().toString().trim();
			sex = tv_user_sex.getText().toString().trim();
			birthday = tv_user_birthday.getText().toString().trim();
			tel = tv_user_tel.getText().toString().trim();
			address = tv_user_address.getText().toString().trim();
			school = tv_school.getText().toString().trim();
			grade = tv_grade.getText().toString().trim();
			payment = tv_status.getText().toString().trim();
			// Checks run in a fixed order and stop at the first empty field, each with its own
			// prompt; break leaves the switch so upload() is not reached.
			if ("".equals(name)) {
				Toast.makeText(CreatStudentActivity.this, "请输入学生姓名",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(nickname)) {
				Toast.makeText(CreatStudentActivity.this, "请输入学生昵称",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(sex)) {
				Toast.makeText(CreatStudentActivity.this, "请选择学生性别",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(birthday)) {
				Toast.makeText(CreatStudentActivity.this, "请选择学生生日",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(tel)) {
				Toast.makeText(CreatStudentActivity.this, "请输入学生电话号码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(address)) {
				Toast.makeText(CreatStudentActivity.this, "请选择学生地址",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(school)) {
				Toast.makeText(CreatStudentActivity.this, "请输入学生学校名",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(grade)) {
				Toast.makeText(CreatStudentActivity.this, "请输入学生年级",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(payment)) {
				Toast.makeText(CreatStudentActivity.this, "请选择学生缴费状态",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The photo check comes after all text fields, so a missing photo is reported only
			// once every field is filled.
			if (!("1".equals(isPic))) {
				Toast.makeText(CreatStudentActivity.this, "请选择学生头像",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Phone format is checked last, after every presence check has passed.
			boolean isphone = isChinaPhoneLegal(tel);
			if (!isphone) {
				Toast.makeText(getBaseContext(), "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			upload();
			break;
		case R.id.rl_user_icon:
			showChoosePicDialog();
			break;
		case R.id.rl_user_name:
			// Codes 3 (name), 4 (nickname), 5 (phone), 6 (school) and 8 (payment) are matched in
			// onActivityResult, which reads the edited text from the "date" extra.
			requestCode = 3;
			mIntent.putExtra("title", "姓名");
			mIntent.putExtra("requestCode", 3);
			startActivityForResult(mIntent, requestCode);
			break;
		case R.id.rl_user_nickname:
			requestCode = 4;
			mIntent.putExtra("title", "昵称");
			mIntent.putExtra("requestCode", 4);
			startActivityForResult(mIntent, requestCode);
			break;
		case R.id.rl_user_sex:
			// setTheme runs before the ActionSheet is built with this activity as its context, so
			// the sheet is created under the ActionSheetStyleIOS7 theme.
			setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheet();
			break;
		case R.id.rl_user_birthday:
			pvTime.show();
			break;
		case R.id.rl_user_tel:
			requestCode = 5;
			mIntent.putExtra("title", "电话");
			mIntent.putExtra("requestCode", 5);
			startActivityForResult(mIntent, requestCode);
			break;
		case R.id.rl_user_address:
			pvOptions.show();
			// The row stays disabled until the picker's dismiss listener or handler turns it back
			// on, so repeated taps cannot open the picker again.
			rl_user_address.setClickable(false);
			break;
		case R.id.rl_school:
			requestCode = 6;
			mIntent.putExtra("title", "学校");
			mIntent.putExtra("requestCode", 6);
			startActivityForResult(mIntent, requestCode);
			break;
		case R.id.rl_grade:
			List<String> schools = new ArrayList<>();
			// Grade choices are the strings "1" to "9"; the loop stops before 10.
			for(int i = 1;i < 10;i ++){
				schools.add(i + "");
			}
			showPic(schools);
			break;
		case R.id.rl_status:
			setTheme(R.style.ActionSheetStyleIOS7);
			showPayment();
			break;
			// tv_cancel is the cancel text inside the popup from showPic, whose click listener is
			// this activity; dismissing also drops the inflated view.
			case R.id.tv_cancel:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					commonView = null;
				}
				break;
		default:
			break;
		}
	}

	/**
	 * Builds a fresh popup on every call from pop_commonview, listing contents through
	 * PopLvAdapter under a grade title. Tapping item i writes contents.get(i) into tv_grade and
	 * dismisses the popup.
	 */
	private void showPic(final List<String> contents) {
		commonView = View.inflate(this, R.layout.pop_commonview, null);
		tvTitle = (TextView) commonView.findViewById(R.id.tv_title);
		viewTop = commonView.findViewById(R.id.view_top);
		lvCommon = (ListView) commonView.findViewById(R.id.lv);
		tvCancel = (TextView) commonView.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
		tvTitle.setText("年级");
		popLvAdapter = new PopLvAdapter(this, contents,
				R.layout.lv_item_pop_common);
		lvCommon.setAdapter(popLvAdapter);
		lvCommon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				tv_grade.setText(contents.get(i));
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		popupWindow = new PopupWindow(commonView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The whole window is dimmed to 0.3 while the popup is shown, and the dismiss listener
		// restores 1f, so an item tap and cancel both end by calling dismiss.
		backgroundAlpha(this, 0.3f);
		popupWindow.setAnimationStyle(R.style.pop_common_style);
		popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						backgroundAlpha(
								CreatStudentActivity.this,
								1f);
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow = null;
							commonView = null;
						}
					}
				});
		// The popup spans the full width and is anchored at the bottom of the decor view with zero
		// offset.
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Changes the alpha of the given activity's entire window, not just the popup, by writing back
	 * a modified copy of its layout attributes.
	 */
	public void backgroundAlpha(Activity mActivity, float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mActivity.getWindow().setAttributes(lp);
	}

	/** 
	* 验证手机格式 
	*/  
	public boolean isChinaPhoneLegal(String phone) throws PatternSyntaxException {  
	    // Accepts exactly 11 characters: a three-character prefix from the listed groups followed
	    // by eight digits. For example "13812345678" passes through 13[0-9], "14712345678" through
	    // 147, while "15412345678" fails because 15 may not be followed by 4. The pattern is
	    // compiled again on each call.
	    String regExp = "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";    
	    Pattern pattern = Pattern.compile(regExp);   
	    Matcher matcher = pattern.matcher(phone);  
	    return matcher.matches();   
	} 
	/*
	 * 缴费状态
	 */
	private void showPayment() {
		// Positions 0 and 1 put the sheet's text for that position into tv_status and payment.
		// Position 2, the third item, opens the edit activity with requestCode 8, and
		// onActivityResult writes the returned text into tv_status.
		menuView1 = new ActionSheet(this);
		menuView1.setCancelButtonTitle("cancel");
		menuView1.addItems("已缴", "未缴", "自定义");
		menuView1.setItemClickListener(new com.evretec.goldmedalnewconcept.view.ActionSheet.MenuItemClickListener() {
			@Override
			public void onItemClick(int itemPosition) {
				if (itemPosition == 2) {
					requestCode = 8;
					mIntent.putExtra("title", "缴费状态");
					mIntent.putExtra("requestCode", 8);
					startActivityForResult(mIntent, requestCode);
					Log.e("test", "Cancel");
				} else {
					tv_status.setText(ActionSheet
							.returnCancelButtonTitle(itemPosition));
					payment = ActionSheet
							.returnCancelButtonTitle(itemPosition);
				}
			}
		});
		menuView1.setCancelableOnTouchMenuOutside(true);
		menuView1.showMenu();
	}

	/*
	 * ActionSheet的显示
	 */
	public void showActionSheet() {
		// Tapping an item calls this activity's onItemClick, its MenuItemClickListener
		// implementation.
		menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle("cancel");
		menuView.addItems("男", "女");
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	/**
	 * Only showActionSheet registers this activity as a listener, so this handles the sex sheet;
	 * the payment sheet has its own anonymous listener.
	 */
	public void onItemClick(int itemPosition) {
		tv_user_sex.setText(ActionSheet.returnCancelButtonTitle(itemPosition));
		sex = ActionSheet.returnCancelButtonTitle(itemPosition);
	}

	// 时间选择器方法
	public static String getTime(Date date) {// 可根据需要自行截取数据显示
		// Builds a new formatter on each call; month and day are zero-padded, e.g. 7 March 2010
		// gives "2010-03-07".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	// 显示弹出图片选择的对话框
	// 打开相册和摄像头
	protected void showChoosePicDialog() {
		// jpgName is stamped before any choice is made, so both the album and the camera paths
		// save under the same name.
		Date myDate = new Date();
		SimpleDateFormat df0 = new SimpleDateFormat("HHmmss");
		String time0 = df0.format(myDate);
		jpgName = time0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置头像");
		String[] items = { "选择本地图片", "拍照" };
		builder.setNegativeButton("取消", null);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case CHOOSE_PICTURE:
					Intent openAlbumIntent = new Intent(
							Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					// The image picker returns a content Uri, which onActivityResult resolves to a
					// file path.
					startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
					break;
				case TAKE_PICTURE:
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its full-size output to image.jpg in the external storage
					// root, and tempUri keeps that location for the crop step.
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

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled or failed result returns here, so the cases below can read data; this also
		// keeps a cancelled camera from starting the crop.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CHOOSE_PICTURE:// 相册打开
			Uri uri = data.getData();
			ContentResolver resolver = getContentResolver();
			String[] projection = { MediaStore.Images.Media.DATA };
			// First attempt: ask the returned Uri itself for the DATA column.
			Cursor cursor = resolver.query(uri, projection, null, null, null);
			// 先取Uri的路径，形如"xxx:id"时按id到媒体库查询真实文件路径
			String imgPath = uri.getPath();
			if (!TextUtils.isEmpty(imgPath) && imgPath.contains(":")) {
				// E.g. a path "/document/image:42" yields id "42", and the second query replaces
				// the first cursor.
				String imgIndex = imgPath.split(":")[1];
				cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
						MediaStore.Images.Media._ID + "=?",
						new String[] { imgIndex }, null);
			}
			// When a cursor row exists, its DATA value replaces imgPath; otherwise imgPath stays
			// the Uri's own path.
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndex(projection[0]);
				imgPath = cursor.getString(column_index);
				cursor.close();
			}
			// genBitmap decodes, shrinks and saves the image under jpgName, which is where
			// uploadheadimg later looks for it; isPic is set only when a path was found.
			if (!TextUtils.isEmpty(imgPath)) {
				Bitmap bitmap = genBitmap(imgPath);
				bitmap2headimg = genBitmap(imgPath);
				iv_user_headimg.setImageBitmap(bitmap);
				isPic = "1";
			}
			break;
		case TAKE_PICTURE:// 拍照
			// The cropped result comes back under CROP_SMALL_PICTURE.
			startPhotoZoom(tempUri);// 开始对图片进行裁剪处理
			break;
		case CROP_SMALL_PICTURE:// 调用裁剪的图片，获取小尺寸的图片
			// setImageToView reads the cropped bitmap from the "data" extra, which startPhotoZoom
			// asks for through return-data.
			if (data != null) {
				setImageToView(data);// 让刚才选择裁剪得到的图片显示在界面上
			}
			break;
		case 3:// 学生姓名
			// For every field code the edit activity returns its text under the "date" extra.
			String name = data.getStringExtra("date");
			Log.e("testt", name);
			tv_user_name.setText(name);
			break;
		case 4:// 学生昵称
			String nickname = data.getStringExtra("date");
			Log.e("testt", nickname);
			tv_user_nickname.setText(nickname);
			break;
		case 5:// 手机号
			String tel = data.getStringExtra("date");
			Log.e("testt", tel);
			tv_user_tel.setText(tel);
			break;
		case 6:// 学校
			String school = data.getStringExtra("date");
			tv_school.setText(school);
			break;
		case 7:// 年级
			String grade = data.getStringExtra("date");
			tv_grade.setText(grade);
			break;
		case 8:// 缴费状态
			String status = data.getStringExtra("date");
			tv_status.setText(status);
			break;
		}
	}

	/**
	 * 显示裁剪得到的图片并保存到本地
	 */
	protected void setImageToView(Intent data) {
		// Shows the 150 by 150 crop bitmap and saves it under jpgName; when the result has no
		// extras, neither the view nor isPic changes.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			iv_user_headimg.setImageBitmap(photo);
			try {
				saveFile(photo, jpgName + ".jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
			isPic = "1";
		}
	}

	/**
	 * 调用系统的裁剪功能，获取小尺寸的图片
	 */
	protected void startPhotoZoom(Uri uri) {
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
		}
		tempUri = uri;
		// Starts the system crop action with a 1:1 aspect and 150 by 150 output; return-data true
		// makes the result carry the bitmap in its extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// output是存放裁剪的图片的宽和高，想要获取小尺寸图片用这种方式
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_SMALL_PICTURE);
	}

	// 按路径读取并压缩本地图片，同时保存到本地
	private Bitmap genBitmap(String imgPath) {
		// 真正算法的开始：获取位图的宽、高而不加载它到内存中
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = 120;
		options.inPreferredConfig = Bitmap.Config.RGB_565;// 在内存中为每个像素4byte改变为2byte
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, options);
		int outWidth, outHeight;
		// Each target dimension is capped at 100, e.g. a 4000x3000 photo gives 100x100 and an
		// 80x60 one stays 80x60. These are divided by 5 below, giving 20x20 or 16x12.
		if (options.outWidth > 100) {
			outWidth = 100;
		} else {
			outWidth = options.outWidth;
		}
		if (options.outHeight > 100) {
			outHeight = 100;
		} else {
			outHeight = options.outHeight;
		}
		int dx = outWidth / mWH;// 没有用到？？？
		int dy = outHeight / mWH;// 没有用到？？？
		// inSampleSize is 1 unless both sides are at least 2048. It becomes 4 when both are at
		// least 2048 and one exceeds it, so a 4000x3000 photo decodes at 1000x750. Exactly
		// 2048x2048 matches neither branch and keeps the default of 0, which BitmapFactory treats
		// as 1.
		if (options.outWidth < 2048 || options.outHeight < 2048) {// 获取的本地图片像素不合理等于和过大时按照指定比例进行采样，节省时间
			options.inSampleSize = 1;
		} else if (options.outWidth > 2048 || options.outHeight > 2048) {
			options.inSampleSize = 4;
		}
		// The second decode loads the pixels using the chosen sample size and the RGB_565 config.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
		// The decoded bitmap goes to BitmapCompressor with a target of one fifth of the capped
		// size; the result is saved under jpgName and also returned.
		bitmap = BitmapCompressor.decodeSampledBitmapFromBitmap(bitmap,
				outWidth / 5,
				outHeight / 5);
		try {
			saveFile(bitmap, jpgName + ".jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 将bitmap写入内存卡 @param bm @param fileName @throws IOException
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// mkdir creates only the goldupload level, so the base from getSDPath must already exist.
		String path = getSDPath() + "/goldupload/";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// Writes JPEG at quality 80; e.g. jpgName "140509" produces goldupload/140509.jpg.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		// External storage is used only when mounted, otherwise the app's internal files
		// directory; uploadheadimg rebuilds the same path to find the saved file.
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		} else {
			sdDir = this.getFilesDir();
		}
		return sdDir.toString();
	}

	public void upload() {
		// The overlay stays visible until a network failure, a non-"1" state, or the final
		// success.
		ll_loading.setVisibility(View.VISIBLE);
		httpUtils = new HttpUtils();
		url = "https://m.school-app.example/service/servlet/MessageController";
		// The date picker writes yyyy-MM-dd into this text, so it splits into three parts, e.g.
		// "2010-03-07" gives "2010", "03", "07".
		String[] item = birthday.split("-");
		String year = item[0];
		String month = item[1];
		String day = item[2];
		// 上传Parameter
		params = new RequestParams();
		// The type value tells this request apart from the photo upload, which posts type "46" to
		// the same URL.
		params.addBodyParameter("type", "8");
		params.addBodyParameter("userID", SPUtil.getString(this, "account", ""));
		params.addBodyParameter("name", name);
		params.addBodyParameter("nickname", nickname);
		params.addBodyParameter("gender", sex);
		params.addBodyParameter("year", year);
		params.addBodyParameter("month", month);
		params.addBodyParameter("day", day);
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("address", address);
		params.addBodyParameter("school", school);
		params.addBodyParameter("grade", grade);
		params.addBodyParameter("teamnum", "-1");
		params.addBodyParameter("classnum", "-1");
		params.addBodyParameter("payment", payment);
		// icon carries jpgName without the extension, while the photo request names the file
		// jpgName plus ".jpg".
		params.addBodyParameter("icon", jpgName);
		// 发送请求
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBackHeadimg);
	}
	/**
	 * Called only from callBackHeadimg after the profile request returns state "1", so the photo
	 * is sent only after the profile succeeds.
	 */
	private void uploadheadimg(){
		HttpUtils httpUtils1 = new HttpUtils();
		url = "https://m.school-app.example/service/servlet/MessageController";
		params1 = new RequestParams();
		params1.addBodyParameter("type", "46");
		params1.addBodyParameter("c", SPUtil.getString(this, "account", ""));
		params1.addBodyParameter("name", jpgName + ".jpg");
		params1.addBodyParameter("role", role);
		params1.addBodyParameter("platform", "2");
		// Rebuilds the path saveFile used, so getSDPath must give the same answer now as when the
		// image was saved.
		String path = getSDPath() + "/goldupload/" + jpgName + ".jpg";

		File f = new File(path);
		String[] fileName = path.split("\\/");
		String name = jpgName + ".jpg";
		// The file part is keyed by the file name itself, e.g. "140509.jpg", and sent as
		// image/jpg.
		params1.addBodyParameter(name, f, "image/jpg");
		httpUtils1.send(HttpRequest.HttpMethod.POST, url, params1, callBackHeadimg1);
	}

	// 网络请求返回的信息response
	private RequestCallBack<String> callBackHeadimg = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			ll_loading.setVisibility(View.GONE);
			Toast.makeText(CreatStudentActivity.this, "网络无响应，请检查网络连接是否正常",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The body is parsed into AttResponse and only its state is examined: "1" moves on to
			// the photo upload with the overlay still shown, "0" reports that the student already
			// exists, and any other value reports a server error.
			String json = responseInfo.result;
			Gson gson = new Gson();
			AttResponse fromJson = gson.fromJson(json, AttResponse.class);
			Log.e("test1", json);
			if (fromJson != null) {
				if ("1".equals(fromJson.state)) {
					uploadheadimg();
				} else if ("0".equals(fromJson.state)) {
					ll_loading.setVisibility(View.GONE);
					Toast.makeText(CreatStudentActivity.this, "抱歉，该学生已存在，无法被重复创建",
							Toast.LENGTH_SHORT).show();
				} else {
					ll_loading.setVisibility(View.GONE);
					Toast.makeText(CreatStudentActivity.this, "抱歉，服务器开小差了",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private RequestCallBack<String> callBackHeadimg1 = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure on either request hides the overlay and shows the same connection
			// message; the screen stays open, so the upload button can be pressed again.
			ll_loading.setVisibility(View.GONE);
			Toast.makeText(CreatStudentActivity.this, "网络无响应，请检查网络连接是否正常",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			String json = responseInfo.result;
			Log.e("test2", json);
			Gson gson = new Gson();
			AttResponse fromJson = gson.fromJson(json, AttResponse.class);
			if (fromJson != null) {
				// Only state "1" hides the overlay, confirms the creation and closes the screen
				// with finish().
				if("1".equals(fromJson.state)){
					ll_loading.setVisibility(View.GONE);
					Toast.makeText(CreatStudentActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	};
}
