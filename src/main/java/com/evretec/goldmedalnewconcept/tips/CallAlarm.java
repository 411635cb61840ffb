package com.evretec.goldmedalnewconcept.tips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 记事本提醒的闹钟到点时收到广播，打开 AlarmAlert 响铃并显示这条记事的标题和内容
 */
public class CallAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent alarmIntent = new Intent(context, AlarmAlert.class);
		alarmIntent.putExtra("content", intent.getStringExtra("content"));
		alarmIntent.putExtra("title", intent.getStringExtra("title"));
		alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alarmIntent);
	}
}
