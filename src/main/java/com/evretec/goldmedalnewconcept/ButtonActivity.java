/*
 * Shows a role-filtered menu of three entry buttons and, in the background, checks a server XML
 * file for a newer app version. On creation it sends an asynchronous GET request before wiring the
 * buttons, so the menu is usable while the check runs. The response goes through the shared
 * callback, which parses the XML into an UpdateInfo and, if the version name differs from the
 * installed one, offers a dialog that can start DownloadService. The role string stored under
 * "role" decides which buttons are visible and which screen the question bank button opens.
 */
package com.evretec.goldmedalnewconcept;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evretec.goldmedalnewconcept.activity.JpjMainActivity;
import com.evretec.goldmedalnewconcept.bean.UpdateInfo;
import com.evretec.goldmedalnewconcept.service.DownloadService;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ButtonActivity extends Activity {

	private String role;
	private String account;

	private HttpUtils httpUtils;
	/**
	 * Any exception in onSuccess, including a null installed version name or unparsable XML, is
	 * swallowed, so the user simply sees no dialog; network failures are ignored the same way.
	 */
	private RequestCallBack<String> callBack = new RequestCallBack<String>() {

		private String xmlString;

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null) {
					// If the response is null, xmlString keeps its earlier value, which is null on
					// the first call, and parsing then returns null.
					xmlString = responseInfo.result;
				}
				UpdateInfo updateInfo = parseXML2JavaBean(xmlString);
				if (updateInfo != null && updateInfo.getVersionName() != null) {
					// The check is plain string inequality, not ordering: installed "1.2" against
					// server "1.1" still shows the update dialog.
					if (!getVersionName().equals(updateInfo.getVersionName())) {
						final NormalDialog dialog = new NormalDialog(ButtonActivity.this);
						dialog.content(updateInfo.getDescription())//
					    .btnText("暂不", "立即更新")//
					    .style(0)//
					    .titleTextSize(23)//
					    .show();
						// Only the two buttons can close the dialog, so the user must choose one.
						dialog.setCanceledOnTouchOutside(false);
							dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
								@Override
								public void onBtnLeftClick() {
									dialog.dismiss();
								}
							});
							dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
								@Override
								public void onBtnRightClick() {
									dialog.dismiss();
									Intent intent = new Intent(ButtonActivity.this,DownloadService.class);
									// The service receives this fixed address in the "url" extra
									// rather than the url value parsed from the XML.
									intent.putExtra("url", "https://update.example:8080/Appandroid/app.apk");
									startService(intent);
								}
							});
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_button);
		try {
			updateVersion();
        } catch (Exception e) {
        	Log.e("error", e.toString());
        }
		init();
	}

	private void updateVersion() {
		httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,//
				"http://203.0.113.10:8080/Appandroid/updateinfo.xml",//
				callBack);
	}
	
	/*
	 * 将String 解析成 Bean
	 */
	protected UpdateInfo parseXML2JavaBean(String xmlString) {
		XmlPullParser parser;
		UpdateInfo info = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			// A null xmlString makes this throw; the catch below then returns whatever info holds,
			// here null.
			parser.setInput(new StringReader(xmlString));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:
					String tag = parser.getName();

					// Child tags seen before an updateinfo tag would dereference a null info and
					// end parsing, so the XML must wrap its fields in updateinfo. Repeated fields
					// overwrite earlier ones.
					if ("updateinfo".equals(tag)) {
						info = new UpdateInfo();
					} else if ("versionName".equals(tag)) {
						info.setVersionName(parser.nextText());
					} else if ("url".equals(tag)) {
						info.setUrl(parser.nextText());
					} else if ("description".equals(tag)) {
						info.setDescription(parser.nextText());
					}

					break;

				case XmlPullParser.END_TAG:

					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On a mid-document error this returns a partly filled UpdateInfo, which the caller
		// accepts only if versionName is set.
		return info;
	}

	/*
	 * 获取当前版本号
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = null;
		String version = null;
		try {
			// Returns null if the package lookup fails, which later ends the update check early.
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	private void init(){
		TextView bt_jpj=(TextView) findViewById(R.id.bt_jpj);
		TextView bt_gld=(TextView) findViewById(R.id.bt_gld);
		TextView bt_tk=(TextView) findViewById(R.id.bt_tk);
		account=SPUtil.getString(this, "account", "");
		role=SPUtil.getString(this, "role", "");
		// Roles "0" and "4" hide bt_gld; roles "1" and "3" hide bt_jpj and bt_tk; any other value,
		// including "2" or the empty default, shows all three.
		if ("0".equals(role)) {
			bt_gld.setVisibility(View.GONE);
		} else if ("4".equals(role)) {
			bt_gld.setVisibility(View.GONE);
		} else if ("1".equals(role)) {
			bt_jpj.setVisibility(View.GONE);
			bt_tk.setVisibility(View.GONE);
		} else if ("3".equals(role)) {
			bt_jpj.setVisibility(View.GONE);
			bt_tk.setVisibility(View.GONE);
		}
				bt_jpj.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(ButtonActivity.this,JpjMainActivity.class);
							startActivity(intent);
					}
				});
				bt_gld.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(ButtonActivity.this,MainActivity.class);
							startActivity(intent);
					}
				});
				//进入题库
				bt_tk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The role is read again at click time; only "2" opens TkActivity, and
						// every other value, including empty, opens studentpracticeActivity.
						String role = SPUtil.getString(ButtonActivity.this,"role" ,"");
						if(!"2".equals(role)){
							Intent intent = new Intent(ButtonActivity.this,studentpracticeActivity.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent(ButtonActivity.this,TkActivity.class);
							startActivity(intent);
						}
					}

				});
				
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on every pause means this menu is not kept on the back stack once another
		// screen opens over it.
		finish();
	}
}
