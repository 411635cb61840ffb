/*
 * Clears the notification with ID 0, shows a short toast and closes itself, all within onCreate,
 * so the activity never presents a screen of its own.
 */
package com.evretec.goldmedalnewconcept.tips;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.widget.Toast;

public class EX05_08_1 extends Activity{
		 protected void onCreate(Bundle savedInstanceState) {
			 	 super.onCreate(savedInstanceState);
		         
		         //获得NotificationManager的引用，用于管理Notification
		         myNotiManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		         
		        
		         //取消ID为0的Notification
		         myNotiManager.cancel(0);
		         Toast.makeText(this, "模拟MSN", Toast.LENGTH_SHORT).show();
		         System.out.println("this is EX05_08_1");
		         // Finishing inside onCreate ends the activity before it is shown.
		         finish();
		 }

		
		NotificationManager myNotiManager;//通知管理器
}
