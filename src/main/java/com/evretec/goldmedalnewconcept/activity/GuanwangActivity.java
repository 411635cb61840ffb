/*
 * Shows the page at Constant.SERVER_183 in a WebView and drives a progress bar while it loads. The
 * back icon and the system back key both go through onBackPressed. It steps back through the page
 * history before it closes the screen.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.constant.Constant;
import com.evretec.goldmedalnewconcept.utils.MyWebViewClient;

/**
 * 官方网站：在 WebView 中打开
 */
public class GuanwangActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private ProgressBar mProgress;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanwang);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mProgress = (ProgressBar) findViewById(R.id.mProgress);
		webView = (WebView) findViewById(R.id.webView);
		iv_back.setOnClickListener(this);

		// JavaScript is enabled. A wide viewport together with overview mode makes pages start out
		// fitted to the screen width.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new MyWebViewClient(mProgress));
		// The progress bar is handed to MyWebViewClient as well. The chrome client sets it from
		// the 0 to 100 load progress.
		webView.setWebChromeClient(new WebChromeClient() {
			// 网页加载时进度条变化
			public void onProgressChanged(WebView view, int newProgress) {
				mProgress.setProgress(newProgress);
			}
		});
		webView.loadUrl(Constant.SERVER_183);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Example: after following two links, the first two back presses return to earlier pages,
		// and the third press closes the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
