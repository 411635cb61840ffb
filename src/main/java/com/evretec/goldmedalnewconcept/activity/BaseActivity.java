/*
 * Base for the app's activities, which reports to a server when a user session starts and ends.
 * onResume sends a start request when the app is in the foreground and the stored
 * isAppOnForeground flag is false, then sets the flag; the rid and testflag in the reply are
 * stored. onStop, when the top task belongs to another package, and any screen-off broadcast both
 * clear the flag and send an end request with the stored rid and username. The flag is read and
 * written through SPUtils rather than held in a field, which pairs start and end requests across
 * activities. Umeng's MobclickAgent is told about every resume and pause.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.evretec.goldmedalnewconcept.bean.HomeWorkRespons;
import com.evretec.goldmedalnewconcept.bean.timeresq;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {

	/**
	 * Set from the start reply and also stored under "rid", which is the value the end requests
	 * read.
	 */
	private String rid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter screenOnFilter = new IntentFilter("android.intent.action.SCREEN_ON");
		IntentFilter screenOffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
		IntentFilter userPresentFilter = new IntentFilter("android.intent.action.USER_PRESENT");
		// The receiver is registered once per filter. A single unregisterReceiver call in
		// onDestroy removes all three registrations.
		registerReceiver(this.myReceiver, screenOnFilter);
		registerReceiver(this.myReceiver, screenOffFilter);
		registerReceiver(this.myReceiver, userPresentFilter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
	    List<ActivityManager.RunningTaskInfo> task_info = am.getRunningTasks(20);                    
	    // The first entry returned by getRunningTasks is the task now in front, so its top
	    // activity's package shows whether the user left the app.
	    String running_activity_name = task_info.get(0).topActivity.getPackageName(); 
		Log.e("test", "onStop+onStop=onStop");
		// The top task is still this app, for example while moving to another of its activities,
		// so nothing is sent.
		if(getPackageName().equals(running_activity_name)){
		}else{
			SPUtils.put(this, "isAppOnForeground", false);
			Log.e("test", "onStop+onStop=onStoponStoponStop");
			//系统时间记录
			OkHttpClient mOkHttpClient = new OkHttpClient();
			final Request request = new Request.Builder()
			        .url("http://m.service.example:8080/User_Manage/UserOnline/SaveUserOnlineEnd.aspx?rid="+SPUtils.getString(this,"rid")+"&account="+SPUtils.getString(this,"username"))
			        .build();
			Call call = mOkHttpClient.newCall(request);
			call.enqueue(callBackSystemTimefinish);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Both checks are needed: the process must really be in the foreground, and the flag must
		// show that a session was ended. This sends only one start request per return to the app.
		if(isAppOnForeground()&&!SPUtils.getBoolean(this, "isAppOnForeground")){
			Log.e("test", "ConfigConstant.ISAPPONFOREGROUND=false");
			SPUtils.put(this, "isAppOnForeground", true);
			OkHttpClient mOkHttpClient = new OkHttpClient();
			final Request request = new Request.Builder()
			        .url("http://m.service.example:8080/User_Manage/UserOnline/InitUserOnlineBegin.aspx?account="+SPUtils.getString(this,"username")+"-android")
			        .build();
			Call call = mOkHttpClient.newCall(request);
			call.enqueue(callBackSystemTime);
		}
		
	}
	
	
	/**
	 * Only SCREEN_OFF acts; screen-on and user-present do nothing. Turning the screen off ends the
	 * session even while the app is on top. Because the flag is cleared, the next onResume starts
	 * a new session.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver(){    
        public void onReceive(Context context, Intent intent) {    
            String action = intent.getAction();    
            if(Intent.ACTION_SCREEN_ON.equals(action)){    
            }else if(Intent.ACTION_SCREEN_OFF.equals(action)){    
                Log.e("test", "屏幕变黑");     
                // 获取ActivityManager
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
                // 得到最前端的Activity
                List<ActivityManager.RunningTaskInfo> task_info = am.getRunningTasks(20);                    
                String running_activity_name = task_info.get(0).topActivity.getPackageName();  
                Log.e("test", "onStop+onStop=onStop");
                // Uses BaseActivity.this because this code runs inside the anonymous receiver.
                SPUtils.put(BaseActivity.this, "isAppOnForeground", false);
                Log.e("test", "onStop+onStop=屏幕变黑onStoponStoponStop");
    			//系统时间记录
    			OkHttpClient mOkHttpClient = new OkHttpClient();
    			final Request request = new Request.Builder()
    			        .url("http://m.service.example:8080/User_Manage/UserOnline/SaveUserOnlineEnd.aspx?rid="+SPUtils.getString(BaseActivity.this,"rid")+"&account="+SPUtils.getString(BaseActivity.this,"username"))
    			        .build();
    			Call call = mOkHttpClient.newCall(request);
    			call.enqueue(callBackSystemTimefinish);
            }else if(Intent.ACTION_USER_PRESENT.equals(action)){    
            }    
        }
    };
	
	/**
	 * 判断本应用是否在前台运行
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		// Returns true only when a process named exactly like the package has
		// IMPORTANCE_FOREGROUND. A null process list counts as not in the foreground.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断指定的activity是否在最前端运行
	 */
	protected boolean isTopActivity(){
		// Compares the top activity of the front task against this fixed class name.
		String className = "com.evretec.management.WordsYuxiActivity";
        ActivityManager activityManager =(ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE );       
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);  
        if(tasksInfo.size()>0){  
            System.out.println("---------------包名-----------"+tasksInfo.get(0).topActivity.getPackageName());  
            if(className.equals(tasksInfo.get(0).topActivity.getClassName()))  
                return true;  
        }  
        return false;  
	}
	
	
	/**
	 * The end-request callback ignores both success and failure.
	 */
	com.squareup.okhttp.Callback callBackSystemTimefinish = new com.squareup.okhttp.Callback() {

		@Override
		public void onResponse(Response arg0) throws IOException {
		}

		@Override
		public void onFailure(Request arg0, IOException arg1) {
		}
	};
	com.squareup.okhttp.Callback callBackSystemTime = new com.squareup.okhttp.Callback() {

		@Override
		public void onResponse(Response arg0) throws IOException {
			String json = arg0.body().string();
			Gson gson = new Gson();
			try {
				// The same JSON is parsed twice, once for rid and once for testflag. testflag is
				// stored as "haveHomeWork".
				timeresq fromJson = gson.fromJson(json, timeresq.class);
				rid = fromJson.rid;
				SPUtils.put(BaseActivity.this,"rid", rid);
				HomeWorkRespons mHomeWorkRespons = gson.fromJson(json, HomeWorkRespons.class);
				SPUtils.put(getApplicationContext(), "haveHomeWork", mHomeWorkRespons.testflag);
				Log.i("testtime", "ddfs"+SPUtils.getString(getApplicationContext(), "haveHomeWork"));
			} catch (Exception e) {
				// an empty or unreadable reply changes nothing, as a failed request does
			}
		}

		@Override
		public void onFailure(Request arg0, IOException arg1) {
		}
	};

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the "Receiver not registered" IllegalArgumentException is swallowed; any other one
		// is rethrown.
		try{
			unregisterReceiver(myReceiver);
		}catch(IllegalArgumentException e){
			if(e.getMessage().contains("Receiver not registered")){
			}else{
				throw e;
			}
		}
	}
	
	
	
}
