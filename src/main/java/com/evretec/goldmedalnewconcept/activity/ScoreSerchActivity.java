/*
 * Fetches the signed-in user's test scores and lists them. init wires the title and back button,
 * then sends an asynchronous OkHttp GET carrying the stored username and usertoken. callBack
 * parses the JSON reply with Gson, passes SCORE_LIST to MyAdapter, and posts setAdapter to the
 * main thread through handler. Each row shows its number, grade and lesson name, score, duration
 * in minutes and seconds, and icons chosen by exam type and grade id. On KitKat and later the
 * status bar is made translucent and tinted with base_color.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.GetUserTestScoreResq;
import com.evretec.goldmedalnewconcept.bean.ScoreListInfo;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import java.io.IOException;
import java.util.ArrayList;

public class ScoreSerchActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_main_back;
    private TextView tv_title_main;
    private ListView lv_score;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_search);

        // FLAG_TRANSLUCENT_STATUS only exists from API 19, so it is set behind this check; the
        // tint manager then paints base_color behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.base_color);
        init();
    }

    private void init() {
        tv_main_back = (TextView) findViewById(R.id.tv_main_back);
        tv_title_main = (TextView) findViewById(R.id.tv_title_main);
        lv_score = (ListView) findViewById(R.id.lv_score);
        
        tv_title_main.setText("成绩查询");
        tv_main_back.setOnClickListener(this);

        getAssets();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // Both stored values go through Uri.encode, so characters such as spaces or & cannot break
        // the query string.
        Request request = new Request.Builder().url("https://m.school-app.example:8080/ycsj_platform/ycsj_platform.aspx?type=2&account="+ Uri.encode(SPUtils.getString(ScoreSerchActivity.this, "username"))+ "&usertoken="+Uri.encode(SPUtils.getString(ScoreSerchActivity.this, "usertoken"))).build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once, and callBack runs later on an OkHttp worker thread, not on the
        // UI thread.
        call.enqueue(callBack);

    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_main_back:
            finish();
            break;

        default:
            break;
        }
    }
    
    /**
     * These are field initializers created with the activity, before onCreate. Because the
     * activity is built on the main thread, the no-argument Handler binds to the main looper.
     */
    MyAdapter adapter = new MyAdapter();
    Handler handler = new Handler();
    Callback callBack = new Callback() {        
        @Override
        public void onResponse(Response response) throws IOException {
            // The whole body is read into one string before parsing.
            String json = response.body().string();
            Gson gson = new Gson();
            GetUserTestScoreResq getUserTestScoreResq;
            // Malformed JSON, or a null parse result, ends the callback quietly, and the list is
            // never given an adapter.
            try {
                getUserTestScoreResq = gson.fromJson(json, GetUserTestScoreResq.class);
            } catch (JsonSyntaxException e) {
                return;
            }
            if (getUserTestScoreResq == null) {
                return;
            }
            // setInfos swaps in the new list, but the ListView only gets the adapter when the
            // posted runnable runs.
            adapter.setInfos(getUserTestScoreResq.SCORE_LIST);
            handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    // setAdapter touches views, so it is posted through the main-thread handler
                    // with a 10 ms delay instead of running on the worker thread.
                    lv_score.setAdapter(adapter);
                }
            }, 10);
            
        }
        
        @Override
        public void onFailure(Request arg0, IOException arg1) {
            
        }
    };
    
    class MyAdapter extends BaseAdapter{
        ArrayList<ScoreListInfo> adapterNums = new ArrayList<ScoreListInfo>();
        public void setInfos(ArrayList<ScoreListInfo> adapterNums){
            this.adapterNums = adapterNums;
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            // A null list and an empty list both give zero rows.
            return (adapterNums==null||adapterNums.size()==0)?0:adapterNums.size();
        }
        
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder vh;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.items_score,null);
                vh = new ViewHolder();
                vh.iv_score_icon = (ImageView) convertView.findViewById(R.id.iv_score_icon);
                vh.iv_score = (ImageView) convertView.findViewById(R.id.iv_score);
                vh.tv_score_white = (TextView) convertView.findViewById(R.id.tv_score_white);
                vh.tv_score_uint = (TextView) convertView.findViewById(R.id.tv_score_uint);
                vh.tv_score_num = (TextView) convertView.findViewById(R.id.tv_score_num);
                vh.tv_score_date = (TextView) convertView.findViewById(R.id.tv_score_date);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            
            // Numbering is 1-based: position 0 shows "1".
            vh.tv_score_white.setText((position+1)+"");
            vh.tv_score_uint.setText(adapterNums.get(position).GRADE_NAME+adapterNums.get(position).LESSON_NAME);
            vh.tv_score_num.setText("分数 : "+adapterNums.get(position).EXAM_SCORE);
            // TOTAL_TIME is parsed as whole seconds. For example, 125 gives 125/60 = 2 and 125%60
            // = 5, which shows "2分5秒". A non-numeric value throws NumberFormatException.
            int TOTAL_TIME = Integer.parseInt(adapterNums.get(position).TOTAL_TIME);
            vh.tv_score_date.setText((TOTAL_TIME / 60)+"分"+(TOTAL_TIME%60)+"秒");
            
            
            int[] icons = new int[]{R.drawable.score_icon01,R.drawable.score_icon02,R.drawable.score_icon03};
            
            // "课堂检测" picks icons[1] and "语法检测" picks icons[2]. Any other type name loads nothing
            // into iv_score_icon here.
            if ("课堂检测".equals(adapterNums.get(position).EXAM_TYPE_NAME)) {
                Picasso.with(ScoreSerchActivity.this).load(icons[1]).fit().into(vh.iv_score_icon);                                
            }else if ("语法检测".equals(adapterNums.get(position).EXAM_TYPE_NAME)) {
                Picasso.with(ScoreSerchActivity.this).load(icons[2]).fit().into(vh.iv_score_icon);
            }
            
            // The grade image index is the number after the first three characters of GRADE_ID,
            // minus one. A suffix of "3" gives index 2, which is score03. Only suffixes 1 to 4 fit
            // icons2; others throw ArrayIndexOutOfBoundsException, and an id shorter than three
            // characters makes substring throw.
            String substring = adapterNums.get(position).GRADE_ID.substring(3);
            int i = Integer.parseInt(substring)-1;
            int[] icons2 = new int[]{R.drawable.score01,R.drawable.score02,R.drawable.score03,R.drawable.score04};
            Picasso.with(ScoreSerchActivity.this).load(icons2[i]).fit().into(vh.iv_score);
                        
            return convertView;
        }        
    }
    
    /**
     * Caches a row's six views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder{
        public ImageView iv_score_icon;
        public ImageView iv_score;
        public TextView tv_score_white;
        public TextView tv_score_uint;
        public TextView tv_score_num;
        public TextView tv_score_date;
    }
    @Override
    protected void onStop() {
        super.onStop();

    }
    /**
     * 使状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // Only the translucent-status bit is set or cleared, so other window flags are kept, and
        // setAttributes applies the changed flags.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
