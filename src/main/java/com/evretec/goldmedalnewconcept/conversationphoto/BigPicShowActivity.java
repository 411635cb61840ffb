/*
 * Shows a swipeable full-screen gallery of pictures whose local paths or http URLs come in the
 * intent's "urllist" extra, opening at the "position" extra. Decoded bitmaps are cached in a map
 * keyed by each urllist string; the map is taken from MyApplication and handed back there when the
 * activity is destroyed. getPicList decides for each page: a cached picture is shown at once, an
 * http one is fetched by a single AsyncImageTask at a time, and any other string is decoded from a
 * file. Each display rebuilds a SamplePagerAdapter, which reads pictures from the cache, and
 * onPageSelected loads pages that are not cached yet. A background thread can save a picture to
 * storage, reporting progress to the main-thread handler.
 */
package com.evretec.goldmedalnewconcept.conversationphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.constant.MyApplication;

import io.rong.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BigPicShowActivity extends Activity implements  ViewPager.OnPageChangeListener{

	private Animator mCurrentAnimator;
	private LayoutInflater inflater;
	private int mShortAnimationDuration = 300;
	private ImageButton tb_back;
	private TextView tb_title;
	private Button titlebar_save;
	private SamplePagerAdapter adapter;
	private RelativeLayout tb_rl;
	HackyViewPager viewPager;Rect startBounds;float startScale;float startScaleFinal;
	private View mParentView;
	/**
	 * Bitmap cache keyed by the exact urllist string; a page counts as loaded once its string is a
	 * key.
	 */
	private Map<String, Bitmap> listbit;
	private List<String> urllist = new ArrayList<String>();
	/**
	 * The download in flight, or null; getPicList starts a new one only when this is null, and
	 * onPostExecute clears it.
	 */
	private AsyncImageTask ait;
	/**
	 * Stays true until the first page change; while true, displays go through zoomImageFromThumb,
	 * which also registers the page listener.
	 */
	private boolean isFirstShow = true;
	ProgressBar bar;
	OutputStream output;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showbigpicview);
		initView();
		// 没有图片时initView已关闭界面，控件未初始化
		if (isFinishing()) {
			return;
		}
		tb_back.setVisibility(View.VISIBLE);
		titlebar_save.setVisibility(View.GONE);

	}

	@SuppressLint("InflateParams")
	private void initView() {

		// Reuses the application-wide cache if one exists, so pictures decoded in an earlier
		// opening need no new load.
		if (MyApplication.getShowPicMap() != null) {
			listbit = MyApplication.getShowPicMap();
		} else {
			listbit = new HashMap<String,Bitmap>();
		}
		int position = getIntent().getIntExtra("position", 0);
		urllist = getIntent().getStringArrayListExtra("urllist");
		// finish() only schedules the close, so the return is needed to skip the rest of setup;
		// the views stay unset, which is why onCreate checks isFinishing().
		if (urllist == null || urllist.size() == 0) {
			finish();
			Toast.makeText(BigPicShowActivity.this, "该用户头像暂时无法显示", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
		mParentView = View.inflate(this, R.layout.showbigpicview, null);
		viewPager = (HackyViewPager) findViewById(R.id.expanded_image);
		tb_rl = (RelativeLayout) findViewById(R.id.titlebar_rl);
		tb_back = (ImageButton) findViewById(R.id.titlebar_back_ib);
		tb_title = (TextView) findViewById(R.id.titlebar_title_tv);
		bar = (ProgressBar) findViewById(R.id.bar);
		titlebar_save = (Button) findViewById(R.id.titlebar_save);
		titlebar_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				down();
			}
		});
		tb_back.setVisibility(View.VISIBLE);
		tb_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}

		});

		if (urllist != null && urllist.size() != 0) {
			getPicList(position);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.showpicmap = listbit;
	}

	/**
	 * 加载并显示指定位置的图片
	 */
	public void getPicList(int position) {
		// Example: with three http URLs and position 1 not cached, an AsyncImageTask starts for
		// index 1, and its onPostExecute shows the page.
		if (listbit.keySet().contains(urllist.get(position))) {
			if (isFirstShow) {
				zoomImageFromThumb(position);
			} else {
				adapter = new SamplePagerAdapter(position);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(position); // 设置当前页
			}
		} else {
			if (urllist.get(position).startsWith("http")) {
				// Only one download runs at a time; a request for another page while one is active
				// is dropped, and the page then shown is loaded when the active one ends.
				if (ait == null) {
					ait = new AsyncImageTask(urllist.get(position),position);
					ait.execute();
				}
			} else {
				showLocalPic(urllist.get(position), position);
			}

		}
	}

	/**
	 * 显示本地图片
	 */
	private void showLocalPic(String path, int position) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// The result is cached under the path even when it is null, so selecting this page later
		// does not decode the file again.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		listbit.put(path, bitmap);

		if (isFirstShow) {
			zoomImageFromThumb(position);
		} else {
			adapter = new SamplePagerAdapter(position);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(position); // 设置当前页
		}

	}

	/**
	 * 首次显示：设置适配器、当前页并监听翻页
	 */
	private void zoomImageFromThumb(int position) {
		// If there's an animation in progress, cancel it
		// immediately and proceed with this one.
		if (mCurrentAnimator != null) {
			mCurrentAnimator.cancel();
		}

		// The adapter is rebuilt on every display because instantiateItem reads the cache only
		// when a page is created; setting a new adapter makes the pages read it again.
		adapter = new SamplePagerAdapter(position);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position); // 设置当前页
		// The listener is registered only here, so if the first picture loads asynchronously, page
		// changes are not tracked until that load ends.
		viewPager.setOnPageChangeListener(this);

	}
	

	/**
	 * Afterwards listbit is null, so any later cache lookup in this activity throws; call this
	 * only when no more pages will be shown.
	 */
	public void clearMap() {
		listbit.clear();
		listbit = null;
	}

	class SamplePagerAdapter extends PagerAdapter {
		private int mPosition;

		public SamplePagerAdapter(int position) {
			mPosition = position;
		}

		@Override
		public int getCount() {
			// There is one page for each entry of urllist, loaded or not; a page that is not
			// cached shows an empty PhotoView until the adapter is rebuilt.
			return urllist.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			PhotoView photoView = new PhotoView(container.getContext());
			if (listbit.keySet().contains(urllist.get(position))) {
				photoView.setImageBitmap(listbit.get(urllist.get(position)));
			}

			// Now just add PhotoView to ViewPager and return it

			container.addView(photoView,
					ViewPager.LayoutParams.MATCH_PARENT,
					ViewPager.LayoutParams.MATCH_PARENT);
			// Tapping the picture closes the gallery, the same as the back button.
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Any page change ends the first-show phase, so later displays rebuild the adapter
		// directly.
		isFirstShow = false;
		// The counter starts at 1; for example, position 2 of five pictures shows "3/5".
		tb_title.setText((position + 1) + "/" + urllist.size());
		if (!listbit.keySet().contains(urllist.get(position))) {
			getPicList(position);
		}
	}

	/**
	 * Saves the first urllist entry, whichever page is shown, into the jinpaijun folder under the
	 * last segment of its URL, replacing any file with that name.
	 */
	private void down() throws RuntimeException {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					
					// Message 0 makes the handler show the progress bar before any network work
					// starts.
					Message m = handler.obtainMessage();
					m.what = 0;
					m.sendToTarget();
					
					URL url = new URL(urllist.get(0));
					Log.e("home", urllist.get(0));
					String[] parts = urllist.get(0).split("/");
					Log.e("home", parts[parts.length - 1]);
					HttpURLConnection urlcon = (HttpURLConnection) url
							.openConnection();
					// Throws when the Content-Length header is missing or not a number, which ends
					// the save before any file is created.
					Long.parseLong(urlcon
							.getHeaderField("Content-Length"));
					int fileLength = urlcon.getContentLength();
					InputStream is = urlcon.getInputStream();
					File dir = new File("/mnt/sdcard/jinpaijun");// 文件夹路径
					dir.mkdir();// 这个文件夹只能创建一级目录
					File file = new File("/mnt/sdcard/jinpaijun/"
							+ parts[parts.length - 1]);
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					output = new FileOutputStream(file);
					byte[] buffer = new byte[1024 * 4];
					int down = 0;
					int downsize = 0;
					while ((down = is.read(buffer)) != -1) {
						downsize += down;
						output.write(buffer, 0, down);
						Message m2 = handler.obtainMessage();
						m2.what = 1;
						// Percent done: for example, 8192 of 16384 bytes gives 50. The handler
						// shows the success toast only when this reaches exactly 100.
						m2.arg1 = (downsize * 100 / fileLength);
						m2.sendToTarget();
					}
					output.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						output.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}).start();
	}

	/**
	 * Created on the main thread, so it runs its messages there; this is where the save thread's
	 * progress reaches the progress bar and the toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:bar.setVisibility(View.VISIBLE);break;
			case 1:
				bar.setProgress(msg.arg1);
				if(msg.arg1==100){
					Toast.makeText(BigPicShowActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	private final class AsyncImageTask extends AsyncTask<Void, Void, Void> {
		private String url;
		private int Position;
		private AsyncImageTask(String imageUrl,int position) {
			this.url = imageUrl;
			this.Position = position;
		}

		// 子线程
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Any I/O failure here leaves no cache entry, so the page is tried again the next
				// time it is selected.
				InputStream inputStream = new URL(url).openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				listbit.put(url, bitmap);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		// 进型对话框关闭，主线程
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Closes the dialog opened in onPreExecute.
			ProgressDialogUtils.dissProgressdialog();
			if (isFirstShow) {
				zoomImageFromThumb(Position);
			} else {
				// The pager stays on the page shown now, which the user may have turned to while
				// this picture was loading.
				int current = viewPager.getCurrentItem();
				adapter = new SamplePagerAdapter(current);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(current); // 设置当前页
			}

			// Cleared before the follow-up check so that getPicList can start the next download.
			ait = null;
			// A page turned to while this picture was loading was not loaded then; it is now.
			if (!isFirstShow && viewPager.getCurrentItem() != Position
					&& !listbit.keySet().contains(urllist.get(viewPager.getCurrentItem()))) {
				getPicList(viewPager.getCurrentItem());
			}
		}

		// 开始进型对话框，主线程
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDialogUtils.showProgressdialog(
					BigPicShowActivity.this, "加载中...");
		}
	}
}
