/*
 * Shows a fixed APK address, and when download is tapped, starts DownloadService with that address
 * in the "url" extra and tells the user the download began; back closes the screen.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.service.DownloadService;

/**
 * 应用下载：下载安装本应用的安卓版（与启动页的更新同一个下载地址和下载服务）
 */
public class AppdownloadActivity extends Activity implements View.OnClickListener {

	/**
	 * Used both for the displayed text and for the service request, so changing it changes both.
	 */
	private static final String APK_URL = "http://update.example:8080/Appandroid/app.apk";

	private ImageView iv_back;
	private TextView tv_url;
	private TextView tv_download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appdownload);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_url = (TextView) findViewById(R.id.tv_url);
		tv_download = (TextView) findViewById(R.id.tv_download);
		tv_url.setText(APK_URL);
		iv_back.setOnClickListener(this);
		tv_download.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_download:
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("url", APK_URL);
			// startService ties the work to the service rather than to this activity's lifetime.
			startService(intent);
			Toast.makeText(this, "开始下载，完成后安装", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
