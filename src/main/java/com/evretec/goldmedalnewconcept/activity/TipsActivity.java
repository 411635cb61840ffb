/*
 * Shows a month calendar of the user's memos with a list of them, and lets the user add, edit or
 * delete a memo. Every resume and every month change clears the lists and posts a type 2 request
 * for the year-month of currclickdate. callBack fills markList with the memo days that fall in
 * that month and noteDetailList with every entry, then marks the days on the calendar. The add
 * button opens NoteActivity for a day without a memo, or a dialog that leads to editing the
 * existing one. After a date is picked, the button acts on that date instead of today. Deleting a
 * row posts a type 3 request, cancels matching entries in the static mNotifyList and removes the
 * row.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.timessquare.CalendarView;
import com.squareup.timessquare.CalendarView.OnDateSelectedListener;
import com.squareup.timessquare.CalendarView.OnMonthChangedListener;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.NoteNotify;
import com.evretec.goldmedalnewconcept.bean.TipsResq;
import com.evretec.goldmedalnewconcept.bean.TipsResq.TipsResqListDetail;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.UiHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TipsActivity extends Activity {

	private CalendarView bc_calendar;
	private ListView lv_tips;
	private ImageView note_tips;

	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;

	/**
	 * Starts as the current moment and is replaced by month changes and date picks; it decides
	 * which month is fetched and which month the marks are drawn on.
	 */
	private Date currclickdate = new Date();

	private String notifydate;

	private TipsResq fromJson;// 解析中间对象
	private String title;
	private String content;

	private Boolean isDateSelected = false;

	/**
	 * Holds day-of-month numbers (1 to 31) for the month of currclickdate; contains(int)
	 * autoboxes, so it matches by value.
	 */
	ArrayList<Integer> markList = new ArrayList<Integer>();// 这个list存天数了
	ArrayList<Integer> noteList = new ArrayList<Integer>();
	/**
	 * The adapter holds this same list instance, so clearing or filling it followed by
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	ArrayList<TipsResqListDetail> noteDetailList = new ArrayList<TipsResqListDetail>();// 存当前月份所有备忘录的详细内容
	private MyAdapter myAdapter = new MyAdapter(noteDetailList);// 实例化适配器

	/**
	 * Static, so it outlives this activity. Entries are matched by their date string: the edit
	 * dialog reads notify from them, and delete calls cancel on them.
	 */
	public static List<NoteNotify> mNotifyList = new ArrayList<NoteNotify>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips);

		initView();
		setOnListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// removeAll with the list itself clears it, so stale rows are not shown while the fresh
		// reply is pending.
		noteDetailList.removeAll(noteDetailList);
		myAdapter.notifyDataSetChanged();

		initData(currclickdate);

	}

	/**
	 * Uses the shared callBack, which rebuilds markList, noteDetailList and the calendar marks.
	 */
	private void initData(Date it) {
		initData(it, callBack);
	}

	/** Asks for the memos of the month of it; back gets the reply. */
	private void initData(Date it, Callback back) {

		// Only year and month are sent; for example, any day in March is sent with a month of
		// "03".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
		String ym = simpleDateFormat.format(it);
		OkHttpClient mOkHttpClient = new OkHttpClient();

		FormEncodingBuilder feb = new FormEncodingBuilder();
		feb.add("type", "2");
		feb.add("c", SPUtil.getString(TipsActivity.this, "account", ""));
		feb.add("role", SPUtil.getString(TipsActivity.this, "role", ""));
		feb.add("ym", ym);

		Log.e("test", "ym-" + ym);
		// 将请求信息封装成request请求
		Request request = new Request.Builder()
				.url("http://m.platform.example/ycsj_platform/PersonalAssistantMsg")
				.post(feb.build()).build();
		Call call = mOkHttpClient.newCall(request);

		// The reply arrives on a background thread, so the callback must move any view work to the
		// main thread.
		call.enqueue(back);
	}

	/**
	 * 监听事件
	 */
	private void setOnListener() {
		/**
		 * 点击加号变为备忘录
		 */
		note_tips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// markList holds the days of the month shown: with another month shown, today's month is asked for
				final Date today = new Date();
				// Date.getMonth is 0-based and getYear counts from 1900; comparing both fields
				// detects any shown month other than the current one.
				if (currclickdate.getMonth() != today.getMonth()
						|| currclickdate.getYear() != today.getYear()) {
					// Uses its own callback, which leaves markList and noteDetailList for the
					// displayed month untouched.
					initData(today, new Callback() {

						@Override
						public void onResponse(Response response) throws IOException {
							final String respinfo = response.body().string();
							// Status and body are captured here, because only final locals can be
							// used inside the Runnable.
							final boolean ok = response.isSuccessful();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									TipsResq todays = null;
									try {
										todays = ok ? new Gson().fromJson(respinfo, TipsResq.class) : null;
									} catch (JsonSyntaxException e) {
									}
									if (todays == null) {
										Toast.makeText(TipsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
										return;
									}
									String format = new SimpleDateFormat("yyyy-MM-dd").format(today);
									// A null list is treated like an empty one, so today then
									// counts as having no memo.
									for (int i = 0; todays.list != null && i < todays.list.size(); i++) {
										if (format.equals(todays.list.get(i).begin_date)) {
											NormalDialogCustomAttr(today, todays.list);
											return;
										}
									}
									startActivity(new Intent(TipsActivity.this, NoteActivity.class).putExtra("date", format));
								}
							});
						}

						@Override
						public void onFailure(Request arg0, IOException arg1) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(TipsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
				} else if (!markList.contains(today.getDate())) {

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					String format = simpleDateFormat.format(new Date());
					Intent intent = new Intent(TipsActivity.this,
							NoteActivity.class);
					intent.putExtra("date", format);
					startActivity(intent);
				} else {

					NormalDialogCustomAttr(today, noteDetailList);
				}

			}
		});

		/**
		 * 月份选择
		 */
		bc_calendar
				.setOnMonthChangedListener(new OnMonthChangedListener() {

					@Override
					public void onChangedToPreMonth(
							Date dateOfCurrentDisplayMonth) {

						// Both month listeners do the same reset: they clear the marks and rows
						// and then refetch for the newly shown month.
						currclickdate = dateOfCurrentDisplayMonth;
						markList.removeAll(markList);
						noteDetailList.removeAll(noteDetailList);
						myAdapter.notifyDataSetChanged();
						initData(dateOfCurrentDisplayMonth);

					}

					@Override
					public void onChangedToNextMonth(
							Date dateOfCurrentDisplayMonth) {
						int month = dateOfCurrentDisplayMonth.getMonth();
						Log.e("testtips", month + "");
						
						
						currclickdate = dateOfCurrentDisplayMonth;
						markList.removeAll(markList);
						noteDetailList.removeAll(noteDetailList);
						myAdapter.notifyDataSetChanged();
						initData(dateOfCurrentDisplayMonth);

					}
				});

		/**
		 * 获取用户选择的日期
		 */

		bc_calendar.setOnDateSelectedListener(new OnDateSelectedListener() {

			@Override
			public void onDateUnselected(Date date) {

			}

			@Override
			public void onDateSelected(final Date date) {
				// Picking a date also replaces the add button's listener, so later taps act on the
				// picked date instead of today.
				currclickdate = date;

				isDateSelected = true;// 判断是否选择日期

				if (isDateSelected) {
					note_tips.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {

							Date date1 = new Date();// 当前时间
							Calendar calendar = new GregorianCalendar();
							calendar.setTime(date);
							calendar.add(calendar.DATE, -1);// 把日期往前推一天
							Date date2 = calendar.getTime(); // 这个时间就是日期往前推一天的结果
							int i = currclickdate.compareTo(date2);
							Log.e("test", "i=" + i);

							// The picked date's day is looked up in markList; a match opens the
							// edit dialog, otherwise NoteActivity opens to create a memo for that
							// date.
							if (!markList.contains(date.getDate())) {

								SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
										"yyyy-MM-dd");
								String format = simpleDateFormat
										.format(currclickdate);
								Intent intent = new Intent(TipsActivity.this,
										NoteActivity.class);
								intent.putExtra("date", format);
								startActivity(intent);
							} else {

								NormalDialogCustomAttr(currclickdate, noteDetailList);
							}

						}
					});
				} else {
					Toast.makeText(TipsActivity.this, "请选择日期",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		bc_calendar = (CalendarView) findViewById(R.id.bc_calendar);
		lv_tips = (ListView) findViewById(R.id.lv_tips);
		note_tips = (ImageView) findViewById(R.id.note_tips);
	}

	/*
	 * 网络配置回调
	 */
	Handler handler = new Handler();
	/**
	 * The body is read on the network thread; an unsuccessful status is dropped, and parsing plus
	 * view updates run on the main thread after 100 ms.
	 */
	Callback callBack = new Callback() {

		@Override
		public void onResponse(final Response response) throws IOException {
			final String respinfo = response.body().string();
			final Gson gson = new Gson();
			if (!response.isSuccessful()) {
				return;
			}
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Both lists are cleared before refilling, so a repeated reply does not
					// duplicate days or rows.
					noteDetailList.removeAll(noteDetailList);
					markList.removeAll(markList);
					fromJson = gson.fromJson(respinfo, TipsResq.class);
					// A reply equal to exactly {"state":"-1"} skips filling, which leaves the
					// month with no marks and no rows.
					if (!"{\"state\":\"-1\"}".equals(respinfo)) {
						if (!fromJson.list.isEmpty()) {
							for (int i = 0; i < fromJson.list.size(); i++) {
								// begin_date is expected as yyyy-MM-dd. For example, a date ending
								// in "-03-15" gives month 3 and day 15, and it is marked only when
								// currclickdate.getMonth() + 1 is 3. Every entry goes into
								// noteDetailList, whatever its month.
								String[] months = fromJson.list.get(i).begin_date
										.split("-");// 截取字符串
								int month = Integer.parseInt(months[1]);// 拿到截取到的月份
								int day = Integer.parseInt(months[2]);// 拿到截取到的日号
								if (month == currclickdate.getMonth() + 1) {
									markList.add(day);// 将日号添加到标签中
								}
								noteDetailList.add(fromJson.list.get(i));
							}
						}
					}

					int size = markList.size();
					// The calendar takes the marked days as an array, so the list is copied on
					// each redraw.
					final Integer[] arr = markList.toArray(new Integer[size]);

					// 此处为联网获取的数据
					bc_calendar.markDatesOfMonth(
							currclickdate.getYear() + 1900,
							currclickdate.getMonth(), true, false,
							false, arr);

					// Re-binds the adapter on every reply, which also refreshes the rows after the
					// list was refilled.
					lv_tips.setAdapter(myAdapter);

				}
			}, 100);

		}

		@Override
		public void onFailure(Request arg0, IOException arg1) {

		}
	};

	/**
	 * Ignores the reply body and only redraws the rows and marks from the current lists on the
	 * main thread.
	 */
	Callback callBack2 = new Callback() {

		@Override
		public void onResponse(Response response) throws IOException {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					myAdapter.notifyDataSetChanged();

					int size = markList.size();
					final Integer[] arr = markList.toArray(new Integer[size]);

					bc_calendar.markDatesOfMonth(currclickdate.getYear() + 1900,
							currclickdate.getMonth(), true, false, false, arr);

				}
			}, 0);

		}

		@Override
		public void onFailure(Request arg0, IOException arg1) {

		}
	};

	/**
	 * Animation set bas in.
	 * 
	 * @param bas_in
	 *            the bas in
	 */
	public void setBasIn(BaseAnimatorSet bas_in) {
		this.bas_in = bas_in;
	}

	/**
	 * Animation set bas out.
	 * 
	 * @param bas_out
	 *            the bas out
	 */
	public void setBasOut(BaseAnimatorSet bas_out) {
		this.bas_out = bas_out;
	}

	/**
	 * Shows a two-button dialog; the right button opens NoteActivity to edit the memo for day.
	 * title and content are fields, so when no note in notes matches the day they keep the values
	 * from an earlier call.
	 */
	private void NormalDialogCustomAttr(final Date day, final List<TipsResqListDetail> notes) {

		final NormalDialog dialog = new NormalDialog(TipsActivity.this);
		dialog.content("当天已有备忘录").style(NormalDialog.STYLE_TWO)//
				.titleTextSize(23)//
				.showAnim(bas_in)//
				.dismissAnim(bas_out)//
				.show();
		dialog.setCanceledOnTouchOutside(false);

		dialog.btnText("取消", "修改");

		dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
			@Override
			public void onBtnLeftClick() {
				dialog.dismiss();
			}
		});

		dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
			@Override
			public void onBtnRightClick() {

				/**
				 * 修改备忘录
				 */

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				String format = simpleDateFormat.format(day);

				// The first note whose begin_date equals the formatted day supplies the title and
				// content.
				for (int i = 0; i < notes.size(); i++) {
					if (format.equals(notes.get(i).begin_date)) {
						title = notes.get(i).tag;
						content = notes.get(i).content;
						break;
					}
				}
				Intent intent = new Intent(TipsActivity.this,
						NoteActivity.class);

				intent.putExtra("date", format);
				intent.putExtra("title", title);
				intent.putExtra("content", content);

				notifydate = null;
				// The loop does not stop at the first match, so the last entry with a matching
				// date supplies notifydate; it stays null when none matches.
				for (int i = 0; i < mNotifyList.size(); i++) {
					if (mNotifyList.get(i).date.equals(format)) {
						notifydate = mNotifyList.get(i).notify;
					}
				}
				intent.putExtra("notifydate", notifydate);
				Log.e("TEST", "notifydate" + notifydate);

				startActivity(intent);
				dialog.dismiss();

			}
		});
	}

	/**
	 * Wraps the list by reference, so the row count always follows noteDetailList.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<TipsResqListDetail> list;

		public MyAdapter(ArrayList<TipsResqListDetail> noteDetailList) {
			list = noteDetailList;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View mView, ViewGroup viewGroup) {
			TextView tv_tag;
			TextView tv_content;
			TextView tv_date;
			ImageView iv_note_delete;
			ViewHolder vh;
			// Reuses recycled rows through ViewHolder, so findViewById runs only when a row is
			// first inflated.
			if (mView == null) {
				vh = new ViewHolder();
				mView = View.inflate(viewGroup.getContext(),
						R.layout.item_date, null);

				tv_content = vh.tv_content = (TextView) mView
						.findViewById(R.id.tv_note_content);
				tv_tag = vh.tv_title = (TextView) mView
						.findViewById(R.id.tv_note_tag);
				tv_date = vh.tv_date = (TextView) mView
						.findViewById(R.id.tv_notice_date);
				iv_note_delete = vh.iv_note_delete = (ImageView) mView
						.findViewById(R.id.iv_note_delete);
				mView.setTag(vh);
			} else {
				vh = (ViewHolder) mView.getTag();
				tv_content = vh.tv_content;
				tv_tag = vh.tv_title;
				tv_date = vh.tv_date;
				iv_note_delete = vh.iv_note_delete;
			}
			tv_content.setText(list.get(position).content);
			tv_tag.setText(list.get(position).tag);
			tv_date.setText(list.get(position).begin_date);

			// A new listener is set on each bind, so it always captures the position this row
			// currently shows.
			iv_note_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					OkHttpClient mOkHttpClient = new OkHttpClient();

					FormEncodingBuilder feb = new FormEncodingBuilder();
					feb.add("type", "3");
					feb.add("c",
							SPUtil.getString(TipsActivity.this, "account", ""));
					feb.add("role",
							SPUtil.getString(TipsActivity.this, "role", ""));
					// The memo to delete is identified by its begin_date, sent together with
					// status -1.
					feb.add("ymd", list.get(position).begin_date);
					feb.add("status", "-1");
					Request request = new Request.Builder()
							.url("http://m.platform.example/ycsj_platform/PersonalAssistantMsg")
							.post(feb.build()).build();
					UiHelper.showDialog(TipsActivity.this, "删除中...");

					mOkHttpClient.newCall(request).enqueue(new Callback() {

						@Override
						public void onResponse(Response arg0) throws IOException {
							// Any exception from cancelling is swallowed so the dialog is still
							// dismissed. This path runs for any HTTP status, not only for success.
							try {
								for (int i = 0; i < mNotifyList.size(); i++) {
									if (list.get(position).begin_date
											.equals(mNotifyList.get(i).date)) {
										mNotifyList.get(i).am
												.cancel(mNotifyList.get(i).sender);
									}

								}
							} catch (Exception e) {
							}
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									UiHelper.dismissDialog();
									// Removes index position from both lists and then redraws the
									// list and the calendar marks from what remains.
									markList.remove(position);
									noteDetailList.remove(position);
									myAdapter.notifyDataSetChanged();

									int size = markList.size();

									final Integer[] arr = markList
											.toArray(new Integer[size]);
									bc_calendar.markDatesOfMonth(
											currclickdate.getYear() + 1900,
											currclickdate.getMonth(), true,
											false, false, arr);

								}
							});
						}

						@Override
						public void onFailure(Request arg0, IOException arg1) {
							// Only a transport failure reaches this path; the dialog is dismissed
							// and the row is kept.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									UiHelper.dismissDialog();
									Toast.makeText(TipsActivity.this, "网络异常,删除失败", Toast.LENGTH_LONG).show();

								}
							});
						}
					});
				}
			});

			return mView;
		}

		class ViewHolder {

			private TextView tv_title;
			private TextView tv_content;
			private TextView tv_date;
			private ImageView iv_note_delete;
		}

	}
}
