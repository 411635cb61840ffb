/*
 * Shows a favourites page in a WebView and lets that page play audio through a JavaScript bridge.
 * onCreateView sets up two WebViews, hides the first and loads the list page into the second,
 * whose load progress drives the progress bar. The page calls the bridge's showToast with an audio
 * path, and the fragment keeps one shared MediaPlayer that each call replaces and that onStop
 * releases.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.utils.MyWebViewClient;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import java.io.IOException;

public class MineShoucangTestFragment extends Fragment {

	View rootView;
	private WebView webView;
	private WebView webView2;
	private ProgressBar mprogressBar;
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private FrameLayout video_fullView; // 全屏时视频加载view
	private MediaPlayer mediaPlayer;

	@SuppressLint("JavascriptInterface") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_sc_left, null);

		video_fullView = (FrameLayout) rootView
				.findViewById(R.id.video_fullView_sc);
		mprogressBar = (ProgressBar) rootView.findViewById(R.id.mProgress);
		webView = (WebView) rootView.findViewById(R.id.webView_sc);
		webView2 = (WebView) rootView.findViewById(R.id.webView_sc2);

		getActivity().getIntent().getIntExtra("lESSON_ID", 0);
		// The account parameter is the stored username inserted as is, and lessonid is sent empty.
		webView.loadUrl("http://m.lessonhost.example:8080/App_Class/H5/ReqParaFromApp.aspx?account="+SPUtils.getString(getActivity(), "username")+"&type=&lessonid="+"");

		WebSettings webSettings = webView.getSettings();
		WebSettings webSettings1 = webView2.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings1.setJavaScriptEnabled(true);
		
		webView2.getSettings().setJavaScriptEnabled(
				true); // 允许webView运行JS
		webView2.getSettings().setBuiltInZoomControls(true); // 是否支持webView缩放
		webView2.getSettings().setUseWideViewPort(true);
		
		webView2.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		
		webView2.loadData("", "text/html", null);
		webView2.loadUrl("javascript:alert(injectedObject.toString())");
		// MyWebViewClient receives the same progress bar that the chrome client below updates.
		webView2.setWebViewClient(new MyWebViewClient(mprogressBar));
		webView2.setWebChromeClient(new WebChromeClient() {
			// 网页加载时进度条变化
			public void onProgressChanged(WebView view, int newProgress) {
				mprogressBar.setProgress(newProgress);
			}

		});
		
		// Only webView2 stays on screen; the first WebView still loads its URL but is hidden.
		webView.setVisibility(View.GONE);

		// Page script reaches the bridge as Android.showToast(path); the interface is added before
		// the loadUrl below so the loaded page can see it.
		webView2.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
		webView2.loadUrl("https://m.lessonhost.example:8080/html5/AndroidPage/Android_page_keepList.html");
		return rootView;
	}

	/**
	 * Bridge object handed to webView2; its method runs on a WebView background thread, not the UI
	 * thread, and shares mediaPlayer with onStop.
	 */
	public class WebAppInterface {
		Context mContext;
		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Play an audio file requested by the web page */
		@JavascriptInterface
		public void showToast(final String toast) {

			// 先释放上一个播放器
			if (mediaPlayer != null) {
				// Only one player exists at a time: the previous one is released before a new one
				// is built, so a new request cuts off any sound still playing.
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			final String path;

			// Any value starting with "http" (https too) is used as a full URL; anything else is a
			// path under the fixed html5 base, e.g. "audio/a.mp3" becomes the base followed by
			// "audio/a.mp3".
			if ("http".equals(toast.substring(0, 4))) {
				path = toast;
			} else {
				path = "http://m.lessonhost.example:8080/html5/" + toast;
			}
			mediaPlayer.reset();// 重置为初始状态
			// prepare() is synchronous and blocks the bridge thread until the stream is ready; on
			// any caught error the trace is printed and the unplayed player stays in mediaPlayer
			// for the next call or onStop to release.
			try {
				// 设置音频文件到MediaPlayer对象中
				mediaPlayer.setDataSource(path);
				// 让MediaPlayer对象准备
				mediaPlayer.prepare();
				// 开始播放
				mediaPlayer.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Clearing cache and history and loading about:blank in both views stops page script and media
	 * while the fragment is paused.
	 */
	public void onPause() {
		super.onPause();
		webView.clearCache(true);
		webView.clearHistory();
		webView2.clearCache(true);
		webView2.clearHistory();
		webView.loadUrl("about:blank");
		webView2.loadUrl("about:blank");
	}
	
	public void onStop() {
		super.onStop();
		// Stop and release only if something was played; nulling the field keeps a later showToast
		// from releasing the same player again.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private WebChromeClient chromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int newProgress) {

		}
	};
	private WebViewClient client = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
		}
	};

}
