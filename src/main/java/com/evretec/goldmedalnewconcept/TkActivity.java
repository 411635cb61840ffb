/*
 * Hosts a page from a fixed HTTPS host in a WebView with JavaScript turned on, and pageName()
 * ("teacher-task" here) names the page to load. The page can reach the Java object exposed as
 * "Android": it asks for native screens by name through `item`, can close this screen, can jump to
 * ButtonActivity, or can log out by clearing stored account data. After each page load, the stored
 * account and name are escaped and passed to the page's alertName function. For full-screen video,
 * the chrome client saves the custom view and its callback in fields that the back-key handling
 * also reads. Back first leaves full screen; otherwise it blanks the page and finishes.
 */
package com.evretec.goldmedalnewconcept;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import io.rong.imkit.RongIM;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class TkActivity extends Activity {

	private WebView webView;
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private myWebChromeClient xwebchromeclient;
	/**
	 * Maps a page name sent from JavaScript to the activity class that showToast starts.
	 */
	private HashMap<String, Class<?>> item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tk);
			item = new HashMap<String, Class<?>>();
			item.put("question", questionActivity.class);
			item.put("student-practice", studentpracticeActivity.class);
			item.put("student-task", studenttaskActivity.class);
			item.put("student-test", studenttestActivity.class);
			item.put("student-record", studentrecordActivity.class);
			item.put("teacher-record", teacherrecordActivity.class);
			// "teacher-task" maps back to this class, so a request for it opens a further instance
			// of this activity on top.
			item.put("teacher-task", TkActivity.class);
			item.put("teacher-task-busyworkExam", teachertaskbusyworkExamActivity.class);
			item.put("teacher-task-busyworkExam-screen", teachertaskbusyworkExamscreenActivity.class);
			item.put("teacher-task-busyworkExam-sDetail", teachertaskbusyworkExamsDetailActivity.class);
			item.put("teacher-task-busyworkExam-sList", teachertaskbusyworkExamsListActivity.class);
			item.put("searchPeoper", searchPeoperActivity.class);
			item.put("score-report", scoreReportActivity.class);
			item.put("analysis", analysisActivity.class);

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

		// This second layout call replaces the NORMAL algorithm set above, because the last call
		// wins.
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		ws.supportMultipleWindows();
		ws.setSupportMultipleWindows(true);

		ws.setLoadsImagesAutomatically(true);

		xwebchromeclient = new myWebChromeClient();

		webView.setWebChromeClient(xwebchromeclient);
		webView.setWebViewClient(new myWebViewClient());
		// The page reaches this object as window.Android, and only methods marked
		// @JavascriptInterface are callable from it.
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");
		// The URL is the host prefix plus pageName() plus ".html", so a subclass that overrides
		// pageName reuses this whole setup for another page.
		webView.loadUrl("https://m.lesson-host.example:36356/" + pageName() + ".html");
	}

	/**
	 * Overridable hook that names the page to load; the default loads teacher-task.html.
	 */
	protected String pageName() {
		return "teacher-task";
	}

	public class myWebChromeClient extends WebChromeClient {

		// video will play in full screen mode
		// 播放网络视频时全屏会被调用的方法
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			TkActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			webView.setVisibility(View.INVISIBLE);
			// While a custom view is already held, a new request is turned down through its own
			// callback, and the first view and callback stay stored.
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
			// The guard makes repeated calls harmless; xCustomView is cleared before the callback
			// runs, so inCustomView reports false from then on.
			if (xCustomView == null)
				return;
			TkActivity.this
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
						.from(TkActivity.this);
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
			// Any URL outside the host prefix opens through ACTION_VIEW, and returning true keeps
			// the WebView from loading it; for example, a link to another site leaves the app's
			// browser view.
			if (!url.startsWith("https://m.lesson-host.example:36356/")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			view.loadUrl(url);
			return false;
		}
		/**
		 * 页面加载完成后，把账号和姓名传给页面
		 */
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Missing keys read as "", and escapeJs keeps a quote inside a name from ending the
			// JavaScript string literal early.
			webView.loadUrl("javascript:alertName('"+escapeJs(SPUtil.getString(getApplicationContext(), "account", ""))+"','"+escapeJs(SPUtil.getString(getApplicationContext(), "name", ""))+"')");
		}

	}

	// Escapes a value for use inside a single-quoted JavaScript string
	private String escapeJs(String value) {
		// String.valueOf turns null into "null". Backslashes are doubled first so the ones added
		// for quotes and line breaks are not doubled again; for example, it's becomes it\'s.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		// Portrait is requested again here even when onHideCustomView returned early because no
		// view was held.
		xwebchromeclient.onHideCustomView();
		TkActivity.this
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		super.onResume();
		webView.onResume();
		webView.resumeTimers();

		// A landscape request, as set for full-screen video, is kept; any other orientation
		// becomes portrait.
		if (TkActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			TkActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		// pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
		// undoes it with resumeTimers.
		webView.pauseTimers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.onDestroy();
		// The page is blanked and both clients are detached before destroy, so the WebView no
		// longer refers to this activity's handlers.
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
			// Back leaves full-screen video first and consumes the key; otherwise it blanks the
			// page and finishes. Every path except the full-screen case returns false.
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
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Open the activity mapped to the given page name */
		@JavascriptInterface
		public void showToast(String toast) {

			// Despite its name, this starts the activity mapped to the given page name and logs
			// that name.
			Intent intent = new Intent(TkActivity.this,item.get(toast));
			startActivity(intent);
			Log.e("showToast", toast);
		}

		@JavascriptInterface
		public void finishActivity(){
			// Called from the page to close this screen.
			TkActivity.this.finish();
			Log.e("finishActivity", "run");
		}

		@JavascriptInterface
		public void IntentButtonActivity(){
			Log.e("IntentButtonActivity", "run");
			// Opens ButtonActivity and closes this screen.
			Intent intent=new Intent(TkActivity.this,ButtonActivity.class);
			startActivity(intent);
			TkActivity.this.finish();
		}

		/**
		 * 注销是将本地存储的所有信息清空即可实现
		 */
		@JavascriptInterface
	    public void ExitLogin(){
			Log.e("ExitLogin", "ExitLogin");
	    	// Both preference helpers are cleared: login flag off, tokens, names, both friend-list
	    	// keys and the role emptied, and haveHomeWork reset to "0". The start screen is then
	    	// launched before the RongIM logout and finish.
	    	SPUtils.put(TkActivity.this,"is_login_on",false);
			SPUtils.put(TkActivity.this,"usertoken","");
			SPUtils.put(TkActivity.this,"username","");
			SPUtils.put(TkActivity.this,"Friendlistjson","");
			SPUtils.put(TkActivity.this,"friendlistjson","");

			SPUtils.put(TkActivity.this,"haveHomeWork","0");
			SPUtil.putString(getApplicationContext(), "account", "");
			SPUtil.putString(getApplicationContext(),"token1", "");
			SPUtil.putString(getApplicationContext(),"token2", "");
			SPUtil.putString(getApplicationContext(),"name", "");
			SPUtil.putString(getApplicationContext(),"icon", "");
			SPUtil.putString(getApplicationContext(), "role", "");
			Intent intent=new Intent(TkActivity.this,StartActivity.class);
			startActivity(intent);
			RongIM.getInstance().logout();
			TkActivity.this.finish();
	    }

	}

}
