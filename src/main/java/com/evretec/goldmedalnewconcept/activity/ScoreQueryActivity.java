/*
 * Shows a paged list of score records for the stored account and role. The list is fetched by
 * posting a form to a remote endpoint and parsed with Gson. initData sends the request for the
 * current page, and its callback, back on the UI thread, either replaces (page 0) or extends the
 * shared list, updates the footer and wires item clicks that open a detail screen. The fields page
 * and isLoading are shared by the footer's load-more click, the pull refresh and these callbacks:
 * load-more increments page before calling initData, and refresh sets it to 0. The inner adapter
 * reads the same list to draw each row with up to three pictures.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.ScoreDetailResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.view.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类用途：查询成绩
 */
@SuppressLint("HandlerLeak")
public class ScoreQueryActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{
	private PullToRefreshLayout refreshLayout;
	private ListView lv_friends;
	private ImageView iv_back;
	private View footerView;
	private TextView loadTextView,tv_empty;
	private View loading;
	private RotateAnimation loadingAnimation;
	/**
	 * Page index sent with each request, 0 for the first page.
	 */
	private int page = 0;
	private String account,role,rowid;
	private ScoreQueryAdapter mAdapter;
	/**
	 * True while a load-more request is running or after the last page has been reached; while it
	 * is true, footer clicks are ignored.
	 */
	private boolean isLoading = false;
	/**
	 * list is what the adapter shows; list2 holds only the rows of the latest response.
	 */
	private List<ScoreDetailResponse.ScoreDetail> list,list2;
	/**
	 * Rebuilt on every getView call from the row being drawn.
	 */
	private List<String> imglist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scorequery);
		// Both values are sent with every request, with "" passed as the fallback when nothing is
		// stored.
		role = SPUtil.getString(this, "role", "");
		account = SPUtil.getString(this, "account", "");
		list = new ArrayList<ScoreDetailResponse.ScoreDetail>();
		list2 = new ArrayList<ScoreDetailResponse.ScoreDetail>();
		loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotating);
		// A linear interpolator makes the spinner turn at a constant speed, with no ease in or out
		// at each turn.
		LinearInterpolator lir = new LinearInterpolator();
		loadingAnimation.setInterpolator(lir);
		// Views must exist before listeners are set and before initData, whose callbacks touch
		// them.
		initView();
		setOnListener();
		initData();
	}
	private void initView() {
		lv_friends = (ListView) findViewById(R.id.lv_friends);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		footerView = getLayoutInflater().inflate(R.layout.load_more, null);
		loading = footerView.findViewById(R.id.loading_icon);
		loadTextView = (TextView) footerView.findViewById(R.id.loadmore_tv);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		// The footer is added as not selectable, so it acts as a button through its own click
		// listener rather than as a list item.
		lv_friends.addFooterView(footerView, null, false);
		footerView.setOnClickListener(this);
	}

	private void setOnListener() {
		refreshLayout.setOnRefreshListener(this);
		iv_back.setOnClickListener(this);
	}

	/**
	 * Posts one request for the current value of page and updates the list and footer from the
	 * answer; the caller sets page and isLoading first.
	 */
	private void initData() {
		//获取网络请求数据
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "40");
		builder.add("c",account);
		builder.add("role",role);
		// The page number is sent as a decimal string, for example "2".
		builder.add("page", page + "");
		Request request = new Request.Builder()
		.url("https://m.example/platform/ManageMsg")
		.post(builder.build())
		.build();
		Call call = mOkHttpClient.newCall(request);
		// enqueue runs the request off the UI thread, so each callback hands its view work to
		// runOnUiThread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request failedRequest, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure the refresh ends and the footer is set back, with the page
						// that was not loaded, so that the same page can be asked again.
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
						refreshLayout.refreshFinish(1);
						loading.setVisibility(View.GONE);
						loading.clearAnimation();
						loadTextView.setText("加载更多");
						isLoading = false;
						if (page > 0)
							page--;
					}
				});
			}
			@Override
			public void onResponse(Response response) throws IOException {
				Gson gson = new Gson();
				// The body can be read only once, so it is kept as a string both for the log and
				// for parsing.
				String json=response.body().string();
				Log.e("test", json);
				final ScoreDetailResponse scoreResponse;
				try {
					scoreResponse = gson.fromJson(json, ScoreDetailResponse.class);
				} catch (JsonSyntaxException e) {
					// an error page is shown as a failed request
					onFailure(response.request(), new IOException(e));
					return;
				}
				// A null result, or a state other than -1, 0 or 1, leaves the views unchanged.
				if(scoreResponse!=null){
					// States -1 and 0 are both treated as no more rows: the footer is disabled,
					// and isLoading stays true so that later clicks do nothing until a refresh.
					if("-1".equals(scoreResponse.state)||"0".equals(scoreResponse.state)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshLayout.refreshFinish(0);
								// The empty notice is shown only when the first page itself
								// returns nothing.
								if(page == 0)
									tv_empty.setVisibility(View.VISIBLE);
								loading.setVisibility(View.GONE);
								loading.clearAnimation();
								loadTextView.setText("已经是最后一条了");
								loadTextView.setClickable(false);
								isLoading = true;
								page = 0;
							}
						});
					}else if("1".equals(scoreResponse.state)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// On a later page the new rows are appended to the list the adapter
								// reads, here on the UI thread in the same step that notifies the
								// adapter.
								list2 = scoreResponse.list;
								// For page 0 the response's own list object becomes the shown
								// list, dropping any earlier rows.
								if(page == 0){
									list = list2;
								}else{
									list.addAll(list2);
								}
								refreshLayout.refreshFinish(0);
								// A new adapter redraws the list from the top, while later pages
								// only notify the adapter so the scroll position is kept.
								if(page == 0 || mAdapter == null){
									mAdapter = new ScoreQueryAdapter();
									lv_friends.setAdapter(mAdapter);
									}
								else
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mAdapter.notifyDataSetChanged();
										}
									});
								// The listener is set again on each success and reads list when
								// clicked, so rows added later are reached too.
								lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										Intent intent=new Intent(ScoreQueryActivity.this,ScoreQueryDetailActivity.class);
										intent.putExtra("content", list.get(position).content);
										intent.putExtra("score", list.get(position).score);
										// Only non-empty pictures are passed, and each keeps its
										// slot number, so a record with only picture3 yields a
										// single extra, pic3.
										if(list.get(position).picture1!=null&&!""
												.equals(list.get(position).picture1))
											intent.putExtra("pic1", list.get(position).picture1);
										if(list.get(position).picture2!=null&&!""
												.equals(list.get(position).picture2))
											intent.putExtra("pic2", list.get(position).picture2);
										if(list.get(position).picture3!=null&&!""
												.equals(list.get(position).picture3))
											intent.putExtra("pic3", list.get(position).picture3);
										if(list.get(position).picture4!=null&&!""
												.equals(list.get(position).picture4))
											intent.putExtra("pic4", list.get(position).picture4);
										if(list.get(position).picture5!=null&&!""
												.equals(list.get(position).picture5))
											intent.putExtra("pic5", list.get(position).picture5);
										if(list.get(position).picture6!=null&&!""
												.equals(list.get(position).picture6))
											intent.putExtra("pic6", list.get(position).picture6);
										if(list.get(position).picture7!=null&&!""
												.equals(list.get(position).picture7))
											intent.putExtra("pic7", list.get(position).picture7);
										if(list.get(position).picture8!=null&&!""
												.equals(list.get(position).picture8))
											intent.putExtra("pic8", list.get(position).picture8);
										if(list.get(position).picture9!=null&&!""
												.equals(list.get(position).picture9))
											intent.putExtra("pic9", list.get(position).picture9);
										startActivity(intent);
									}
								});
								loading.setVisibility(View.GONE);
								loading.clearAnimation();
								// Fewer than 10 rows marks the last page: with 7 rows the footer
								// reads as finished and is disabled, while with 10 rows it offers
								// to load more.
								if (list2.size() < 10) {
									loadTextView.setText("已经是最后一条了");
									loadTextView.setClickable(false);
									isLoading = true;
									page = 0;
								} else {
									loadTextView.setText("加载更多");
									isLoading = false;
								}
							}
						});
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.loadmore_layout:
			// Prevents a second request while one is running or once the last page is reached.
			if (!isLoading) {
				loading.setVisibility(View.VISIBLE);
				loading.startAnimation(loadingAnimation);
				loadTextView.setText("正在加载...");
				isLoading = true;
				// page is raised before the request; onFailure lowers it again so the same page
				// can be retried.
				page++;
				initData();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads from page 0 unless the stored role is "1".
		if(!"1".equals(role))
		onRefresh();
	}
	
	@Override
	public void onRefresh() {
		// After a 500 ms delay page is reset and the first page is requested; the footer is reset
		// at once, before the answer arrives, and isLoading is cleared so load-more works again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 0;
				initData();
				loadTextView.setText("加载更多");
				loading.setVisibility(View.GONE);
				isLoading = false;
			}
		}, 500);
	}
	
	/**
	 * Draws one row per entry of list, with the title, time, content and up to three pictures.
	 */
	class ScoreQueryAdapter extends BaseAdapter{
		/**
		 * Shared by all getView calls and set again at the start of each one.
		 */
		ViewHolder vh = null;
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the click handler reads list by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row starts with both picture areas hidden until the picture count below
			// chooses one.
			if(convertView==null){
				convertView = View.inflate(parent.getContext(), R.layout.item_scorequery,null);
				vh = new ViewHolder();
				vh.ll_imgs = (LinearLayout) convertView.findViewById(R.id.ll_imgs);
				vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				vh.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
				vh.iv_img2= (ImageView) convertView.findViewById(R.id.iv_img2);
				vh.iv_img3= (ImageView) convertView.findViewById(R.id.iv_img3);
				
				vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

				vh.iv_img.setVisibility(View.GONE);
				vh.ll_imgs.setVisibility(View.GONE);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			// Only picture1 to picture3 are collected for the row, even though the detail screen
			// can receive up to nine.
			imglist = new ArrayList<>();
			if(list!=null){
				//全部图片
				if(list.get(position).picture1!=null)
					if(!"".equals(list.get(position).picture1))
						imglist.add(list.get(position).picture1);
				if(list.get(position).picture2!=null)
					if(!"".equals(list.get(position).picture2))
					imglist.add(list.get(position).picture2);
				if(list.get(position).picture3!=null)
					if(!"".equals(list.get(position).picture3))
					imglist.add(list.get(position).picture3);
			}
			
				// The layout is chosen by how many pictures are non-empty, and the images are
				// loaded from imglist, the non-empty ones in order.
				if(imglist.size()==0){
					vh.ll_imgs.setVisibility(View.GONE);
					vh.iv_img.setVisibility(View.GONE);
				}else if (imglist.size() == 1) {
					vh.ll_imgs.setVisibility(View.GONE);
					vh.iv_img.setVisibility(View.VISIBLE);
					Picasso.with(ScoreQueryActivity.this)
					.load(imglist.get(0))
					.into(vh.iv_img);
				} else if(imglist.size() == 2) {
					vh.ll_imgs.setVisibility(View.VISIBLE);
					vh.iv_img.setVisibility(View.GONE);
					Picasso.with(ScoreQueryActivity.this)
					.load(imglist.get(0))
					.into(vh.iv_img1);
					Picasso.with(ScoreQueryActivity.this)
					.load(imglist.get(1))
					.into(vh.iv_img2);
					// a reused row may still show a third picture of another score
					Picasso.with(ScoreQueryActivity.this).cancelRequest(vh.iv_img3);
					vh.iv_img3.setImageDrawable(null);
				} else if(imglist.size() == 3) {
					vh.ll_imgs.setVisibility(View.VISIBLE);
					vh.iv_img.setVisibility(View.GONE);
					Picasso.with(ScoreQueryActivity.this)
					.load(list.get(position).picture1)
					.into(vh.iv_img1);
					Picasso.with(ScoreQueryActivity.this)
					.load(list.get(position).picture2)
					.into(vh.iv_img2);
					Picasso.with(ScoreQueryActivity.this)
					.load(list.get(position).picture3)
					.into(vh.iv_img3);
				} 
			// The text fields are set for every row, new or reused, so a reused row never keeps
			// another record's text.
			vh.tv_title.setText(list.get(position).tag);
			vh.tv_time.setText(list.get(position).update_date);
			vh.tv_content.setText(list.get(position).content);
			return convertView;
		}
		
		/**
		 * Caches the row's child views in the row's tag so that findViewById runs only when a row
		 * is first inflated.
		 */
		class ViewHolder {
			private ImageView iv_img;
		    private ImageView iv_img1;
		    private ImageView iv_img2;
		    private ImageView iv_img3;
		    private LinearLayout ll_imgs;
			private TextView tv_title, tv_time, tv_content;
		}
	}
}
