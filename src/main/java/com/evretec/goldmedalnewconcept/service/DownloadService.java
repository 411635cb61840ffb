package com.evretec.goldmedalnewconcept.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：把 extra "url" 指向的文件下载到外部存储根目录（文件名取地址的最后一段），
 * 在子线程里下载，完成后交给系统安装并停止服务。
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent.getStringExtra("url");
		new Thread() {
			@Override
			public void run() {
				try {
					File apk = download(url);
					startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk),
							"application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (Exception e) {
					Log.e("DownloadService", "下载失败 " + url, e);
				}
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private File download(String url) throws Exception {
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream is = conn.getInputStream();
		OutputStream os = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} finally {
			os.close();
			is.close();
			conn.disconnect();
		}
		Log.i("DownloadService", "下载完成 " + file.getAbsolutePath());
		return file;
	}
}
