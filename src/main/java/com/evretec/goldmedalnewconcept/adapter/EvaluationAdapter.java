/*
 * Binds a feed of posts into list rows, each showing author, text, time, a grid of up to nine
 * images, a list of likers and a nested comment list. Taps never change data on their own: they
 * post numbered Handler messages (0 like, 1 comment, 2 delete post, 3 unlike, 4 open user, 5
 * delete comment, 6 reply, 7 forward) to the Handler given to the constructor. Like and unlike
 * also edit the row's liker text at once and record the change in a map keyed by post, so later
 * binds re-apply it over the list data. Reply and comment entry use a bottom popup with the soft
 * keyboard, and the "more" button opens a small menu popup beside it.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.QuanziResponse;
import com.evretec.goldmedalnewconcept.utils.ListViewUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.TimeUtil;
import com.evretec.goldmedalnewconcept.view.CommentsAdapter;
import com.evretec.goldmedalnewconcept.view.ImageInfo;
import com.evretec.goldmedalnewconcept.view.NineGridView;
import com.evretec.goldmedalnewconcept.view.NineGridViewClickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EvaluationAdapter extends BaseAdapter {

    private Context context;
    private List<QuanziResponse.CircleInfo> data = new ArrayList<QuanziResponse.CircleInfo>();
    private LayoutInflater mInflater;
    /**
     * Replaced by the constructor's Handler, so every message built in getView goes to the
     * caller's Handler.
     */
    private Handler mHandler = new Handler();
    /**
     * Reply text shared by every row; the comment-reply popup writes it on send, while the
     * post-comment popup uses its own field of the same name.
     */
    private String content;
    private int currentPosition;
    /**
     * Working buffer for the joined liker names, rebuilt from the data on each bind of a row with
     * likes.
     */
    private String like = "";
    /**
     * Holds one entry per post whose like state was toggled from a row's menu; entries are only
     * added or overwritten, so each post keeps its last local toggle for the adapter's lifetime.
     */
    private Map<String, Integer> dianzanMap = new HashMap<String, Integer>();

    /**
     * The list is stored by reference, so changes the caller makes to it show after the next
     * notifyDataSetChanged.
     */
    public EvaluationAdapter(Context context, List<QuanziResponse.CircleInfo> data, Handler handler) {
        this.context = context;
        this.data = data;
        this.mHandler = handler;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Swapping the list keeps dianzanMap, whose entries are matched by row_id rather than by
     * position.
     */
    public void setData(List<QuanziResponse.CircleInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public QuanziResponse.CircleInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; its ViewHolder keeps the root
        // view, which later anchors the input popups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_evaluate, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();

        final QuanziResponse.CircleInfo item = getItem(position);
        // These lookups run on every bind, recycled rows included, so the holder always points at
        // this row's views.
        holder.content = (TextView) convertView.findViewById(R.id.tv_content);
        holder.nineGrid = (NineGridView) convertView.findViewById(R.id.nineGrid);
        holder.username = (TextView) convertView.findViewById(R.id.tv_username);
        holder.createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
        holder.comments = (ListView) convertView.findViewById(R.id.lv_comments);
        holder.userpic = (ImageView) convertView.findViewById(R.id.userpic);
        holder.delete = (TextView) convertView.findViewById(R.id.delete);
        holder.tv_likelist = (TextView) convertView.findViewById(R.id.tv_likelist);

        // Name and avatar taps send the same message: what 4 with a list of [user_id, role] for
        // the post's author.
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<String>();
                list.add(data.get(position).user_id);
                list.add(data.get(position).role);
                Message message = mHandler.obtainMessage();
                message.what = 4;
                message.obj = list;
                mHandler.sendMessage(message);
            }
        });
        holder.userpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<String>();
                list.add(data.get(position).user_id);
                list.add(data.get(position).role);
                Message message = mHandler.obtainMessage();
                message.what = 4;
                message.obj = list;
                mHandler.sendMessage(message);
            }
        });

        // commentlist must be non-null, since size() is called on it; an empty list hides the
        // nested list.
        if (data.get(position).commentlist.size() == 0) {
            holder.comments.setVisibility(View.GONE);
        } else {
            holder.comments.setVisibility(View.VISIBLE);
            // A new CommentsAdapter is set on each bind, so a recycled row never shows the
            // comments of the post it showed before.
            holder.comments.setAdapter(new CommentsAdapter(context, data.get(position).commentlist));

            holder.comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int p,
                                        long l) {

                    // A comment whose user_id matches the stored "account" gets a delete dialog;
                    // any other comment opens a reply box. Unlike the post delete check further
                    // down, the role is not compared here.
                    if (data.get(position).commentlist.get(p).user_id.equals(SPUtil.getString(context, "account", ""))) {
                        final NormalDialog dialog = new NormalDialog(context);
                        dialog.content("确定删除此条评论？")//
                                .btnText("取消", "确认")//
                                .style(NormalDialog.STYLE_TWO)//
                                .titleTextSize(23)//
                                .show();
                        dialog.setCanceledOnTouchOutside(false);

                        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
                            @Override
                            public void onBtnLeftClick() {
                                dialog.dismiss();
                            }
                        });
                        // Confirming sends what 5 with [row_id, comment_id] and then closes the
                        // dialog.
                        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
                            @Override
                            public void onBtnRightClick() {
                                List<String> list = new ArrayList<String>();
                                list.add(data.get(position).row_id + "");
                                list.add(data.get(position).commentlist.get(p).comment_id);
                                Message message = mHandler.obtainMessage();
                                message.what = 5;
                                message.obj = list;
                                mHandler.sendMessage(message);
                                dialog.dismiss();

                            }
                        });
                    } else {
                        // The shared reply text is cleared before a new reply box opens, so an
                        // earlier reply's text is not reused.
                        content="";

                        final View editView = mInflater.inflate(R.layout.replay_input, null);
                        // The popup is full width and as tall as its content; focusable and
                        // touchable outside, so a tap elsewhere closes it.
                        holder.editWindow = new PopupWindow(editView,
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        holder.editWindow.setOutsideTouchable(true);
                        holder.editWindow.setFocusable(true);
                        holder.editWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

                        final EditText replyEdit = (EditText) editView.findViewById(R.id.reply);
                        // The hint names the commenter being replied to.
                        replyEdit.setHint("回复"+data.get(position).commentlist.get(p).user_name+":");
                        TextView send = (TextView) editView.findViewById(R.id.send_msg);

                        replyEdit.setFocusable(true);
                        replyEdit.requestFocus();

                        // INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the keyboard push the popup
                        // up rather than cover it.
                        holder.editWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                        holder.editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        // The row view only supplies the window token; Gravity.BOTTOM pins the
                        // popup to the bottom of the window.
                        holder.editWindow.showAtLocation(holder.rootView, Gravity.BOTTOM, 0, 0);
                        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Toggling here brings the keyboard up with the popup; the dismiss
                        // listener toggles it again while the input method is active, so closing
                        // the popup takes the keyboard down.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        holder.editWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                if (imm.isActive()) {
                                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏
                                }
                            }
                        });

                        send.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // Send is read at click time, and empty text is ignored with the
                                // popup left open.
                                content = replyEdit.getText().toString();
                                Log.e("test", content);
                                if (content != null && !"".equals(content)) {
                                    List<String> list = new ArrayList<String>();
                                    // Reply message what 6 carries [row_id, commenter user_id,
                                    // commenter role, text].
                                    list.add(data.get(position).row_id + "");
                                    list.add(data.get(position).commentlist.get(p).user_id);
                                    list.add(data.get(position).commentlist.get(p).role);
                                    list.add(content);
                                    Message message = mHandler.obtainMessage();
                                    message.what = 6;
                                    message.obj = list;
                                    mHandler.sendMessage(message);
                                    // 隐藏编辑窗口
                                    if (holder.editWindow != null) {
                                        holder.editWindow.dismiss();
                                    }
                                }
                            }
                        });
                    }

                }
            });
            // Runs after the adapter is set, so the helper works from this post's comments.
            ListViewUtil.setListViewHeightBasedOnChildren(holder.comments);
        }
        // Cleared and hidden first, so a recycled row with no likes shows no leftover names.
        holder.tv_likelist.setText("");
        holder.tv_likelist.setVisibility(View.GONE);
        if (data.get(position).likelist != null && data.get(position).likelist.size() != 0) {
            holder.tv_likelist.setVisibility(View.VISIBLE);
            like = "";
            // Names are joined by single spaces with no trailing space. Example: user_names "A",
            // "" and "C" with stored name "Me" give "A Me C", since an empty user_name falls back
            // to the stored "name".
            for (int i = 0; i < data.get(position).likelist.size(); i++) {
                if ("".equals(data.get(position).likelist.get(i).user_name)) {
                    like = like + SPUtil.getString(context, "name", "");
                } else {
                    like = like + data.get(position).likelist.get(i).user_name;
                }
                if (i != data.get(position).likelist.size() - 1) {
                    like = like + " ";
                }

            }
            holder.tv_likelist.setText(like);
        }

        // The map is keyed by the post's row_id, so its entries stay with their posts when setData
        // changes order or size.
        Iterator<Map.Entry<String, Integer>> iter = dianzanMap.entrySet().iterator();
        // Only the entry whose key equals this post's row_id changes the text; all other entries
        // are skipped.
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            String key = entry.getKey();
            int val = entry.getValue();

            // dianzanMap records this session's like toggles by post (0 = removed, 1 = added), so a
            // recycled row re-applies the local change on top of the likelist that came from the
            // data.
            if (key.equals(data.get(position).row_id)) {
                if (val == 0) {
                    // The stored "name" value is removed from the joined like text as a whole name
                    // only, so other users' names containing the same characters stay.
                    holder.tv_likelist.setText((" " + holder.tv_likelist.getText().toString() + " ").replace(" " + SPUtil.getString(context, "name", "") + " ", " ").trim());
                    like.replace(SPUtil.getString(context, "name", ""), "");
                    if ("".equals(holder.tv_likelist.getText().toString().trim())) {
                        holder.tv_likelist.setVisibility(View.GONE);
                    }
                } else if (val == 1) {
                    // Example: shown text "A C" with stored name "Me" becomes "Me A C"; if "Me" is
                    // already one of the names, the text is left alone.
                    holder.tv_likelist.setVisibility(View.VISIBLE);
                    String str = holder.tv_likelist.getText().toString();
                    // If the stored name is not already one of the names shown, it is put in front
                    // of them.
                    if (!(" " + str + " ").contains(" " + SPUtil.getString(context, "name", "") + " ")) {
                        holder.tv_likelist.setText((SPUtil.getString(context, "name", "") + " " + str).trim());
                    }
                }
            }
        }

        holder.content.setText(data.get(position).content);
        // An empty user_name or user_pic falls back to the locally stored "name" or "icon".
        if ("".equals(data.get(position).user_name)) {
            holder.username.setText(SPUtil.getString(context, "name", ""));
        } else {
            holder.username.setText(data.get(position).user_name);
        }
        if ("".equals(data.get(position).user_pic)) {
            Picasso.with(context).load(SPUtil.getString(context, "icon", ""))
                    .into(holder.userpic);
        } else {
            Picasso.with(context).load(data.get(position).user_pic)
                    .into(holder.userpic);
        }
        // The shown time comes from update_date, formatted by TimeUtil.
        String time = TimeUtil.getTimeFormatText(data.get(position).update_date);
        holder.createTime.setText(time);
        // Delete is offered only when both the stored "account" and "role" match the post's
        // author.
        if (SPUtil.getString(context, "account", "").equals(data.get(position).user_id) && SPUtil.getString(context, "role", "").equals(data.get(position).role)) {
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
        }
        // The listener is set on every row, but it is reachable only where the button is visible.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NormalDialog dialog = new NormalDialog(context);
                dialog.content("确定删除此条消息？")//
                        .btnText("取消", "确认")//
                        .style(NormalDialog.STYLE_TWO)//
                        .titleTextSize(23)//
                        .show();
                dialog.setCanceledOnTouchOutside(false);

                dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
                    @Override
                    public void onBtnLeftClick() {
                        dialog.dismiss();
                    }
                });
                dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
                    @Override
                    public void onBtnRightClick() {
                        // Confirming sends what 2 with the post's row_id as obj.
                        dialog.dismiss();
                        Message message = mHandler.obtainMessage();
                        message.what = 2;
                        message.obj = data.get(position).row_id;
                        mHandler.sendMessage(message);
                    }
                });

            }
        });
        holder.more = (ImageView) convertView.findViewById(R.id.more);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = position;
                more(v);

            }

            // Builds the menu popup anew on each tap; its like label and the like action read the
            // row's current liker text, including local toggles.
            public void more(View view) {
                View popupView = mInflater.inflate(R.layout.popup_reply, null);
                TextView tv_favour = (TextView) popupView.findViewById(R.id.favour);

                // The liker text is padded with spaces so only a whole name matches. Example: "A
                // Me C" with stored name "Me" gives the cancel label, "A Meg" does not.
                if (!"".equals(holder.tv_likelist.getText().toString()) && (" " + holder.tv_likelist.getText().toString() + " ").contains(" " + SPUtil.getString(context, "name", "") + " ")) {
                        tv_favour.setText("取消");
                } else {
                    tv_favour.setText(" 赞");
                }

                popupView.findViewById(R.id.favour).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 赞
                        if (!"".equals(holder.tv_likelist.getText().toString()) && (" " + holder.tv_likelist.getText().toString() + " ").contains(" " + SPUtil.getString(context, "name", "") + " ")) {
                            // 0 marks an unlike for this post; the message sent is what 3 with
                            // row_id as obj.
                            dianzanMap.put(data.get(position).row_id, 0);
                            // Example: "A Me C" is padded to " A Me C ", " Me " becomes " ", and
                            // the trim leaves "A C"; an emptied text hides the view below.
                            holder.tv_likelist.setText((" " + holder.tv_likelist.getText().toString() + " ").replace(" " + SPUtil.getString(context, "name", "") + " ", " ").trim());
                            like.replace(SPUtil.getString(context, "name", ""), "");
                            Message message = mHandler.obtainMessage();
                            message.what = 3;
                            message.obj = data.get(position).row_id;
                            mHandler.sendMessage(message);
                            if ("".equals(holder.tv_likelist.getText().toString().trim())) {
                                holder.tv_likelist.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tv_likelist.setVisibility(View.VISIBLE);
                            // 1 marks a like for this post; the message sent is what 0 with row_id
                            // as obj, and the stored name is put in front of the trimmed liker
                            // text.
                            dianzanMap.put(data.get(position).row_id, 1);
                            String str = holder.tv_likelist.getText().toString().trim();
                            holder.tv_likelist.setText(SPUtil.getString(context, "name", "") + " " + str);
                            Message message = mHandler.obtainMessage();
                            message.what = 0;
                            message.obj = data.get(position).row_id;
                            mHandler.sendMessage(message);
                        }
                        // 隐藏弹窗
                        if (holder.window != null) {
                            holder.window.dismiss();
                        }
                    }
                });

                // The comment action opens the same bottom input popup as a comment reply, with no
                // hint set.
                popupView.findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
                    private String content = "";

                    @Override
                    public void onClick(View v) {
                        // 编辑评论内容窗口
                        final View editView = mInflater.inflate(R.layout.replay_input, null);
                        holder.editWindow = new PopupWindow(editView,
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        holder.editWindow.setOutsideTouchable(true);
                        holder.editWindow.setFocusable(true);
                        holder.editWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

                        final EditText replyEdit = (EditText) editView.findViewById(R.id.reply);
                        TextView send = (TextView) editView.findViewById(R.id.send_msg);

                        replyEdit.setFocusable(true);
                        replyEdit.requestFocus();

                        holder.editWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                        holder.editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        holder.editWindow.showAtLocation(holder.rootView, Gravity.BOTTOM, 0, 0);
                        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        holder.editWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                if (imm.isActive()) {
                                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏
                                }
                            }
                        });

                        send.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // Writes this listener's own content field, which shadows the
                                // adapter's shared one.
                                content = replyEdit.getText().toString();
                                Log.e("test", content);
                                if (content != null && !"".equals(content)) {
                                    List<String> list = new ArrayList<String>();
                                    // Comment message what 1 carries [row_id, post author user_id,
                                    // author role, text].
                                    list.add(data.get(position).row_id + "");
                                    list.add(data.get(position).user_id);
                                    list.add(data.get(position).role);
                                    list.add(content);
                                    Message message = mHandler.obtainMessage();
                                    message.what = 1;
                                    message.obj = list;
                                    mHandler.sendMessage(message);
                                    // 隐藏编辑窗口
                                    if (holder.editWindow != null) {
                                        holder.editWindow.dismiss();
                                    }
                                }
                            }
                        });
                        // 隐藏弹窗
                        if (holder.window != null) {
                            holder.window.dismiss();
                        }
                    }
                });

                    //创建PPW对象
                    holder.window = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    //设置点击外部可以关闭PPW
                    holder.window.setOutsideTouchable(true);
                    //可以让PPW内部获取焦点
                    holder.window.setFocusable(true);
                    //必须给PPW设置背景
                    holder.window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                    //先测量popupView的大小
                    popupView.measure(0, 0);
                    //获取测量宽度，可用于偏移
                    int width = popupView.getMeasuredWidth();
                    //获取测量高度
                    int height = popupView.getMeasuredHeight();
                    //获取v的高度
                    int v_height = view.getHeight();

                    // Shifting left by the popup width puts its right edge on the button's left
                    // edge, and moving up by half of both heights centres it on the button.
                    // Example: popup 300x100 and button height 60 give xoff -300 and yoff -80, so
                    // the popup's top sits 20 above the button's top and both centres line up at
                    // 30. The division truncates toward zero, so a sum of 161 gives -80.
                    int xoff = -width;
                    int yoff = -(height + v_height) / 2;
                    //相对view偏移显示
                    holder.window.showAsDropDown(view, xoff, yoff);

                    // Set after the menu is shown; the forward tap closes the menu at once, while
                    // the confirm dialog stays open.
                    popupView.findViewById(R.id.zhuanfa).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final NormalDialog dialog = new NormalDialog(context);
                            dialog.content("确定转发此条消息？")//
                                    .btnText("取消", "确认")//
                                    .style(NormalDialog.STYLE_TWO)//
                                    .titleTextSize(23)//
                                    .show();
                            dialog.setCanceledOnTouchOutside(false);

                            dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
                                @Override
                                public void onBtnLeftClick() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
                                @Override
                                public void onBtnRightClick() {
                                    // Forward message what 7 carries [row_id, author user_id,
                                    // author role, author user_name].
                                    List<String> list = new ArrayList<String>();
                                    list.add(data.get(position).row_id + "");
                                    list.add(data.get(position).user_id);
                                    list.add(data.get(position).role);
                                    list.add(data.get(position).user_name);
                                    dialog.dismiss();
                                    Message message = mHandler.obtainMessage();
                                    message.what = 7;
                                    message.obj = list;
                                    mHandler.sendMessage(message);

                                }
                            });
                            // 隐藏弹窗
                            if (holder.window != null) {
                                holder.window.dismiss();
                            }
                        }
                    });


                }
            });

        // Each of the nine slots is added only when its thumbnail URL is non-null and non-empty,
        // so empty slots are skipped and the remaining images keep their order.
        final ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        if (data.get(position).s_user_picture1 != null && !"".equals(data.get(position).s_user_picture1)) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(data.get(position).s_user_picture1);
            info.setBigImageUrl(data.get(position).user_picture1);
            // Only the first image gets a size, taken from picture1_width and picture1_length;
            // Integer.parseInt throws NumberFormatException if either is non-numeric.
            if (!"".equals(data.get(position).picture1_width) && !"".equals(data.get(position).picture1_length)
                    && data.get(position).picture1_width != null && data.get(position).picture1_length != null) {
                info.setImageViewWidth(Integer.parseInt(data.get(position).picture1_width));
                info.setImageViewHeight(Integer.parseInt(data.get(position).picture1_length));
            }
            imageInfo.add(info);
        }
        if (data.get(position).s_user_picture2 != null && !"".equals(data.get(position).s_user_picture2)) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(data.get(position).s_user_picture2);
            info.setBigImageUrl(data.get(position).user_picture2);
            imageInfo.add(info);
        }
        if (data.get(position).s_user_picture3 != null && !"".equals(data.get(position).s_user_picture3)) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(data.get(position).s_user_picture3);
            info.setBigImageUrl(data.get(position).user_picture3);
            imageInfo.add(info);
        }
        if (data.get(position).s_user_picture4 != null && !"".equals(data.get(position).s_user_picture4)) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(data.get(position).s_user_picture4);
            info.setBigImageUrl(data.get(position).user_picture4);
            imageInfo.add(info);
        }
        if (data.get(position).s_user_picture5 != null && !"".equals(data.get(position).s_user_picture5)) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(data.get(position).s_user_picture5);
            info.setBigImageUrl(data.get(position).user_picture5);
            imageInfo.add(info);
        }
        if (data.get(position).s_user_picture6 != null && !"".equals(data.get(position).s_user_picture6)) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(data.get(position).s_user_picture6);
            info.setBigImageUrl(data.get(position).user_picture6);
            imageInfo.add(info);
        }
        if (data.get(position).s_user_picture7 != null && !"".equals(data.get(position).s_user_picture7)) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(data.get(position).s_user_picture7);
            info.setBigImageUrl(data.get(position).user_picture7);
            imageInfo.add(info);
        }
        if (data.get(position).s_user_picture8 != null && !"".equals(data.get(position).s_user_picture8)) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(data.get(position).s_user_picture8);
            info.setBigImageUrl(data.get(position).user_picture8);
            imageInfo.add(info);
        }
        if (data.get(position).s_user_picture9 != null && !"".equals(data.get(position).s_user_picture9)) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(data.get(position).s_user_picture9);
            info.setBigImageUrl(data.get(position).user_picture9);
            imageInfo.add(info);
        }

        // A new grid adapter on each bind keeps recycled rows from showing the previous post's
        // images.
        holder.nineGrid.setAdapter(new NineGridViewClickAdapter(context, imageInfo));

        return convertView;
    }

    /**
     * Holds one row's views plus that row's two popups: window for the menu and editWindow for
     * text input.
     */
    class ViewHolder {
        private PopupWindow window;
        private TextView content;
        private TextView username;
        private ListView comments;
        private TextView createTime;
        private NineGridView nineGrid;
        private PopupWindow editWindow;
        private ImageView more;
        private View rootView;
        private ImageView userpic;
        private TextView delete;


        private TextView tv_likelist;

        /**
         * Each new holder sets NineGridView's image loader again through its static setter.
         */
        public ViewHolder(View convertView) {
            this.rootView = convertView;
            // 设置imageloader
            NineGridView.setImageLoader(new PicassoImageLoader());
        }

        private class PicassoImageLoader implements NineGridView.ImageLoader {

            @Override
            public void onDisplayImage(Context context, ImageView imageView, String url) {
                // Picasso loads each grid image, showing the temp drawable both while loading and
                // when loading fails.
                Picasso.with(context).load(url).placeholder(R.drawable.temp).error(R.drawable.temp).into(imageView);
            }

            @Override
            public Bitmap getCacheImage(String url) {
                return null;
            }
        }
    }
}
