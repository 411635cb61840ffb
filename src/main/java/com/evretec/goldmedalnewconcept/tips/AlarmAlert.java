package com.evretec.goldmedalnewconcept.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evretec.goldmedalnewconcept.R;

/**
 * Full-screen reminder activity: plays the default alarm ringtone in a loop and shows a dialog
 * whose button stops playback and closes the screen.
 */
public class AlarmAlert extends Activity {
	MediaPlayer mMediaPlayer = new MediaPlayer(); 
    protected void onCreate(Bundle savedInstanceState) 
    { 
        super.onCreate(savedInstanceState); 
      //获取传递intent对象 
        Intent intent = getIntent();
        //获取intent里面携带的数据 
        content=intent.getStringExtra("content");
        title=intent.getStringExtra("title");
        // Missing or empty extras fall back to fixed reminder text, so the dialog always has a
        // title and message.
        if(TextUtils.isEmpty(content)||content==null){
      	  content="备忘录事件";
        }
        if(TextUtils.isEmpty(title)||title==null){
      	  title="备忘录提醒";
        }
        
        // Looping keeps the alarm sounding until the user taps the dialog button or closes the screen.
        mMediaPlayer.setLooping(true); 
      //获取默认闹钟铃声的Uri 
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM); 
        // Any failure to load or play the ringtone is only logged; the dialog is still shown
        // without sound.
        try { 
        System.out.println("Timedown "+alert.toString()); 
            mMediaPlayer.setDataSource(this,alert); 
            mMediaPlayer.prepare(); 
            mMediaPlayer.start();
        } catch(Exception ex) { 
        	System.out.println("Timedown "+ex.toString());
        }
        
        
        new AlertDialog.Builder(this).setIcon(R.drawable.iconjpj).setTitle(title).setMessage(content).setPositiveButton("知道了", new  DialogInterface.OnClickListener() 
        { 
        public void onClick(DialogInterface dialog, int whichButton) 
        { 
            // Stop and release here, since the player is not used again once the activity
            // finishes.
            mMediaPlayer.stop(); 
            mMediaPlayer.release();
            AlarmAlert.this.finish();
        } 
        }).setOnCancelListener(new DialogInterface.OnCancelListener()
        {
        public void onCancel(DialogInterface dialog)
        {
            // The back key closes the screen as the button does; onDestroy stops the sound.
            AlarmAlert.this.finish();
        }
        }).show(); 
    } 

    protected void onDestroy()
    {
        super.onDestroy();
        // release also stops a player that is still sounding; releasing it again after the button
        // has released it does nothing.
        mMediaPlayer.release();
    }
    private String content;
    private String title;

}
