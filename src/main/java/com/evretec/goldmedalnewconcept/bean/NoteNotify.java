package com.evretec.goldmedalnewconcept.bean;

import android.app.AlarmManager;
import android.app.PendingIntent;

/**
 * A memo reminder that was set: the memo's date, the reminder time, and the alarm to cancel it
 * with. Not filled by Gson.
 */
public class NoteNotify {
	public String date;
	public String notify;
	public AlarmManager am;
	/**
	 * Cancelling needs this same AlarmManager and an equal PendingIntent.
	 */
	public PendingIntent sender;
}
