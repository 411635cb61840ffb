/*
 * Lists the people enrolled in one event, identified by the "rowid2" extra from the details
 * screen. initData posts a form with OkHttp. On state "1" it replaces Baominglist with the
 * response's info and sets a new GongaoInfoAdapter on the list from the UI thread; on state "-1"
 * or "0" it shows the empty view instead. Each row shows a name, class, phone and icon, plus a
 * control that asks before calling that phone number. Pull-to-refresh runs the same request again
 * after a short delay.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.HuodongMapResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.view.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HuodongMapActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private PullToRefreshLayout refreshLayout;
    private Intent intent;
    private String account;
    private String role;
    private ImageView iv_back;
    private ListView lv_gonggao;
    private String rowid2;
    private GongaoInfoAdapter mAdapter;
    private String id;
    private String type;
    private List<String> imglist;
    /**
     * Starts as an empty list, so an adapter sees zero rows before a load. A successful load
     * replaces the whole list with the response's info rather than adding to it.
     */
    private List<HuodongMapResponse.BaomingInfo> Baominglist;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodongmap);
        //获取sp存储的用户信息
        role = SPUtil.getString(HuodongMapActivity.this,"role","");
        account = SPUtil.getString(HuodongMapActivity.this, "account", "");
        //获取从上一页面传来的rowid
        intent=getIntent();
        // The details screen puts its rowid under this key. The value is sent unchanged as the
        // "rowid2" form field.
        rowid2=intent.getStringExtra("rowid2");
        Log.e("rowid2",rowid2);
        Baominglist=new ArrayList<>();

        //初始化控件
        initView();
        //设置点击事件
       setOnListener();
        //初始化数据
        initData();

    }
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_gonggao = (ListView) findViewById(R.id.lv_gonggao);
        tv_empty=(TextView)findViewById(R.id.tv_empty);
        refreshLayout=(PullToRefreshLayout)findViewById(R.id.refresh_view);
        // Pulling the list makes refreshLayout call onRefresh on this activity.
        refreshLayout.setOnRefreshListener(this);
    }
    /**
     * Called once from onCreate and again on every refresh. Each call builds its own client and
     * request with the stored account and role.
     */
    private void initData() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder=new FormEncodingBuilder();
        // The server tells the request kind by "type"; the details screen sends "14" to the same
        // address for enrolling.
        builder.add("type","15");
        builder.add("rowid2",rowid2);
        builder.add("c",account);
        builder.add("role",role);
        Request request = new Request.Builder()
                .url("http://m.example/platform/PersonalAssistantMsg")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                HuodongMapActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {
                final Gson gson = new Gson();
                String json = response.body().string();
                Log.e("testtt",json);
                final HuodongMapResponse huodongMapReponse;
                try {
                    huodongMapReponse=gson.fromJson(json, HuodongMapResponse.class);
                } catch (JsonSyntaxException e) {
                    // an error page is shown as a failed request
                    onFailure(response.request(), new IOException(e));
                    return;
                }
                if (huodongMapReponse == null) {
                    return;
                }
                // State "-1" or "0" reveals tv_empty. Any other state besides "1" leaves the
                // screen as it was.
                if(("-1").equals(huodongMapReponse.state)||("0").equals(huodongMapReponse.state)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                    });

                }
                if("1".equals(huodongMapReponse.state)){
                    // The list is swapped and the adapter created on the callback thread. The
                    // adapter is attached to the ListView only inside the runOnUiThread block
                    // below.
                    Baominglist=huodongMapReponse.info;
                    mAdapter=new GongaoInfoAdapter();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // refreshFinish is called only in this successful branch.
                            refreshLayout.refreshFinish(0);
                            lv_gonggao.setAdapter(mAdapter);
                        }
                    });
                }
            }
        });
    }
    /**
     * Reads Baominglist directly, so getCount and getView always use the current list. getItem and
     * getItemId return fixed values and are not used for row data here.
     */
    class GongaoInfoAdapter extends BaseAdapter {
        /**
         * Holds the most recently bound row's holder; getView sets it before every use.
         */
        ViewHolder vh = null;
        @Override
        public int getCount() {
            return Baominglist.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated only when the ListView has none to recycle. A recycled
            // view brings its holder back through its tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_baoming, null);
                vh = new ViewHolder();
                vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                vh.tv_classname = (TextView) convertView.findViewById(R.id.tv_classname);
                vh.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
                vh.tv_callphone = (TextView) convertView.findViewById(R.id.tv_callphone);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv_name.setText(Baominglist.get(position).name);
            vh.tv_classname.setText(Baominglist.get(position).classname);
            vh.tv_tel.setText(Baominglist.get(position).tel);
            Picasso.with(HuodongMapActivity.this).load(Baominglist.get(position).icon).into(vh.iv_icon);
            //设置拨打电话的点击事件
            vh.tv_callphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder=new AlertDialog.Builder(HuodongMapActivity.this);
                    builder.setTitle("联系学生");
                    builder.setMessage("确定拨打电话吗？");
                    builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_CALL starts the call directly instead of opening the dialer
                            // with the number, using the tel value of the row's entry.
                            Intent intent = new Intent("android.intent.action.CALL",
                                    Uri.parse("tel:" + Baominglist.get(position).tel));
                            startActivity(intent);
                        }
                    });
                    // A null listener means Cancel only closes the dialog.
                    builder.setNegativeButton("取消",null);
                    builder.show();
                }
            });
            return convertView;
        }

        class ViewHolder {
            private ImageView iv_icon;
            private TextView tv_name;
            private TextView tv_classname;
            private TextView tv_tel;
            private TextView tv_callphone;
        }
    }
    private void setOnListener() {
       iv_back.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
    @Override
    public void onRefresh() {
        // The Handler is created on the main thread here. It runs initData again after 500 ms, and
        // that request's callback then ends the refresh indicator on success.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 500);
    }
}
