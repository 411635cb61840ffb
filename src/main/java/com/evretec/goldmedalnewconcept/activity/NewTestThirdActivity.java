/*
 * Shows a lesson test in a WebView, after first reporting the user's account, exam type and lesson
 * id to the server through a hidden second WebView. onCreate starts the hidden request and the
 * visible page load one after the other, and neither waits for the other. Subclasses can override
 * the three protected hooks to change the type, page name and lesson id, which onCreate reads
 * while building both URLs. The page calls back into the Android object to play audio. The one
 * MediaPlayer is shared with onStop, which frees it, and onDestroy blanks and destroys both
 * WebViews.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.constant.NetConstant;
import com.evretec.goldmedalnewconcept.utils.MyWebViewClient;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import java.io.IOException;

/**
 * 单元测试：先把账号、类型和课时传给服务器，再打开 H5 测试页面；页面通过 Android.showToast 播放音频
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewTestThirdActivity extends BaseActivity {

	private TextView tv_back, tv_title;
	private ProgressBar mprogressBar;
	private WebView webView_req;
	private WebView webView;
	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newtestthird);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mprogressBar = (ProgressBar) findViewById(R.id.mProgress);
		webView_req = (WebView) findViewById(R.id.webView_req);
		webView = (WebView) findViewById(R.id.webView);

		tv_title.setText(getIntent().getStringExtra("LESSON_NAME"));
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This view stays hidden. It only loads the query URL so the server receives account (from
		// SPUtils), type and lessonid (from the overridable hooks).
		webView_req.getSettings().setJavaScriptEnabled(true);
		webView_req.setVisibility(View.GONE);
		webView_req.loadUrl(NetConstant.H5 + "App_Class/H5/ReqParaFromApp.aspx?account="
				+ SPUtils.getString(this, "username") + "&type=" + examType() + "&lessonid=" + lessonId());

		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setUseWideViewPort(true);
		// MyWebViewClient gets the same progress bar that the chrome client below fills with each
		// progress value from 0 to 100.
		webView.setWebViewClient(new MyWebViewClient(mprogressBar));
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				mprogressBar.setProgress(newProgress);
			}
		});
		// Page scripts can reach WebAppInterface as the global object Android, so the page plays
		// audio by calling Android.showToast(path).
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");
		webView.loadUrl(NetConstant.H5 + "html5/AndroidPage/" + pageName() + ".html");
	}

	protected String lessonId() {
		return getIntent().getStringExtra("LESSON_ID");
	}

	protected String examType() {
		return "1";
	}

	protected String pageName() {
		return "Android_page_unitTest";
	}

	public class WebAppInterface {
		Context mContext;

		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Play an audio file requested by the web page */
		@JavascriptInterface
		public void showToast(final String toast) {
			// Each call frees the previous player first, so only one clip plays at a time and a
			// new request cuts off the old one.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			String path;
			// Full URLs are played as given. Any other value is taken as relative to the html5
			// folder, e.g. "a/1.mp3" becomes NetConstant.H5 + "html5/a/1.mp3".
			if (toast.startsWith("http")) {
				path = toast;
			} else {
				path = NetConstant.H5 + "html5/" + toast;
			}
			try {
				mediaPlayer.setDataSource(path);
				// prepare() is synchronous, so start() runs only once the source is ready. Any of
				// the three caught failures is printed, and the new player is left unstarted.
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping the activity stops and frees the player. Nulling it lets the next showToast
		// skip the release step.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading about:blank before destroy stops any page content still running in either view.
		webView_req.loadUrl("about:blank");
		webView.loadUrl("about:blank");
		webView_req.destroy();
		webView.destroy();
	}
}
