/*
 * Shows a lesson's word-preview questions as swipeable cards in a ViewPager, lets the learner play
 * each word's audio, record and score their own reading with a SpeechEvaluator, and mark questions
 * as favourites on the server. init() starts two GET requests: callBackPre builds the pager
 * adapter from the question list, and callBackGetCollect fills favorList, which pageListener reads
 * to tick the favourite box on each page change. The pager has one extra trailing page; reaching
 * it hides the pager and opens a dialog to restart or leave. onResume and onPause bracket the
 * visit: onResume records a start time and asks the server for a record id (rid), and onPause adds
 * the elapsed time to a stored total and reports the end with that rid.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.sunflower.FlowerCollector;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.GetYuxiCollectResq;
import com.evretec.goldmedalnewconcept.bean.YuxiCollectListInfo;
import com.evretec.goldmedalnewconcept.bean.YuxiQuestionListInfo;
import com.evretec.goldmedalnewconcept.bean.YuxiResq;
import com.evretec.goldmedalnewconcept.bean.YuxiResq2;
import com.evretec.goldmedalnewconcept.bean.mineBasicInfoResp2;
import com.evretec.goldmedalnewconcept.bean.timeresq;
import com.evretec.goldmedalnewconcept.iflytek.ise.AVLoadingIndicatorView;
import com.evretec.goldmedalnewconcept.iflytek.ise.Result;
import com.evretec.goldmedalnewconcept.iflytek.ise.XmlResultParser;
import com.evretec.goldmedalnewconcept.ui.YuxiPager;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预习
 */
public class WordsYuxiActivity extends BaseActivity{
	
	/**
	 * Tag handed to the analytics page start/end calls in onResume and onPause, so both calls use
	 * the same page name.
	 */
	private static String TAG = WordsYuxiActivity.class.getSimpleName();
	
	private ViewPager vip_yuxi;
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private TextView tv_word_back,tv_word_title,tv_page;
	private int lessonId; 
	
	/**
	 * Set to 1 while a speech evaluation runs and back to 0 by the evaluator listener; the first
	 * adapter's word-audio click handlers skip playback while it is 1.
	 */
	private int State = 0;
	private int recordState = 0;
	
	/**
     * 音效识别
     */
    private SpeechEvaluator mSpeechEvaluator;
    
    private TextView  mTvRecordTxt;
    private TextView mTvRecordDialogTxt;
    private Dialog mRecordDialog;
    
    private Button mBtnPlayRecord,mBtnStartRecord;
    
    
    
    private float recodeTime = 0.0f; //录音的时长
    private double voiceValue = 0.0; //麦克风获取的音量值
    private boolean playState = false; //是否正在播放录音
    private boolean moveState = false; //手指是否移动
    private float downX;
    /**
     * Becomes 1 once the "1/N" counter has been written for page 0, so rebuilding page 0 later
     * does not overwrite the counter set by pageListener.
     */
    private int firstPageShown = 0;
    private boolean checked = false;
    private ImageView mIvRecVolume;
    private AVLoadingIndicatorView avind;
    private TextView tv_score;
    /**
     * Start of the current visit, set in onResume and subtracted in onPause to get the time spent
     * on this screen.
     */
    private long firstDate;
    private Toast mToast;
    /**
     * Pager positions the user ticked as favourite in this session; pageListener adds to it on
     * tick and removes from it on untick.
     */
    private List<Integer> shoucanglist;
    /**
     * Pager positions the user unticked in this session, kept opposite to shoucanglist: each tick
     * removes the position here, each untick adds it.
     */
    private List<Integer> celshoucanglist;
	private CheckBox cb_yuxi_collect;
	private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
    
    private LinearLayout ll_words,ll_learn;
    
    /**
     * Parsed question response from callBackPre; both adapters and pageListener read QUESTION_LIST
     * from it, so it must be set before any page is built.
     */
    private YuxiResq yuxiResq;
    private YuxiPager yuxiPager;
    
    /**
     * Record id returned by the start-time request in onResume; onPause sends it back so the
     * server can close the same record.
     */
    private String rid;
    
    @Override
	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yuxi);
		mToast = Toast.makeText(this,"",Toast.LENGTH_LONG);
		shoucanglist = new ArrayList<Integer>();
		celshoucanglist = new ArrayList<Integer>();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.base_color);
        
		init();
		setParams();
		
		//播放
		mBtnPlayRecord = (Button) findViewById(R.id.record_play);
		//录音
		mBtnStartRecord = (Button) findViewById(R.id.record_start);
		
		mBtnPlayRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// First press starts playback of the recorded file; a press while playState is
				// true takes the else branch, which only clears the flag and restores the label.
				if (!playState) {
					// Any earlier player is stopped and released and a fresh one created, so
					// setDataSource is always called on an idle player.
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
						mMediaPlayer = null;
						System.gc();
						mMediaPlayer = new MediaPlayer();

					}
					if (mMediaPlayer == null) {
						mMediaPlayer = new MediaPlayer();
					}
					mMediaPlayer.reset();

					try {
						// getAmrPath() points at the same file that setParams() gives the
						// evaluator as ISE_AUDIO_PATH, so this plays back the learner's last
						// evaluated recording.
						mMediaPlayer.setDataSource(getAmrPath());
						mMediaPlayer.prepareAsync();
						mBtnPlayRecord.setText("正在播放");
						playState = true;

						mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mMediaPlayer.start();
							}
						});
						mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								// Cleanup runs only if playState is still true; if the user
								// already pressed again, the flag is false and the player is left
								// as it is.
								if (playState) {
									mBtnPlayRecord.setText("播放声音");
									playState = false;
									mMediaPlayer.stop();
									mMediaPlayer.release();
									mMediaPlayer = null;
									System.gc();
								}
							}
						});

					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {

						playState = false;

					} else {
						playState = false;
					}
					mBtnPlayRecord.setText("播放录音");
				}
			}
		});
		
		mBtnStartRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Vibrates for 500 ms as feedback that recording is starting.
				Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
				// The loading animation stays up until the evaluator listener's onResult or
				// onError hides it.
				avind.setVisibility(View.VISIBLE);//加载动画
				
				tv_score.setVisibility(View.INVISIBLE);//隐藏得分
				if (mSpeechEvaluator != null) {
					State = 1;
					// Builds the text to score from the word in the title bar under a "[word]"
					// header line, which matches the read_word category set in setParams(); e.g.
					// title "apple" gives "[word]\r\napple".
					String evaText = "[word]\r\n" + tv_word_title.getText().toString();
					mSpeechEvaluator.startEvaluating(evaText, null, mEvaluatorListener);
				}
			}
		});
	}

      
	/**
	 * Returns the fixed path of the evaluator's saved recording on external storage; the File
	 * wrapper only normalises it to an absolute path.
	 */
	private String getAmrPath(){
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/msc/ise.wav");
        return file.getAbsolutePath();
    }  
	/**
	 * Reads the lesson id, then requests the question list (handled by callBackPre) and this
	 * lesson's favourites (handled by callBackGetCollect); both replies arrive later, so views
	 * used in the callbacks are looked up here before they return.
	 */
	public void init(){
		Bundle extras = getIntent().getExtras();
		// getExtras() must be non-null and hold an int under this exact key; a missing key yields
		// 0.
		lessonId= extras.getInt("lESSON_ID");
		HttpUtils httpUtils = new HttpUtils();
		// Sets the xUtils response cache lifetime for this client to 1000 ms, so a repeat request
		// within a second can be served from cache.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET,
				"https://m.lesson-server.example:8080/App_Class/UnitTest/GetLessonPreQuestion.aspx"+"?lessonid="+lessonId+"&account="+SPUtils.getString(WordsYuxiActivity.this, "username")+
					"&usertoken="+SPUtils.getString(WordsYuxiActivity.this, "usertoken"),
				callBackPre);
		vip_yuxi = (ViewPager) findViewById(R.id.vip_yuxi);
		tv_word_back = (TextView) findViewById(R.id.tv_word_back);
		tv_word_title = (TextView) findViewById(R.id.tv_word_title);
		tv_page = (TextView) findViewById(R.id.tv_page);
		cb_yuxi_collect = (CheckBox) findViewById(R.id.cb_yuxi_collect);
		tv_word_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//获取课时预习收藏
		HttpUtils httpUtils_getCollect = new HttpUtils();
		httpUtils_getCollect.configCurrentHttpCacheExpiry(1000);
		httpUtils_getCollect.send(HttpMethod.GET,
				"http://m.lesson-server.example:6060/Test_Bank/UnitTest/GetLessonPrepareQuestion.aspx"+
				"?lessonid="+ lessonId  +
				"&account="+SPUtils.getString(WordsYuxiActivity.this, "username"), 
				callBackGetCollect);
		tv_score = (TextView) findViewById(R.id.tv_score);
		avind = (AVLoadingIndicatorView) findViewById(R.id.avind);
	}
	
	/**
	 * Handles the question list: redirects to login on a session error, closes the screen on an
	 * empty list, otherwise installs the adapter and the page listener.
	 */
	private RequestCallBack<String> callBackPre = new RequestCallBack<String> () {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
			String json = responseInfo.result;
			Gson gson = new Gson();
			mineBasicInfoResp2 m = gson.fromJson(json, mineBasicInfoResp2.class);
			// The same JSON is parsed twice into different beans; either a result of "1" or a
			// resulttype of "2" sends the user to LoginActivity and ends this screen before the
			// question list is read.
			if ("1".equals(m.result)||"2".equals(gson.fromJson(json, YuxiResq2.class).resulttype)) {
				
				Intent intent = new Intent(WordsYuxiActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
				return;
			}
			yuxiResq = gson.fromJson(json, YuxiResq.class);
			list = yuxiResq.QUESTION_LIST;
			// An empty list shows the "content being edited" toast and closes the screen, so the
			// adapter is never built with zero questions.
			if (list.isEmpty()) {
				Toast.makeText(WordsYuxiActivity.this, "内容正在编辑中。。。", Toast.LENGTH_SHORT).show();
				finish();
			}else {
				// Seeds the title with the first question, because pageListener only updates it
				// when the page changes.
				tv_word_title.setText(yuxiResq.QUESTION_LIST.get(0).QUESTION_CONTENT);
				vip_yuxi.setAdapter(new PagerAdapter() {
					
					@Override
					public boolean isViewFromObject(View view, Object object) {
						return view==object;
					}
					
					@Override
					public int getCount() {
						// One page more than questions: with 5 questions, pages 0 to 4 hold words
						// and page 4+1 = 5 is blank, and selecting it triggers the end-of-preview
						// dialog in pageListener.
						return list.size()+1;
					}
					@Override
					public Object instantiateItem(ViewGroup container, final int position) {
						yuxiPager = new YuxiPager(WordsYuxiActivity.this);
						
						// Only real question pages are filled; the trailing page stays an empty
						// YuxiPager.
						if (position<list.size()){
							// Each question's DETAIL_LIST is read by fixed index 0 to 4, so it
							// must have at least five entries or get() throws; index 0 also serves
							// as the audio source for the two click handlers below.
							yuxiPager.setTv_soundmark(yuxiResq.QUESTION_LIST.get(position).DETAIL_LIST.get(3).DETAIL_CONTENT);
							yuxiPager.setTv_paraphrase(yuxiResq.QUESTION_LIST.get(position).DETAIL_LIST.get(2).DETAIL_CONTENT);
							yuxiPager.setTv_example(yuxiResq.QUESTION_LIST.get(position).DETAIL_LIST.get(4).DETAIL_CONTENT);
							yuxiPager.setIv_pic(WordsYuxiActivity.this,yuxiResq.QUESTION_LIST.get(position).DETAIL_LIST.get(1).DETAIL_CONTENT);
							yuxiPager.setBt_phonetic(yuxiResq.QUESTION_LIST.get(position).DETAIL_LIST.get(0).DETAIL_CONTENT);
							Button bt_phonetic = (Button) yuxiPager.getView().findViewById(R.id.bt_phonetic);
							ImageView iv_pic = (ImageView) yuxiPager.getView().findViewById(R.id.iv_pic); 
							iv_pic.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Word audio is ignored while an evaluation is running (State
									// == 1).
									if (State!=1) {
										try {
											if (mMediaPlayer == null) {
												mMediaPlayer = new MediaPlayer();
											}
											// Stops and resets a player that is mid-playback; the
											// unconditional reset that follows also handles a
											// player that is idle or finished.
											if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
												mMediaPlayer.stop();
												mMediaPlayer.reset();
											}
											mMediaPlayer.reset();
											// The position captured by this page, not the current
											// pager item, selects which word's audio plays.
											mMediaPlayer.setDataSource(yuxiResq.QUESTION_LIST.get(position).DETAIL_LIST.get(0).DETAIL_CONTENT);
											mMediaPlayer.prepareAsync();
											mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
												
												@Override
												public void onPrepared(MediaPlayer mp) {
													mMediaPlayer.start();
												}
											});
											mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
												
												@Override
												public void onCompletion(MediaPlayer mp) {
													Log.e("media", "uri===setOnCompletionListener");
												}
											});
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
							bt_phonetic.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (State!=1) {
									try {
										if (mMediaPlayer == null) {
											mMediaPlayer = new MediaPlayer();
										}
										if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
											mMediaPlayer.stop();
											mMediaPlayer.reset();
										}
										mMediaPlayer.reset();
										mMediaPlayer.setDataSource(yuxiResq.QUESTION_LIST.get(position).DETAIL_LIST.get(0).DETAIL_CONTENT);
										mMediaPlayer.prepareAsync();
										mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
											
											@Override
											public void onPrepared(MediaPlayer mp) {
												mMediaPlayer.start();
											}
										});
										mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
											
											@Override
											public void onCompletion(MediaPlayer mp) {
												Log.e("media", "uri===setOnCompletionListener");
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
									}
								}
							});
						}
						container.addView(yuxiPager.getView());
						//标题的显示
						if (position==0&&firstPageShown!=1) {
							tv_page.setText("当前:1/"+list.size()+"题--左滑下一题");
							firstPageShown=1;
							
						}
						
						// The checkbox has a single click listener, so this one, bound each time a
						// page is built, and the one bound in pageListener replace each other;
						// whichever ran last handles the next click.
						cb_yuxi_collect.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(((CheckBox) v).isChecked()) {
									//收藏课时预习习题
									HttpUtils httpUtils_collect = new HttpUtils();
									// Uses the pager's current item to choose the question id.
									String position2 = list.get(vip_yuxi.getCurrentItem()).QUESTION_ID;
									httpUtils_collect.configCurrentHttpCacheExpiry(1000);
									httpUtils_collect.send(HttpMethod.GET,
											"http://m.lesson-server.example:8080/User_Manage/UserFavor/SaveUserQuestion.aspx"+
											"?account="+SPUtils.getString(WordsYuxiActivity.this, "username")+
											"&lessonid="+lessonId+
											"&questionid="+position2+
											"&exam_type=3", 
											callBackCollect);
									
								}  else {
									// 取消收藏
									HttpUtils httpUtils_cancelCollect = new HttpUtils();
									String position2 = list.get(vip_yuxi.getCurrentItem()).QUESTION_ID;
									httpUtils_cancelCollect.configCurrentHttpCacheExpiry(1000);
									httpUtils_cancelCollect.send(HttpMethod.GET,
											"http://m.lesson-server.example:8080/User_Manage/UserFavor/CancelUserQuestion.aspx"+
											"?account="+SPUtils.getString(WordsYuxiActivity.this, "username")+
											"&lessonid="+lessonId+
											"&questionid="+position2+
											"&exam_type=3", 
											callBackCancelCollect);
								}
							}
						});
						
						
						return yuxiPager.getView();
					}
					
					@Override
					public void destroyItem(ViewGroup container, int position, Object object) {
						container.removeView((View) object);
					}
					@Override
					public int getItemPosition(Object object) {
						// POSITION_NONE makes the pager rebuild every page whenever the adapter's
						// data changes.
						return PagerAdapter.POSITION_NONE;
					}
				});
				vip_yuxi.setOnPageChangeListener(new OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						for (int i = 0; i < shoucanglist.size(); i++) {
							 if(position == shoucanglist.get(i)) {
								 cb_yuxi_collect.setChecked(true);
								 Log.e("test", "显示"+position);
							 }
						}
						for (int i = 0; i < celshoucanglist.size(); i++) {
							 if(position == celshoucanglist.get(i)) {
								 cb_yuxi_collect.setChecked(false);
								 Log.e("test", "隐藏"+position);
							 }
						}
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}
				});
				// setOnPageChangeListener keeps a single listener, so from here on pageListener
				// handles page changes.
				vip_yuxi.setOnPageChangeListener(pageListener);
				// ViewPager raises any limit below 1 to 1, so neighbouring pages are still built
				// ahead of time.
				vip_yuxi.setOffscreenPageLimit(0);
			}
			} catch (Exception e) {
				
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	};
	
	
	/**
	 * Only the first back press (repeat count 0) is handled, by closing the screen; every other
	 * key returns false so normal handling continues.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			System.gc();
		} else {
			flag = false;
		}
		return flag;
	}
	/**
	 * On each page change it syncs the favourite box with favorList, updates the title and
	 * counter, rebinds the favourite click handler to this position, opens the end dialog on the
	 * trailing page, and shows any score already recorded for the word.
	 */
	private OnPageChangeListener pageListener = new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(final int position) {
			Log.e("tttt", position+"position");
			
			// Starts unticked, then ticks if any favourite's QUESTION_CONTENT matches this page's
			// question; the position < list.size() check keeps the trailing blank page from
			// indexing past the list.
			cb_yuxi_collect.setChecked(false);
			if (favorList.size()>0) {
				for (YuxiCollectListInfo i : favorList) {
					if(position<list.size()&&list.get(position).QUESTION_CONTENT.equals(i.QUESTION_CONTENT)) {
						cb_yuxi_collect.setChecked(true);
					}
				}
			}
			if(position<list.size()){
				tv_word_title.setText(yuxiResq.QUESTION_LIST.get(position).QUESTION_CONTENT);
				tv_page.setText("当前:"+(position+1)+"/"+list.size()+"题--左滑下一题");
			}
			
			// The handler captures this page's position, so save and cancel requests send that
			// question's id.
			cb_yuxi_collect.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(((CheckBox) v).isChecked()) {
						//收藏课时预习习题
						HttpUtils httpUtils_collect = new HttpUtils();
						httpUtils_collect.configCurrentHttpCacheExpiry(1000);
						httpUtils_collect.send(HttpMethod.GET,
								"http://m.lesson-server.example:8080/User_Manage/UserFavor/SaveUserQuestion.aspx"+
								"?account="+SPUtils.getString(WordsYuxiActivity.this, "username")+
								"&lessonid="+lessonId+
								"&questionid="+list.get(position).QUESTION_ID+
								"&exam_type=3", 
								callBackCollect);
						
						//记录收藏的位置
						shoucanglist.add(position);
						
						Log.e("test", "添加"+position);
						
						for (int i = 0; i < celshoucanglist.size(); i++) {
							if(position == celshoucanglist.get(i)) {
								celshoucanglist.remove(i);
								Log.e("test", "删除"+position);
							}
						}
						
						
					} else {
						//取消收藏课时预习习题
						HttpUtils httpUtils_cancelCollect = new HttpUtils();
						httpUtils_cancelCollect.configCurrentHttpCacheExpiry(1000);
						httpUtils_cancelCollect.send(HttpMethod.GET,
								"http://m.lesson-server.example:8080/User_Manage/UserFavor/CancelUserQuestion.aspx"+
								"?account="+SPUtils.getString(WordsYuxiActivity.this, "username")+
								"&lessonid="+lessonId+
								"&questionid="+list.get(position).QUESTION_ID+
								"&exam_type=3", 
								callBackCancelCollect);
						for (int i = 0; i < shoucanglist.size(); i++) {
							if(position == shoucanglist.get(i)) {
								shoucanglist.remove(i);
								Log.e("test", "删除"+position);
							}
						}
						celshoucanglist.add(position);
					}
				}
			});
			
			// The trailing blank page ends the preview: the pager is hidden until the dialog's
			// restart button shows it again.
			if(position==list.size()){
				vip_yuxi.setVisibility(View.INVISIBLE);
				NormalDialogCustomAttr();
				
			}
			
			if (position == 0) {
				yuxiPager = null;
				yuxiPager = new YuxiPager(WordsYuxiActivity.this);
			}
			//显示已有的评测成绩
			if (iseScore.containsKey(tv_word_title.getText().toString())) {
				float tempSourceFloat = Float.parseFloat(iseScore.get(tv_word_title.getText().toString())); 
				float tempSourceFloat2 = (float) Math.round(tempSourceFloat* 10) / 10;
				tv_score.setText(tv_word_title.getText().toString()+"评测成绩为："+iseScore.get(tv_word_title.getText().toString())+"分");
				tv_score.setVisibility(View.VISIBLE);
			}else {
				tv_score.setVisibility(View.INVISIBLE);
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	
	/**
	 * Questions from the last successful callBackPre; adapters, page handlers and favourite
	 * requests all index into it by pager position.
	 */
	private ArrayList<YuxiQuestionListInfo> list = new ArrayList<YuxiQuestionListInfo>();
	
	
	
	
	/**
	 * After a successful save it shows a toast and refetches the favourites with
	 * callBackGetCollect, which also re-ticks the box when the first favourite is on the current
	 * page.
	 */
	protected RequestCallBack<String> callBackCollect = new RequestCallBack<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			logE("test", result);
			Toast.makeText(WordsYuxiActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
			HttpUtils httpUtils_getCollect = new HttpUtils();
			httpUtils_getCollect.configCurrentHttpCacheExpiry(1000);
			httpUtils_getCollect.send(HttpMethod.GET,
					"http://m.lesson-server.example:6060/Test_Bank/UnitTest/GetLessonPrepareQuestion.aspx"+
					"?lessonid="+ lessonId +
					"&account="+SPUtils.getString(WordsYuxiActivity.this, "username"), 
					callBackGetCollect);
			
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	};
	
	/**
	 * After a successful cancel it refetches the favourites with callBackGetCollect2, which only
	 * rebuilds favorList and leaves the checkbox as it is.
	 */
	protected RequestCallBack<String> callBackCancelCollect = new RequestCallBack<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			Toast.makeText(WordsYuxiActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
			HttpUtils httpUtils_getCollect = new HttpUtils();
			httpUtils_getCollect.configCurrentHttpCacheExpiry(1000);
			httpUtils_getCollect.send(HttpMethod.GET,
					"http://m.lesson-server.example:6060/Test_Bank/UnitTest/GetLessonPrepareQuestion.aspx"+
					"?lessonid="+ lessonId  +
					"&account="+SPUtils.getString(WordsYuxiActivity.this, "username"), 
					callBackGetCollect2);
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	};
	

	
	
	@Override
	protected void onResume() {
		//移动数据统计分析
        FlowerCollector.onResume(WordsYuxiActivity.this);
        FlowerCollector.onPageStart(TAG);
		super.onResume();
		// Looks the pager up again because onPause sets the field to null.
		vip_yuxi = (ViewPager) findViewById(R.id.vip_yuxi);
		
		firstDate = System.currentTimeMillis();
		
		// The grade id is the first four characters of the lesson id, so the lesson id must have
		// at least four digits or substring throws.
		String gradeid = String.valueOf(lessonId).substring(0,4);
		HttpUtils httpUtils_time = new HttpUtils();
		httpUtils_time.configCurrentHttpCacheExpiry(1000);
		httpUtils_time.send(HttpMethod.GET,
				"http://m.lesson-server.example:8080/User_Manage/UserOnline/InitInterfaceBegin.aspx"+
				"?msg=1"+
				"&type=3"+
				"&account="+SPUtils.getString(WordsYuxiActivity.this, "username")+
				"&gradeid="+ gradeid  +
				"&lessonid="+ lessonId, 
				callBackTime);
		}
	

	/**
	 * Stores the record id from the start-time reply; onPause reads rid, so an end request sent
	 * before this reply arrives carries the text "null".
	 */
	private RequestCallBack<String> callBackTime = new RequestCallBack<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			Gson gson = new Gson();
			timeresq fromJson = gson.fromJson(json, timeresq.class);
			rid = fromJson.rid;
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	};
	
	/**
	 * Elapsed time accumulates across visits: stored 60000 ms, resumed at 1000000 and paused at
	 * 1030000 gives 60000 + 1030000 - 1000000 = 90000 ms saved under "yuxitime".
	 */
	@Override
	public void onPause() {
		//移动数据统计分析
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(WordsYuxiActivity.this);
		super.onPause();
		// onResume looks the pager up again, so clearing it here does not break the next resume.
		vip_yuxi = null;
		System.gc();
		
		lastDate = System.currentTimeMillis();
		long pastTime = SPUtils.getLong(WordsYuxiActivity.this, "yuxitime");
		SPUtils.put(WordsYuxiActivity.this, "yuxitime", (lastDate + pastTime - firstDate));


		String gradeid = String.valueOf(lessonId).substring(0,4);
		//提交时间
		HttpUtils httpUtils_time = new HttpUtils();
		httpUtils_time.configCurrentHttpCacheExpiry(1000);
		httpUtils_time.send(HttpMethod.GET,
				"http://m.lesson-server.example:8080/User_Manage/UserOnline/SaveInterfaceEnd.aspx"+
				"?msg=1"+
				"&rid="+rid+
				"&account="+SPUtils.getString(WordsYuxiActivity.this, "username"), 
				callBackTimefinish);
		
	}
	
	private RequestCallBack<String> callBackTimefinish = new RequestCallBack<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	};
	
	private long lastDate;
	private AudioRecord mAudioRecorder;
	
	private TextView mTvRecordPath;
	
	private Thread mRecordThread;
	private static final String RECORD_FILENAME = "record0033";
	private static final int RECORD_ON = 1;
	private static final int RECORD_OFF = 0;
	private static final int MIN_RECORD_TIME = 1; // 最小录音时间，秒数
	

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	/**
	 * Stops and releases the shared word-audio player so it does not keep the audio resources
	 * after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer!=null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (vip_yuxi!=null) {
			vip_yuxi = null;
		}
		if (favorList!=null) {
			favorList = null;
		}
		
		
		System.gc();
	}

	/**
	 * Sets or clears only the translucent-status-bar bit in the window flags and leaves the other
	 * flags as they were.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);}
    
    /**
     * Configures the evaluator for US English single-word reading, 1000 ms silence limits before
     * and after speech, complete result level, and a wav copy saved to the same path getAmrPath()
     * returns.
     */
    private void setParams(){
        //1.创建SpeechEvaluator对象
        mSpeechEvaluator =	SpeechEvaluator.createEvaluator(WordsYuxiActivity.this, null);
        //2.设置评测语言
        mSpeechEvaluator.setParameter(SpeechConstant.LANGUAGE, "en_us");
        //3.设置评测题型
        mSpeechEvaluator.setParameter(SpeechConstant.ISE_CATEGORY, "read_word");
        //5.设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理,单位：ms
        mSpeechEvaluator.setParameter(SpeechConstant.VAD_BOS, "1000");
        //6.设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音，单位：ms
        mSpeechEvaluator.setParameter(SpeechConstant.VAD_EOS, "1000");
        //7.设置字符编码格式
        mSpeechEvaluator.setParameter(SpeechConstant.TEXT_ENCODING,"utf-8");
        mSpeechEvaluator.setParameter(SpeechConstant.SPEECH_TIMEOUT,"-1");
        mSpeechEvaluator.setParameter(SpeechConstant.RESULT_LEVEL, "complete");
        mSpeechEvaluator.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mSpeechEvaluator.setParameter(SpeechConstant.ISE_AUDIO_PATH, Environment.getExternalStorageDirectory().getAbsolutePath()+"/msc/ise.wav");
    }
    
    
    /**
     * Word text to score with one decimal place, filled by onResult and read by pageListener to
     * show old scores.
     */
    public Map<String,String> iseScore = new HashMap<String,String>();
	private GetYuxiCollectResq getYuxiCollectResq;
	/**
	 * Questions the server reports with FAVOR_STATUS "1"; it is rebuilt on every favourites fetch
	 * and matched against questions by QUESTION_CONTENT.
	 */
	public ArrayList<com.evretec.goldmedalnewconcept.bean.YuxiCollectListInfo> favorList = new ArrayList<YuxiCollectListInfo>();
	
	/**
	 * Receives evaluation results; only the final result is scored, and State is cleared on both
	 * result and error so word audio can play again.
	 */
	private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
		float tempSourceFloat;
		float tempSourceFloat2; 
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Partial results are ignored; the spinner, score and feedback sound handle only the
            // last result.
            if (isLast) {
            	avind.setVisibility(View.GONE);//隐藏动画
            	StringBuilder sb = new StringBuilder();
                sb.append(result.getResultString());
                XmlResultParser resultParser = new XmlResultParser();
                Result result1 = resultParser.parse(result.getResultString());
                if (!TextUtils.isEmpty(sb)) {
        			tempSourceFloat = result1.total_score; 
        			// Rounds to one decimal: total_score 3.46 gives round(34.6) = 35, and 35 / 10
        			// = 3.5.
        			tempSourceFloat2 = (float) Math.round(tempSourceFloat* 10) / 10; 
        			
        			iseScore.put(tv_word_title.getText().toString(), ""+tempSourceFloat2);
        			
                	// The label shows the stored string, so it matches what pageListener shows
                	// when the word is revisited.
                	tv_score.setText(tv_word_title.getText().toString()+"评测成绩为："+iseScore.get(tv_word_title.getText().toString())+"分");
    				tv_score.setVisibility(View.VISIBLE);
                	
    				//播放评语
    				State = 0;//识别结束，可以继续跳转。
    				AssetManager assetManager = getAssets();
    				MediaPlayer mPlayer = new MediaPlayer();
    				mPlayer.reset();
					try {
						AssetFileDescriptor fd1 = assetManager.openFd("1.mp3");
						AssetFileDescriptor fd2 = assetManager.openFd("2.mp3");
						AssetFileDescriptor fd3 = assetManager.openFd("3.mp3");
						AssetFileDescriptor fd4 = assetManager.openFd("4.mp3");
						AssetFileDescriptor fd5 = assetManager.openFd("5.mp3");
						// The rounded score picks one of five asset clips by whole-point band:
						// under 1 uses 1.mp3, 1 to under 2 uses 2.mp3, and so on up to 4 to 5
						// using 5.mp3; 3.5 falls in the fourth band and plays 4.mp3.
						if (tempSourceFloat2<1.0) {
							mPlayer.setDataSource(fd1.getFileDescriptor(), fd1.getStartOffset(), fd1.getLength());
						}else if (tempSourceFloat2>=1.0&&tempSourceFloat2<2.0) {
							mPlayer.setDataSource(fd2.getFileDescriptor(), fd2.getStartOffset(), fd2.getLength());
						}else if (tempSourceFloat2>=2.0&&tempSourceFloat2<3.0) {
							mPlayer.setDataSource(fd3.getFileDescriptor(), fd3.getStartOffset(), fd3.getLength());
						}else if (tempSourceFloat2>=3.0&&tempSourceFloat2<4.0) {
							mPlayer.setDataSource(fd4.getFileDescriptor(), fd4.getStartOffset(), fd4.getLength());
						}else if (tempSourceFloat2>=4.0&&tempSourceFloat2<=5.0) {
							mPlayer.setDataSource(fd5.getFileDescriptor(), fd5.getStartOffset(), fd5.getLength());
						}
						// The source is a local asset, so it is prepared synchronously and started
						// right after.
						mPlayer.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
            		mPlayer.start();
                }
                
                State = 0;//识别结束，可以继续跳转。
            }
        }

        // Hides the spinner and clears State so the learner can retry, then reports the error code
        // and description in a toast.
        @Override
        public void onError(SpeechError error) {
            avind.setVisibility(View.GONE);//隐藏动画
            State = 0;//识别结束，可以继续跳转。
            if (error != null) {
                showTip("error:" + error.getErrorCode() + "," + error.getErrorDescription());
            }

        }

        @Override
        public void onBeginOfSpeech() {
        	
        }

        @Override
        public void onEndOfSpeech() {
        	
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

    };
    
  //展示提示信息
	private void showTip(String str) {
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}	
	
    
    //获取课时预习收藏
  	private RequestCallBack<String> callBackGetCollect = new RequestCallBack<String> () {
  		
  		@Override
  		public void onSuccess(ResponseInfo<String> responseInfo) {
  			try {
  			
  			String json = responseInfo.result;
  			logE("test", json);
  			Gson gson = new Gson();
  			getYuxiCollectResq = gson.fromJson(json, GetYuxiCollectResq.class);
  			// Removing the list from itself empties it before the new favourites are added.
  			favorList.removeAll(favorList);
  			for (YuxiCollectListInfo i : getYuxiCollectResq.QUESTION_LIST) {
  				if("1".equals(i.FAVOR_STATUS)) {
				    favorList.add(i);
				}
			}
  			
  			if (!favorList.isEmpty()) {
  				// QUESTION_ID must parse as an integer; a failure lands in the empty catch below.
  				int parseInt = Integer.parseInt(favorList.get(0).QUESTION_ID);
  				if (vip_yuxi.getCurrentItem()==parseInt-1) {
  					cb_yuxi_collect.setChecked(true);
				}
			}
  			
  			} catch (Exception e) {
  				
  			}
  		}
  		
  		@Override
  		public void onFailure(HttpException error, String msg) {
  			
  		}
  	};
  	
  	/**
  	 * Same favourite rebuild as callBackGetCollect without the checkbox update and without a
  	 * catch, so a bad reply throws out of this callback.
  	 */
  	private RequestCallBack<String> callBackGetCollect2 = new RequestCallBack<String> () {
  		
  		@Override
  		public void onSuccess(ResponseInfo<String> responseInfo) {
  			String json = responseInfo.result;
  			logE("test", json);
  			Gson gson = new Gson();
  			getYuxiCollectResq = gson.fromJson(json, GetYuxiCollectResq.class);
  			favorList.removeAll(favorList);
  			for (YuxiCollectListInfo i : getYuxiCollectResq.QUESTION_LIST) {
  				if("1".equals(i.FAVOR_STATUS)) {
				    favorList.add(i);
				}
			}
  		}
  		
  		@Override
  		public void onFailure(HttpException error, String msg) {
  			
  		}
  	};
  	
	/**
	 * Each pass logs the leading 2000 characters and strips them with replace, and the remaining
	 * text of at most 2000 characters is logged last.
	 */
	public static void logE(String tag, String msg) { // 信息太长,分段打印
		// 按字符数分段，每段最多2000个字符
		int max_str_length = 2000;
		// 大于2000时
		while (msg.length() > max_str_length) {
			Log.e(tag, msg.substring(0, max_str_length));
			msg = msg.replace(msg.substring(0, max_str_length), "");
		}
		// 剩余部分
		Log.e(tag, msg);
	}
    
	/**
	 * Sets the animation used when the end dialog is shown; until set, null is passed to showAnim.
	 */
	public void setBasIn(BaseAnimatorSet bas_in) {
        this.bas_in = bas_in;
    }
    /**
     * Sets the animation used when the end dialog is dismissed.
     */
    public void setBasOut(BaseAnimatorSet bas_out) {
        this.bas_out = bas_out;
    }
    
    /**
     * Shown on the trailing page: the right button rewinds to page 0 and installs a fresh adapter
     * over the same list, and the left button closes the screen.
     */
    private void NormalDialogCustomAttr() {
    	final NormalDialog dialog = new NormalDialog(this);
    	dialog.content("预习完毕是否重来")
    	.style(NormalDialog.STYLE_TWO)
    	.titleTextSize(23)
    	.showAnim(bas_in)
    	.dismissAnim(bas_out)
    	.show();
    	// Touches outside do not close the dialog, so the user must pick restart or leave.
    	dialog.setCanceledOnTouchOutside(false);

    	dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
    		@Override
    		public void onBtnRightClick() {
    			// Moves to the first page before the pager is shown again.
    			vip_yuxi.setCurrentItem(0);
    			
    			vip_yuxi.setVisibility(View.VISIBLE);
    			vip_yuxi = null;
    			// Looks up the same view again, so the fresh adapter goes on the pager that is on
    			// screen.
    			vip_yuxi = (ViewPager)findViewById(R.id.vip_yuxi);
    			vip_yuxi.setAdapter(new PagerAdapter() {
    				
    				@Override
    				public boolean isViewFromObject(View view, Object object) {
    					return view==object;
    				}
    				
    				@Override
    				public int getCount() {
    					return list.size()+1;
    				}
    				@Override
    				public Object instantiateItem(ViewGroup container, final int position) {
    					yuxiPager = new YuxiPager(WordsYuxiActivity.this);
    					
    					// As in the first adapter, only real question pages are filled and the
    					// trailing page stays blank.
    					if (position<list.size()){
    						yuxiPager.setTv_soundmark(yuxiResq.QUESTION_LIST.get(position).DETAIL_LIST.get(3).DETAIL_CONTENT);
    						yuxiPager.setTv_paraphrase(yuxiResq.QUESTION_LIST.get(position).DETAIL_LIST.get(2).DETAIL_CONTENT);
    						yuxiPager.setTv_example(yuxiResq.QUESTION_LIST.get(position).DETAIL_LIST.get(4).DETAIL_CONTENT);
    						yuxiPager.setIv_pic(WordsYuxiActivity.this,yuxiResq.QUESTION_LIST.get(position).DETAIL_LIST.get(1).DETAIL_CONTENT);
    						yuxiPager.setBt_phonetic(yuxiResq.QUESTION_LIST.get(position).DETAIL_LIST.get(0).DETAIL_CONTENT);
    					}
    					container.addView(yuxiPager.getView());
    					
    					// Ticks the box only while building page 0 and only if the first
    					// question's content matches a favourite, because pageListener does not
    					// run when the pager is rewound to page 0.
    					if (favorList.size()>0) {
    						for (YuxiCollectListInfo i : favorList) {
    							if(list.get(0).QUESTION_CONTENT.equals(i.QUESTION_CONTENT)&&position==0) {
    								//第一题已收藏时勾选收藏框
    								cb_yuxi_collect.setChecked(true);
    								
    								logE("test", tv_word_title.getText().toString()+"===="+i.QUESTION_CONTENT);
    							}
    						}
    					}
    					
    					// Pages built by this adapter wire only the phonetic button, and its
    					// handler does not check State.
    					Button bt_phonetic = (Button) yuxiPager.getView().findViewById(R.id.bt_phonetic);
    					bt_phonetic.setOnClickListener(new OnClickListener() {
    						@Override
    						public void onClick(View v) {
    							try {
    								if (mMediaPlayer == null) {
    									mMediaPlayer = new MediaPlayer();
    								}
    								if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
    									mMediaPlayer.stop();
    									mMediaPlayer.reset();
    								}
    								mMediaPlayer.reset();
    								mMediaPlayer.setDataSource(yuxiResq.QUESTION_LIST.get(position).DETAIL_LIST.get(0).DETAIL_CONTENT);
    								mMediaPlayer.prepareAsync();
    								mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
    									
    									@Override
    									public void onPrepared(MediaPlayer mp) {
    										mMediaPlayer.start();
    									}
    								});
    								mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
    									
    									@Override
    									public void onCompletion(MediaPlayer mp) {
    										Log.e("media", "uri===setOnCompletionListener");
    									}
    								});
    							} catch (Exception e) {
    								e.printStackTrace();
    							}
    						}
    					});
    					return yuxiPager.getView();
    				}
    				
    				@Override
    				public void destroyItem(ViewGroup container, int position, Object object) {
    					container.removeView((View) object);
    				}
    				@Override
    				public int getItemPosition(Object object) {
    					return PagerAdapter.POSITION_NONE;
    				}
    			});
    			dialog.dismiss();
    		}
    	});
    	// Leaving closes the screen, which runs onPause and so still records the time spent.
    	dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
    		@Override
    		public void onBtnLeftClick() {
    			WordsYuxiActivity.this.finish();
    		}
    	});
    }
     
}
