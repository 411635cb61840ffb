package com.evretec.goldmedalnewconcept.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.tips.EX05_08_1;

/**
 * 定时通知：过了指定的毫秒数后在通知栏发出提醒。
 * 通知的 id 是 0，点击后打开 EX05_08_1，由它取消 id 为 0 的通知。
 */
public class NotificationServiceUtil {

	private static final int NOTIFICATION_ID = 0;
	private static final String CHANNEL_ID = "timer_notification";

	/**
	 * @param context
	 * @param delay 延时，毫秒
	 * @param text 提醒内容
	 * @param requestCode 点击通知时的 PendingIntent 请求码
	 */
	public static void invokeTimerNotification(Context context, int delay, final String text, final int requestCode) {
		final Context appContext = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				showNotification(appContext, text, requestCode);
			}
		}, delay);
	}

	private static void showNotification(Context context, String text, int requestCode) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, EX05_08_1.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, flags);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "学习提醒",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.iconjpj)
				.setContentTitle("学习提醒")
				.setContentText(text)
				.setTicker(text)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(contentIntent);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
