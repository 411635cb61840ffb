/*
 * Shows the signed-in account's classes in a grid, with one extra cell at the end that opens a
 * popup for creating a class. initData posts the account to the class endpoint on an OkHttp worker
 * thread and parses the numbered class objects in the reply into list. Back on the UI thread, it
 * builds a FileManageAdapter over that list and installs the grid's click handler. Tapping a class
 * starts ClassInfoActivity with that class's fields and JSON arrays of all icons and names.
 * Tapping the last cell shows the popup, whose submit posts the chosen icon and name and, when the
 * reply's state is "1", calls initData again to reload the grid. The back image and the
 * add-student text are routed through the activity's own onClick.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.bean.Classinfo;
import com.evretec.goldmedalnewconcept.bean.ClassinfoResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 文件管理界面
 */

public class StudentFileActivity extends Activity implements OnClickListener{

    /**
     * Classes from the latest parsed reply. The grid's adapter and click handler both index into
     * it, and position list.size() stands for the add cell rather than a class.
     */
    private List<Classinfo> list = new ArrayList<Classinfo>();
    private List<Classinfo> list2 = new ArrayList<>();
    /**
     * Each parse appends every class's icon here in list order, and the whole list is then
     * serialized into iconJson.
     */
    private List<String> iconList = new ArrayList<>();
    /**
     * Each parse appends every class's name here in list order, and the whole list is then
     * serialized into nameJson.
     */
    private List<String> nameList = new ArrayList<>();
    private TextView tv_empty;
    private GridView gv_filemanage;
    //数据适配器
    private FileManageAdapter mAdapter;
    /**
     * Ten drawable choices for a new class's icon, indexed by iconNumn, so valid indexes run from
     * 0 to 9.
     */
    int[] classIcons = { R.drawable.class1, R.drawable.class2,
            R.drawable.class3, R.drawable.class4, R.drawable.class5,
            R.drawable.class6, R.drawable.class7, R.drawable.class8,
            R.drawable.class9, R.drawable.class10, };
    /**
     * Index into classIcons for the icon shown in the popup. It is a field of the activity, so a
     * reopened popup starts on the icon chosen last time. The server receives it one-based: index
     * 0 is sent as "1" and index 9 as "10".
     */
    int iconNumn = 0;

    /**
     * Read from shared preferences in initData, defaulting to an empty string, and sent as userID
     * in both the list request and the create request.
     */
    private String account;
    /**
     * Class count taken from the reply's size field. It is reset to 0 at the start of each reply
     * and bounds which classinfoN keys are read.
     */
    private int size;
    private TextView tv_addstudent;
    private ImageView iv_back;

    /**
     * Screen width in pixels, re-read on each load and used to size and place the popup.
     */
    private int width;
    /**
     * Holds the most recently built popup; the submit and close handlers dismiss whatever this
     * field holds when they run.
     */
    private PopupWindow popup;
    /**
     * Screen height in pixels, used only for the popup's vertical offset.
     */
    private int height2;
    /**
     * JSON array of all class names in grid order, passed to ClassInfoActivity as the names extra.
     */
    private String nameJson;
    /**
     * JSON array of all class icons in grid order, passed to ClassInfoActivity as the nums extra.
     */
    private String iconJson;


    /**
     * Views are looked up first because setOnListener attaches handlers to them. initData runs
     * last because its reply handler writes into the grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentfile);

        initView();
        setOnListener();
        initData();
    }


    /**
     * Caches the views from activity_studentfile. Later methods use these fields without null
     * checks, so this must run before them.
     */
    private void initView() {
        gv_filemanage = (GridView) findViewById(R.id.gv_filemanage);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_addstudent = (TextView) findViewById(R.id.tv_addstudent);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }


    /**
     * Reloads the class list each time the activity comes back from being stopped, such as after
     * returning from ClassInfoActivity or CreatStudentActivity, so changes made there appear in
     * the grid.
     */
    @Override
    protected void onRestart() {

        initData();
        super.onRestart();
    }

    //初始化数据
    private void initData() {
        // Display size is read here so the popup built later in this load's reply handler uses
        // current pixel values.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height2 = metric.heightPixels;
        //宽高的像素值获取

        account = SPUtil.getString(this, "account", "");

        //发送网络请求获取class 信息

        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The list request's form body is a fixed type value plus the stored account as userID.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("type", "3");
        builder.add("userID", account);

        Request request = new Request.Builder()
                .url("http://m.school.example/ycsj_platform/AppClassMsg")
                .post(builder.build()).build();
        // The call runs on an OkHttp worker thread and nothing waits for it. Both callbacks touch
        // views only through runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request arg0, IOException arg1) {

                        // On network failure only a toast is shown. list, the adapter and the grid
                        // keep what they held before.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response arg0) throws IOException {
                        //解析json串 得到班级的个数
                        Gson gson = new Gson();
                        // The body is read once into str because it feeds both Gson, for state and
                        // size, and JSONTokener, for the numbered class objects.
                        String str = arg0.body().string();
                        ClassinfoResponse mClassinfoResponse = gson.fromJson(str,
                                ClassinfoResponse.class);
                        Log.e("test11", str);
                        size = 0;  //先设置班级的个数为0

                        // If the parse result is null, or size is missing or empty, parsing is
                        // skipped. The grid is still rebuilt below from list as it stood before
                        // this reply.
                        if (mClassinfoResponse != null) {
                            // A state of "-1" returns before the UI refresh, so the grid keeps its
                            // previous adapter and contents.
                            if ("-1".equals(mClassinfoResponse.state)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {


                                        // 提交失败或者获取信息失败的
                                        // 处理
                                    }
                                });
                                return;
                            } else {
                                // A size such as "3" sets size to 3 and replaces list with a new
                                // empty list, dropping the classes from the previous load before
                                // the new ones are read.
                                if (mClassinfoResponse.size != null
                                        && !"".equals(mClassinfoResponse.size)) {
                                    //1、先获取班级总个数
                                    size = Integer.parseInt(mClassinfoResponse
                                            .size);
                                    //2、定义一个空集合list存放classinfo对象
                                     list = new ArrayList<>();
                                    //3、拿到relt的json传,通过JSONTokener解析
                                    JSONTokener parser = new JSONTokener(str);
                                    // The whole body is parsed a second time as a generic JSON
                                    // object so the numbered keys can be fetched by name.
                                    try {
                                        //4、获取一个jsonobject对象
                                        JSONObject object = (JSONObject) parser
                                                .nextValue();
                                        // Classes sit under separate keys, classinfo0 up to
                                        // classinfo(size-1), rather than in an array; with size 2
                                        // the loop reads classinfo0 and classinfo1. A missing key
                                        // or field throws JSONException. list then keeps the
                                        // classes read before that point, and the icon and name
                                        // JSON are not rebuilt.
                                        for (int i = 0; i < size; i++) {
                                            //1、获取到一个jsonobject里面存放当前classinfo{i}对应的jsonobject值
                                            JSONObject ob = object
                                                    .getJSONObject("classinfo"
                                                            + i);
                                            //2、取出每个字段的值
                                            String  id=ob.getString("id");
                                            String  userID=ob.getString("userID");
                                            String  icon=ob.getString("icon");
                                            String  num=ob.getString("num");
                                            String  name=ob.getString("name");
                                            String studentNum=ob.getString("studentNum");

                                            //3、创建对象
                                            Classinfo info=new Classinfo(id,userID,icon,num,name,studentNum);
                                            //4、添加到list
                                            list.add(info);
                                        }
                                        // Icons and names are copied in list order, so index i of
                                        // each JSON array matches the class at grid position i.
                                        for (int i = 0; i < list.size(); i++) {
                                            iconList.add(list.get(i).icon);
                                            nameList.add(list.get(i).name);
                                        }
                                        iconJson = gson.toJson(iconList);
                                        nameJson = gson.toJson(nameList);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        }


                        // Runs on the UI thread whether or not parsing succeeded, every case
                        // except state "-1". It wraps whatever list the field holds at this moment
                        // in a fresh adapter.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter keeps this list reference. A later reply assigns a
                                // new list to the field, and the grid only shows it once this
                                // block runs again.
                                mAdapter = new FileManageAdapter(list,getBaseContext());
                                gv_filemanage.setAdapter(mAdapter);
                                //原型图添加班级GridView点击事件
                                gv_filemanage
                                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            // Positions 0 to list.size()-1 are classes, and
                                            // position list.size() is the extra cell the adapter
                                            // appends. With three classes, a tap on position 3
                                            // opens the popup and a tap on 0 to 2 opens that
                                            // class's details.
                                            @Override
                                            public void onItemClick(AdapterView<?> parent,
                                                                    View view, int position, long id) {
                                                if (position == list.size()) {
                                                    //创建编辑班级弹框
                                                    final ViewGroup head = (ViewGroup) LayoutInflater
                                                            .from(StudentFileActivity.this).inflate(
                                                                    R.layout.popwindow_editclass, null);
                                                    head.setLayoutParams(new ViewGroup.LayoutParams(
                                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                                                    LinearLayout ll_main = (LinearLayout) head
                                                            .findViewById(R.id.ll_main);
                                                    //关闭按钮
                                                    final ImageView iv_close_editclass = (ImageView) head
                                                            .findViewById(R.id.iv_close_editclass);
                                                    //班级icon
                                                    final ImageView iv_classicon = (ImageView) head
                                                            .findViewById(R.id.iv_classicon);
                                                    //左右选择按钮
                                                    ImageView iv_classicon_left = (ImageView) head
                                                            .findViewById(R.id.iv_classicon_left);
                                                    ImageView iv_classicon_right = (ImageView) head
                                                            .findViewById(R.id.iv_classicon_right);
                                                    //输入班级名
                                                    final EditText et_inputclassname = (EditText) head
                                                            .findViewById(R.id.et_inputclassname);
                                                    //修改班级信息
                                                    Button bt_updateclassinfo = (Button) head
                                                            .findViewById(R.id.bt_updateclassinfo);

                                                    //设置动画
                                                    Animation animation = AnimationUtils
                                                            .loadAnimation(StudentFileActivity.this,
                                                                    R.anim.slide_up_in);
                                                    //启动设置的动画
                                                    ll_main.startAnimation(animation);
                                                    // Created full-width and focusable, then narrowed to
                                                    // three quarters of the screen; on a display 1080
                                                    // pixels wide it ends up 810 pixels wide.
                                                    popup = new PopupWindow(head, width,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                                    popup.setContentView(head);
                                                    popup.setWidth(width*3 /4);
                                                    popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                                    // 设置背景
                                                    popup.setBackgroundDrawable(new ColorDrawable(
                                                            android.R.color.transparent));
                                                    // Outside touches are not set to dismiss it. In this
                                                    // code the close image and a valid submit call
                                                    // dismiss().
                                                    popup.setOutsideTouchable(false);
                                                    // Focus lets the name field take keyboard input. The
                                                    // popup is then placed at absolute offsets from the
                                                    // grid's parent: x is width/9 and y is three tenths
                                                    // of the height, so a 1080 by 1920 display puts it
                                                    // at 120, 576.
                                                    popup.setFocusable(true);
                                                    // 在指定位置显示PopupWindow
                                                    popup.showAtLocation(
                                                            (View) gv_filemanage.getParent(),
                                                            Gravity.NO_GRAVITY, width/9, height2*3/10);

                                                    //创建班级提交
                                                    bt_updateclassinfo.setOnClickListener(new OnClickListener() {
                                                        // The duplicate check runs before the empty check,
                                                        // and either failure shows a toast and leaves the
                                                        // popup open. The duplicate test is an exact,
                                                        // case-sensitive match of the trimmed text against
                                                        // each name in list.
                                                        @Override
                                                        public void onClick(View v) {
                                                            //获取编辑框的班级名称
                                                            String classname=et_inputclassname.getText().toString().trim();
                                                            //验证班级名是否重复
                                                            for(int a=0;a<list.size();a++){
                                                                if(classname.equals(list.get(a).name)){
                                                                    Toast.makeText(getBaseContext(), "班级名不可重复", Toast.LENGTH_SHORT).show();
                                                                    return;
                                                                }
                                                            }
                                                            //判断是否为空
                                                            if("".equals(classname)){
                                                                Toast.makeText(getBaseContext(), "班级名称不能为空", Toast.LENGTH_SHORT).show();
                                                                return;
                                                            }
                                                            //关闭弹框
                                                            popup.dismiss();
                                                            //发送创建的班级数据
                                                            OkHttpClient mOkHttpClient = new OkHttpClient();
                                                            // The create body carries the same type and userID
                                                            // as the list request, plus the one-based icon
                                                            // number and the trimmed class name.
                                                            FormEncodingBuilder builder = new FormEncodingBuilder();
                                                            builder.add("type", "3");
                                                            builder.add("userID",account);
                                                            // The addition runs before the string concatenation,
                                                            // left to right, so index 4 is sent as "5", not
                                                            // "41".
                                                            builder.add("icon", iconNumn+1+"");
                                                            builder.add("name", classname);
                                                            Request request = new Request.Builder()
                                                                    .url("http://m.school.example/ycsj_jpxgn/servlet/MessageController")
                                                                    .post(builder.build()).build();
                                                            // Sent on a worker thread like the list request; on
                                                            // failure it only shows the network toast.
                                                            mOkHttpClient.newCall(request).enqueue(new Callback() {

                                                                @Override
                                                                public void onFailure(Request arg0, IOException arg1) {
                                                                    runOnUiThread(new Runnable() {

                                                                        @Override
                                                                        public void run() {
                                                                            Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接",
                                                                                    Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                                }
                                                                @Override
                                                                public void onResponse(Response arg0) throws IOException {
                                                                    Gson gson = new Gson();
                                                                    String str = arg0.body().string();
                                                                    Log.i("test","返回的班级信息是:"+str);
                                                                    AttResponse mAttResponse = gson.fromJson(str, AttResponse.class);
                                                                    Log.e("test", str);
                                                                    // The reply's state decides the outcome: "-1" and
                                                                    // "0" do nothing visible, any other value besides
                                                                    // "1" is ignored as well, and only "1" refreshes.
                                                                    if (mAttResponse != null) {
                                                                        if ("-1".equals(mAttResponse.state)) {
                                                                            //提交失败或者获取信息失败的
                                                                        } else if("0".equals(mAttResponse.state)){
                                                                            //提交失败或者获取信息失败的
                                                                        }
                                                                        else if("1".equals(mAttResponse.state)){

                                                                            // On success initData runs again on the UI thread.
                                                                            // It sends a new list request, and once that answers
                                                                            // the adapter is rebuilt so the new class appears.
                                                                            runOnUiThread(new Runnable() {


                                                                                @Override
                                                                                public void run() {
                                                                                    //提交成功 对应数据更新
                                                                                    //刷新
                                                                                    initData();
                                                                                    Toast.makeText(getBaseContext(), "创建成功！", Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            });

                                                                        }
                                                                    }
                                                                }
                                                            });

                                                        }
                                                    });

                                                    //图标
                                                    iv_classicon.setImageResource(classIcons[iconNumn]);
                                                    // Arrows step through classIcons and stop at either
                                                    // end, keeping iconNumn within 0 to 9; at index 9 a
                                                    // right tap changes nothing.
                                                    iv_classicon_right.setOnClickListener(new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if(iconNumn<9){
                                                                iconNumn++;
                                                                iv_classicon.setImageResource(classIcons[iconNumn]);
                                                            }
                                                        }
                                                    });
                                                    // Mirrors the right arrow: at index 0 a left tap
                                                    // changes nothing, so the index never drops below
                                                    // the first icon.
                                                    iv_classicon_left.setOnClickListener(new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if(iconNumn>0){
                                                                iconNumn--;
                                                                iv_classicon.setImageResource(classIcons[iconNumn]);
                                                            }
                                                        }
                                                    });
                                                    //关闭按钮
                                                    iv_close_editclass.setOnClickListener(new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Closing discards the typed name but keeps
                                                            // iconNumn, so the next popup opens on that icon.
                                                            popup.dismiss();
                                                        }
                                                    });

                                                } else {
                                                    //点击班级进入班级详情，并将班级id传递到详情界面
                                                    Intent intent = new Intent(
                                                            StudentFileActivity.this,
                                                            ClassInfoActivity.class);
                                                    // Extras combine the tapped class's id, num, name
                                                    // and icon with the list-wide JSON built during
                                                    // parsing. The names extra carries nameJson and the
                                                    // nums extra carries iconJson, both in grid order.
                                                    intent.putExtra("classid",list.get(position).id);
                                                    intent.putExtra("classnum",list.get(position).num);
                                                    intent.putExtra("classname",list.get(position).name);
                                                    intent.putExtra("icon", list.get(position).getIcon());
                                                    intent.putExtra("names",nameJson);
                                                    intent.putExtra("nums",iconJson);
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                            }
                        });
                    }

                });
    }

    /**
     * Both views dispatch to the activity's onClick, which tells them apart by view id.
     */
    private void setOnListener() {

        iv_back.setOnClickListener(this);
        tv_addstudent.setOnClickListener(this);

    }


    /**
     * Holds one grid cell's views so a recycled cell can skip the findViewById lookups.
     */
    class ViewHolder {
        public  TextView name;
        public ImageView icon;

    }


    //数据适配器，只用做展示数据和数据操作
    class FileManageAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        /**
         * The list given at construction. Reassigning the activity's list field afterwards does
         * not change what this adapter shows.
         */
        private List<Classinfo> list;

        public FileManageAdapter(List<Classinfo> list, Context context)
        {
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * An empty list yields one cell, the add cell alone. A null list yields no cells at all.
         */
        @Override
        public int getCount()
        {
            // 末尾多出一项用于添加班级
            return list != null ? list.size()+1 : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the item id.
            return position;
        }

        /**
         * Reuses convertView when the grid passes one in; otherwise it inflates gv_filemanage_item
         * and tags it with a new ViewHolder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.gv_filemanage_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The add cell shows only the image, and class cells show only the name. Both branches
            // set both visibilities because a recycled view may come from the other kind of cell.
            if(position==list.size()){
                viewHolder.name.setVisibility(View.GONE);
                viewHolder.icon.setVisibility(View.VISIBLE);

            }else{
                viewHolder.name.setVisibility(View.VISIBLE);
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.name.setText(list.get(position).getName());
            }

            return convertView;
        }

    }


    /**
     * The back image finishes the activity. The add-student text opens CreatStudentActivity, and
     * coming back from it goes through onRestart, which reloads the classes.
     */
    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_addstudent:
                intent=new Intent(this, CreatStudentActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
