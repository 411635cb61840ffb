/*
 * Clears the notification with ID 1, shows a short toast and finishes during onCreate, so no
 * screen of its own is ever displayed.
 */
package com.evretec.goldmedalnewconcept.tips;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.widget.Toast;

public class EX05_08_2 extends Activity{
	 protected void onCreate(Bundle savedInstanceState) {
		 	 super.onCreate(savedInstanceState);
	         
	         //获得NotificationManager的引用，用于管理Notification
	         myNotiManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	         
	         //取消ID为1的Notification
	         myNotiManager.cancel(1);
	         Toast.makeText(this, "模拟MSN2", Toast.LENGTH_SHORT).show();
	         System.out.println("this is EX05_08_2");
	         // Calling finish inside onCreate closes the activity before it becomes visible.
	         finish();
	 }

	
	NotificationManager myNotiManager;//通知管理器
}
