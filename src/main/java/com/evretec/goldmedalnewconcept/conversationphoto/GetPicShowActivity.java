/*
 * Shows a swipeable full-screen gallery of pictures listed by the intent's "urllist" extra,
 * starting at its "position" extra, where each entry is an http URL or a local file path. Decoded
 * bitmaps sit in a map keyed by that exact string, taken from MyApplication on start and handed
 * back in onDestroy. getPicList picks how a page gets its bitmap: from the map, by decoding a
 * file, or by one AsyncImageTask download, and then installs a fresh adapter so the page is
 * redrawn. Swipes reach onPageSelected, which loads pages not yet cached. The save button streams
 * the current URL to external storage on a worker thread, with progress sent through the handler.
 */
package com.evretec.goldmedalnewconcept.conversationphoto;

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

public class GetPicShowActivity extends Activity implements ViewPager.OnPageChangeListener {
	private View mParentView;
	private Animator mCurrentAnimator;
	private int mShortAnimationDuration = 300;
	private List<String> urllist = new ArrayList<String>();
	HackyViewPager viewPager;
	private SamplePagerAdapter adapter;
	/**
	 * Cache of decoded bitmaps keyed by the URL or path string from urllist; a key being present,
	 * not its value, is what marks a page as loaded.
	 */
	private Map<String, Bitmap> listbit;
	/**
	 * While true, every load ends in zoomImageFromThumb, the only place the page-change listener
	 * is registered; the first onPageSelected sets it false.
	 */
	private boolean isFirstShow = true;
	private RelativeLayout tb_rl;
	private ImageButton tb_back;
	private TextView tb_title;
	/**
	 * Non-null only while a download runs; onPostExecute sets it back to null.
	 */
	private AsyncImageTask asyncImageTask;
	private LayoutInflater inflater;
	Rect startBounds;
	float startScale;
	float startScaleFinal;

	ProgressBar bar;
	private Button titlebar_save;// 保存按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showphotoview);
		initView();
	}

	private void initView() {
		// Reusing the map from an earlier showing means pictures already fetched are not
		// downloaded again.
		if (MyApplication.getShowPicMap() != null)
			listbit = MyApplication.getShowPicMap();
		else
			listbit = new HashMap<String, Bitmap>();
		
		// urllist must hold an entry at this index, because getPicList reads it before anything
		// else.
		int position = getIntent().getIntExtra("position", 0);
		urllist = getIntent().getStringArrayListExtra("urllist");

		mParentView = View.inflate(this, R.layout.showphotoview, null);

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

		getPicList(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the cache back so the next showing can start from it.
		MyApplication.showpicmap = listbit;
	}

	public void getPicList(final int position) {
		tb_title.setVisibility(View.VISIBLE);
		// For example position 2 in a list of 5 gives "3/5".
		tb_title.setText((position + 1) + "/" + urllist.size());
		if (listbit.keySet().contains(urllist.get(position))) {
			if (isFirstShow) {
				zoomImageFromThumb(position);
			} else {
				adapter = new SamplePagerAdapter(position);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(position);
			}
		} else if(urllist.isEmpty()||!urllist.get(position).startsWith("http")){
			showLocalPic(urllist.get(position) ,position);
		}else{
			// Only one fetch runs at a time; a page selected during a fetch is not queued, and the
			// page then shown is loaded when the fetch finishes.
			if(asyncImageTask == null){
				asyncImageTask = new AsyncImageTask(urllist.get(position), position);
				asyncImageTask.execute();
			}
		}
	}
	private void showLocalPic(String path,int position) {
		BitmapFactory.Options options =new BitmapFactory.Options();
		// Decodes the full bitmap, not just its size; a failed decode stores null under the path,
		// which still counts as cached.
		options.inJustDecodeBounds =false;
		Bitmap bitmap =BitmapFactory.decodeFile(path, options);
		listbit.put(path, bitmap);	
		if (isFirstShow) {
			zoomImageFromThumb(position);
		} else {
			adapter = new SamplePagerAdapter(position);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * Replacing the adapter makes the pager rebuild its pages, so bitmaps cached since the last
	 * build now appear.
	 */
	private void zoomImageFromThumb(final int position) {
		if (mCurrentAnimator != null) {
			mCurrentAnimator.cancel();
		}

		adapter = new SamplePagerAdapter(position);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Builds one PhotoView per entry in urllist; pages whose bitmap is not cached yet stay blank
	 * until a new adapter is set.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		private int mPosition;

		public SamplePagerAdapter(int position) {
			mPosition = position;
		}

		@Override
		public int getCount() {
			return urllist.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			PhotoView photoView = new PhotoView(container.getContext());

			if (listbit.keySet().contains(urllist.get(position)))
				photoView.setImageBitmap(listbit.get(urllist.get(position)));

			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			// Tapping a picture closes the viewer.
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
			// Each page's key object is the PhotoView itself, as returned by instantiateItem.
			return view == object;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		isFirstShow = false;
		tb_title.setText((position + 1) + "/" + urllist.size());
		// Only uncached pages trigger a load; cached ones are already drawn by the adapter.
		if (!listbit.keySet().contains(urllist.get(position))){ 
			getPicList(position);
		}
	}

	/**
	 * 清空缓存数据
	 */
	public void clearMap() {
		listbit.clear();
		listbit = null;
	}

	/**
	 * Created on the main thread, so messages from the save thread are handled there: what 0 shows
	 * the bar, what 1 sets its progress to arg1 percent and toasts at 100.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				bar.setVisibility(View.VISIBLE);
				break;
			case 1:
				bar.setProgress(msg.arg1);
				if (msg.arg1 == 100) {
					Toast.makeText(GetPicShowActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Kept as a field so the finally block on the save thread can close it.
	 */
	OutputStream output;

	/**
	 * Saves the picture on screen into a fixed directory on
	 * external storage, with the file named after the last "/" segment of the URL.
	 */
	private void down() throws RuntimeException {
		// Network and file work run off the main thread; the UI is updated only through handler
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					URL url;
					Message m = handler.obtainMessage();
					m.what = 0;
					m.sendToTarget();
					url = new URL(urllist.get(viewPager.getCurrentItem()));
					Log.e("home", urllist.get(viewPager.getCurrentItem()));
					// A URL whose path ends in "/img/photo.jpg" is saved as "photo.jpg".
					String[] split = urllist.get(viewPager.getCurrentItem()).split("/");

					Log.e("home", split[split.length - 1]);
					HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();

					// If the header is missing, parseLong throws and the catch below ends the save
					// with nothing written.
					long length = Long.parseLong(urlcon.getHeaderField("Content-Length"));// 下载的文件的大小
					int fileLength = urlcon.getContentLength();
					InputStream is = urlcon.getInputStream();

					File dir = new File("/mnt/sdcard/jinpaijun");
					// mkdir creates only the last directory level.
					dir.mkdir();
					File file = new File("/mnt/sdcard/jinpaijun/" + split[split.length - 1]);// 下载的文件
					// A file of the same name is replaced, not appended to.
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
						// Percent from bytes read so far, e.g. 8192 of 16384 bytes gives 50; it
						// reaches 100 only when every byte has arrived.
						m2.arg1 = downsize * 100 / fileLength;

						m2.sendToTarget();
					}

					output.flush();

				} catch (Exception e) {
					// Failures are only printed; no message reaches the handler, so the bar stays
					// at its last value.
					e.printStackTrace();
				} finally {
					try {
						output.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}).start();
	}
	/**
	 * Downloads one picture off the main thread into the cache, then on the main thread rebuilds
	 * the pager and loads any page turned to meanwhile.
	 */
	private final class AsyncImageTask extends AsyncTask<Void, Void, Void> {

		private String url;
		private int Position;

		private AsyncImageTask(String imageUrl, int position) {
			url = imageUrl;
			Position = position;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				InputStream inputStream = new URL(url).openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				// A stream that fails to open leaves the URL uncached, so selecting that page
				// again retries it.
				listbit.put(url, bitmap);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Closes the dialog that onPreExecute opened.
			ProgressDialogUtils.dissProgressdialog();
			if (isFirstShow) {
				zoomImageFromThumb(Position);
			} else {
				// The pager stays on the page shown now, which the user may have turned to while
				// this picture was loading.
				int current = viewPager.getCurrentItem();
				adapter = new SamplePagerAdapter(current);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(current);
			}
			// Cleared before the check below, so getPicList is free to start the next download.
			asyncImageTask = null;
			// A page turned to while this picture was loading was not loaded then; it is now.
			if (!isFirstShow && viewPager.getCurrentItem() != Position
					&& !listbit.keySet().contains(urllist.get(viewPager.getCurrentItem()))) {
				getPicList(viewPager.getCurrentItem());
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the main thread before doInBackground starts.
			ProgressDialogUtils.showProgressdialog(GetPicShowActivity.this, "加载中...");

		}

	}
}
