// Stand-in for the FlycoDialog NormalDialog: a small working replacement written from the app's
// callers. A plain android.app.Dialog, its views built in code, showing the content text and two
// buttons (texts from btnText, "取消"/"确定" by default) that call the left/right listeners; the
// listener decides whether to dismiss. Chain setters return the dialog. The callers set no title,
// so the dialog shows none; show/dismiss animations are accepted and not played.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;

public class NormalDialog extends Dialog {

	/** Content centred (the other style keeps it left-aligned). */
	public static final int STYLE_TWO = 1;

	private String content;
	private String btnLeftText = "取消";
	private String btnRightText = "确定";
	private int style;

	private OnBtnLeftClickL onBtnLeftClickL;
	private OnBtnRightClickL onBtnRightClickL;

	private TextView tvContent;
	private TextView tvBtnLeft;
	private TextView tvBtnRight;

	public NormalDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Context ctx = getContext();
		float dp = ctx.getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		tvContent = new TextView(ctx);
		tvContent.setTextColor(Color.parseColor("#383838"));
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvContent.setPadding((int) (20 * dp), (int) (24 * dp), (int) (20 * dp), (int) (24 * dp));
		root.addView(tvContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(ctx);
		line.setBackgroundColor(Color.parseColor("#dcdcdc"));
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(ctx);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		tvBtnLeft = button(ctx);
		tvBtnRight = button(ctx);
		buttons.addView(tvBtnLeft, new LinearLayout.LayoutParams(0, (int) (45 * dp), 1));
		View divider = new View(ctx);
		divider.setBackgroundColor(Color.parseColor("#dcdcdc"));
		buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		buttons.addView(tvBtnRight, new LinearLayout.LayoutParams(0, (int) (45 * dp), 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		tvBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBtnLeftClickL != null) {
					onBtnLeftClickL.onBtnLeftClick();
				} else {
					dismiss();
				}
			}
		});
		tvBtnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBtnRightClickL != null) {
					onBtnRightClickL.onBtnRightClick();
				} else {
					dismiss();
				}
			}
		});

		setContentView(root);
		int width = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.88f);
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		applyTexts();
	}

	private static TextView button(Context ctx) {
		TextView tv = new TextView(ctx);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#8a8a8a"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setClickable(true);
		return tv;
	}

	private void applyTexts() {
		if (tvContent == null) {
			return;
		}
		tvContent.setText(content);
		tvContent.setGravity(style == STYLE_TWO ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
		tvBtnLeft.setText(btnLeftText);
		tvBtnRight.setText(btnRightText);
	}

	public NormalDialog content(String content) {
		this.content = content;
		applyTexts();
		return this;
	}

	public NormalDialog btnText(String btnLeftText, String btnRightText) {
		this.btnLeftText = btnLeftText;
		this.btnRightText = btnRightText;
		applyTexts();
		return this;
	}

	public NormalDialog style(int style) {
		this.style = style;
		applyTexts();
		return this;
	}

	/**
	 * The size is ignored here; FlycoDialog applies it to the dialog's title, and this dialog
	 * builds no title.
	 */
	public NormalDialog titleTextSize(float titleTextSize) {
		return this;
	}

	/**
	 * The animation is dropped and nothing plays on show, unlike FlycoDialog, which plays the
	 * given animation; dismissAnim below drops its animation in the same way.
	 */
	public NormalDialog showAnim(BaseAnimatorSet showAnim) {
		return this;
	}

	public NormalDialog dismissAnim(BaseAnimatorSet dismissAnim) {
		return this;
	}

	public void setOnBtnLeftClickL(OnBtnLeftClickL onBtnLeftClickL) {
		this.onBtnLeftClickL = onBtnLeftClickL;
	}

	public void setOnBtnRightClickL(OnBtnRightClickL onBtnRightClickL) {
		this.onBtnRightClickL = onBtnRightClickL;
	}
}
