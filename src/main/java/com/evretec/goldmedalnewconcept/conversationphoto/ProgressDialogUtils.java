/*
 * Holds one static progress dialog; each show call replaces the reference with a new dialog, and
 * dismiss closes only the most recent one.
 */
package com.evretec.goldmedalnewconcept.conversationphoto;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {
	public static ProgressDialog dialog;

	public static void showProgressdialog(Context mContext, String message) {
		dialog = new ProgressDialog(mContext);
		dialog.setTitle("提示");
		dialog.setMessage(message);
		dialog.show();
	}

	public static void dissProgressdialog() {
		// Must follow a show call, since dialog is null until then.
		dialog.dismiss();
	}
}
