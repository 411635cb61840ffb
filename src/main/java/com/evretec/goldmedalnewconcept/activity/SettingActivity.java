/*
 * Shows the cache size reported by DataCleanManager, opens the message settings screen, and clears
 * the cache on request, then re-reads the size.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.utils.DataCleanManager;

/**
 * 设置：消息设置、清除缓存
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private RelativeLayout rl_msgsetting;
	private RelativeLayout rl_clean;
	private TextView tv_show_cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_msgsetting = (RelativeLayout) findViewById(R.id.rl_msgsetting);
		rl_clean = (RelativeLayout) findViewById(R.id.rl_clean);
		tv_show_cache = (TextView) findViewById(R.id.tv_show_cache);
		iv_back.setOnClickListener(this);
		rl_msgsetting.setOnClickListener(this);
		rl_clean.setOnClickListener(this);
		showCache();
	}

	private void showCache() {
		// If measuring the cache fails, the error is only printed and the size text stays as the
		// layout set it.
		try {
			tv_show_cache.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_msgsetting:
			startActivity(new Intent(this, MsgSettingActivity.class));
			break;
		case R.id.rl_clean:
			try {
				// The size text is compared with the literal "0.0Byte" to detect an empty cache,
				// and that toast ends the case before anything is cleared.
				if ("0.0Byte".equals(DataCleanManager.getTotalCacheSize(this))) {
					Toast.makeText(this, "没有可清除的缓存", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			DataCleanManager.clearAllCache(this);
			// Re-reading the size after clearing updates the figure shown.
			showCache();
			Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
