package com.evretec.goldmedalnewconcept.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.evretec.goldmedalnewconcept.R;

/**
 *  <br>类功能描述:控件帮助类，封装耗时对话框和Toast
 */
public class UiHelper
{    
    
    private static Toast toast;
    
    private static Dialog mProgressDialog;
    
    /**
     * 显示耗时对话框
     * @param context
     * @param msg 提示信息
     */
    public static synchronized void showDialog(Context context, String msg) {
        // Each call builds a new dialog and replaces the stored one, so one still showing is
        // dismissed first.
        dismissDialog();
        LoadingDialog dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMsg(msg);
        dialog.setCancelable(true);
        mProgressDialog = dialog;
        if (mProgressDialog != null) {
            mProgressDialog.show();
       }
    }
    
    /**
     * 隐藏耗时对话框
     */
    public static synchronized void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try
            {
                // dismiss can throw IllegalArgumentException if the dialog's window is no longer
                // attached; it is caught and logged.
                mProgressDialog.dismiss();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Toast提示
     * @param context
     * @param content Toast提示内容
     */
    public static void toast(Context context, String content) {
        // Each call replaces the stored toast and does not cancel the previous one, so toasts can
        // queue.
        toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    
}
