/*
 * Shared base for pages that show a URL in a WebView: subclasses assign webView in onCreate and
 * call setUpWebView, and the base forwards pause, resume and destroy to that WebView.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在 WebView 中播放一个地址的页面（教师风采视频、直播、直播回放）共用：WebView 的设置，随页面暂停、恢复和销毁
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class WebPageActivity extends Activity {

	/** 子类在 onCreate 里找到它，再调 setUpWebView */
	protected WebView webView;

	/**
	 * 可运行 JS，链接在本页内打开
	 */
	protected void setUpWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading a blank page first replaces the current one, so its media stops before destroy.
		webView.loadUrl("about:blank");
		webView.destroy();
	}
}
