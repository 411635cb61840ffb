/*
 * Shows the analysis page from the same HTTPS host in a WebView configured as in TkActivity, with
 * the same JavaScript bridge and page-name map. A cancelable progress dialog opens in onCreate and
 * is dismissed whenever a page finishes loading. No account data is pushed into the page.
 * Full-screen video state lives in xCustomView and xCustomViewCallback, which the chrome client
 * writes and the back-key handling reads to leave full screen before finishing. The bridge methods
 * start activities and write preferences through the activity context they were given.
 */
package com.evretec.goldmedalnewconcept;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import io.rong.imkit.RongIM;

import java.util.HashMap;

public class analysisActivity extends Activity {

	private WebView webView;
	private myWebChromeClient xwebchromeclient;
	/**
	 * Page names sent by showToast are looked up here to choose the activity class.
	 */
	private HashMap<String, Class<?>> item;
	/**
	 * Created and shown in onCreate, then dismissed in onPageFinished; later page loads call
	 * dismiss on an already closed dialog.
	 */
	private ProgressDialog waitdialog = null;
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the activity_tk layout, which supplies the webView id looked up below.
		setContentView(R.layout.activity_tk);
		item = new HashMap<String, Class<?>>();
		item.put("question", questionActivity.class);
		item.put("student-practice", studentpracticeActivity.class);
		item.put("student-task", studenttaskActivity.class);
		item.put("student-test", studenttestActivity.class);
		item.put("student-record", studentrecordActivity.class);
		item.put("teacher-record", teacherrecordActivity.class);
		item.put("teacher-task", TkActivity.class);
		item.put("teacher-task-busyworkExam", teachertaskbusyworkExamActivity.class);
		item.put("teacher-task-busyworkExam-screen", teachertaskbusyworkExamscreenActivity.class);
		item.put("teacher-task-busyworkExam-sDetail", teachertaskbusyworkExamsDetailActivity.class);
		item.put("teacher-task-busyworkExam-sList", teachertaskbusyworkExamsListActivity.class);
		item.put("searchPeoper", searchPeoperActivity.class);
		item.put("score-report", scoreReportActivity.class);
		// "analysis" maps to this class, so the page can open another copy of itself.
		item.put("analysis", analysisActivity.class);

		waitdialog = new ProgressDialog(this);
		waitdialog.setTitle("提示");
		waitdialog.setMessage("页面加载中...");
		waitdialog.setIndeterminate(true);
		// Cancelable, so the user can close the dialog before loading ends.
		waitdialog.setCancelable(true);
		waitdialog.show();

		webView = (WebView) findViewById(R.id.webView);
		WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		// enable navigator.geolocation
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		// enable DOM storage API for HTML5
		ws.setDomStorageEnabled(true);

		final String appCachePath = this.getApplicationContext().getCacheDir()
				.getAbsolutePath();
		ws.setAllowFileAccess(true);

		ws.setJavaScriptCanOpenWindowsAutomatically(true);

		// This replaces the NORMAL layout set earlier; the last call decides the layout.
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		ws.supportMultipleWindows();
		ws.setSupportMultipleWindows(true);

		ws.setLoadsImagesAutomatically(true);

		xwebchromeclient = new myWebChromeClient();

		webView.setWebChromeClient(xwebchromeclient);
		webView.setWebViewClient(new myWebViewClient());
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");
		// Unlike TkActivity, the page is fixed and has no overridable name.
		webView.loadUrl("https://m.lesson-host.example:36356/analysis.html");
	}

	public class myWebChromeClient extends WebChromeClient {

		// video will play in full screen mode
		// 播放网络视频时全屏会被调用的方法
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			// A short toast announces each full-screen request before the orientation changes.
			Toast.makeText(analysisActivity.this, "onShowCustomView",
					Toast.LENGTH_SHORT).show();
			analysisActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			webView.setVisibility(View.INVISIBLE);
			// A second full-screen request while one view is held is turned down through its
			// callback, and the stored view stays.
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			xCustomView = view;
			xCustomViewCallback = callback;
		}

		// video will play in non-full screen mode
		// 退出视频播放时会被调用的方法
		public void onHideCustomView() {
			// Returns early when nothing is in full screen, so repeated calls do nothing.
			if (xCustomView == null)
				return;
			analysisActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			xCustomView = null;
			xCustomViewCallback.onCustomViewHidden();
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public View getVideoLoadingProgressView() {
			// 提供一个View 触发网络视频播放动画
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater
						.from(analysisActivity.this);
				xprogressvideo = inflater.inflate(
						R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}

		private View xprogressvideo;
	}

	public class myWebViewClient extends WebViewClient {
		// override the web client to open page in current browser; pages of other sites open in
		// the system browser, away from the page's Android interface
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only URLs under the host prefix stay in this WebView; others open through
			// ACTION_VIEW.
			if (!url.startsWith("https://m.lesson-host.example:36356/")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			view.loadUrl(url);
			return false;
		}
		/**
		 * 页面加载完成后关闭加载提示框
		 */
		public void onPageFinished(WebView view, String url) {
			// The dialog is closed before the superclass handling runs.
			waitdialog.dismiss();
			super.onPageFinished(view, url);
		}

	}

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		// Portrait is requested again even when no custom view was held.
		xwebchromeclient.onHideCustomView();
		analysisActivity.this
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		super.onResume();
		webView.onResume();
		webView.resumeTimers();

		// Keeps landscape during full-screen video; otherwise forces portrait.
		if (analysisActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			analysisActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		// Paired with resumeTimers in onResume; the pause applies to all WebViews in the process.
		webView.pauseTimers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.onDestroy();
		// Blanks the page and detaches both clients before destroy, then drops the field
		// reference.
		webView.loadUrl("about:blank");
		webView.stopLoading();
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);

		webView.destroy();
		webView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back exits full-screen video first and consumes the key; otherwise it blanks the
			// page and finishes, returning false.
			if (inCustomView()) {
				hideCustomView();
				return true;
			} else {
				webView.loadUrl("about:blank");
				finish();
			}

		}
		return false;
	}

	public class WebAppInterface {
		/**
		 * Holds the activity passed in at construction, which is used below for intents and for
		 * SPUtils writes.
		 */
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Open the activity mapped to the given page name */
		@JavascriptInterface
		public void showToast(String toast) {

			// Starts the activity mapped to the page name the script passed in.
			Intent intent = new Intent(analysisActivity.this,item.get(toast));
			startActivity(intent);
		}

		@JavascriptInterface
		public void finishActivity(){
			analysisActivity.this.finish();
		}

		@JavascriptInterface
		public void IntentButtonActivity(){
			Log.e("IntentButtonActivity", "run");
			// Opens ButtonActivity and closes this screen.
			Intent intent=new Intent(mContext,ButtonActivity.class);
			startActivity(intent);
			analysisActivity.this.finish();
		}

		/**
		 * 注销是将本地存储的所有信息清空即可实现
		 */
		@JavascriptInterface
	    public void ExitLogin(){
			Log.e("ExitLogin", "ExitLogin");
	    	// Logout clears both preference stores, resets haveHomeWork to "0", opens the start
	    	// screen, logs out of RongIM, and then finishes.
	    	SPUtils.put(mContext,"is_login_on",false);
			SPUtils.put(mContext,"usertoken","");
			SPUtils.put(mContext,"username","");
			SPUtils.put(mContext,"Friendlistjson","");
			SPUtils.put(mContext,"friendlistjson","");
			SPUtils.put(mContext,"haveHomeWork","0");
			SPUtil.putString(getApplicationContext(), "account", "");
			SPUtil.putString(getApplicationContext(),"token1", "");
			SPUtil.putString(getApplicationContext(),"token2", "");
			SPUtil.putString(getApplicationContext(),"name", "");
			SPUtil.putString(getApplicationContext(),"icon", "");
			SPUtil.putString(getApplicationContext(), "role", "");
			Intent intent=new Intent(mContext,StartActivity.class);
			startActivity(intent);
			RongIM.getInstance().logout();
			analysisActivity.this.finish();
	    }

	}

}
