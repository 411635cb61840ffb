/*
 * Shows the application label and the package version name, with a back control that closes the
 * screen.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends Activity {

	private TextView tv_back, tv_appname, tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_appname = (TextView) findViewById(R.id.tv_appname);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The label is loaded from the application info through the package manager.
		tv_appname.setText(getApplicationInfo().loadLabel(getPackageManager()));
		// If the package manager cannot find this package, the version text stays as laid out and
		// the exception is only printed.
		try {
			tv_version.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
