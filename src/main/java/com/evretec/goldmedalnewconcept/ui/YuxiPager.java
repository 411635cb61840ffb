/*
 * Builds a study page from the pager_yuxi layout and hands it out through getView, without being a
 * View itself. Callers fill it through setters for the phonetic text, example, paraphrase and a
 * Picasso-loaded picture, and tapping the ll_yi or ll_li row reveals the paraphrase and example.
 */
package com.evretec.goldmedalnewconcept.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;

/**
 * 学习页面yuxi
 */
public class YuxiPager {		
	View rootView;
	private LinearLayout ll_learn;
	private LinearLayout ll_words;
	private LinearLayout ll_yi;
	private LinearLayout ll_li;
	private TextView tv_soundmark;
	private TextView tv_example;
	private TextView tv_paraphrase;
	private Button bt_phonetic;
	private ImageView iv_pic;
	private MediaPlayer player;
	private String path;

	public YuxiPager(Context context) {
		// Inflated with no parent, so the caller must add getView() to a container itself.
		rootView = View.inflate(context, R.layout.pager_yuxi, null);
		ll_learn=(LinearLayout)rootView.findViewById(R.id.ll_learn);
		ll_yi=(LinearLayout)rootView.findViewById(R.id.ll_yi);
		ll_li=(LinearLayout)rootView.findViewById(R.id.ll_li);
		tv_soundmark=(TextView)rootView.findViewById(R.id.tv_soundmark);
		tv_example=(TextView)rootView.findViewById(R.id.tv_example);
		tv_paraphrase=(TextView)rootView.findViewById(R.id.tv_paraphrase);
		bt_phonetic=(Button)rootView.findViewById(R.id.bt_phonetic);
		iv_pic=(ImageView)rootView.findViewById(R.id.iv_pic);
		
		// Both rows share this action, and nothing in this class hides the two texts again, so
		// they stay shown once revealed.
		ll_yi.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tv_paraphrase.setVisibility(View.VISIBLE);
				tv_example.setVisibility(View.VISIBLE);
			}			
		});
		ll_li.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tv_paraphrase.setVisibility(View.VISIBLE);
				tv_example.setVisibility(View.VISIBLE);
			}			
		});
	}
	/**
	 * Changes only what getView returns; the text and image fields still point into the tree built
	 * by the constructor.
	 */
	public void setRootView(View rootView) {
		this.rootView = rootView;
	}
	public void setLl_learn(LinearLayout ll_learn) {
		this.ll_learn = ll_learn;
	}
	public void setTv_example(String text) {
		this.tv_example.setText(text);
	}
	public void setTv_paraphrase(String text) {
		this.tv_paraphrase.setText(text);
	}
	public void setTv_page(String text) {
	}
	public void setBt_phonetic(String dz) {
		path=dz;
	}
	public void setIv_pic(Context context,final String path) {
		// The parameter path hides the field of that name, so the field is left as is; Picasso
		// fetches the image asynchronously and fills iv_pic when done.
		Picasso.with(context).load(path).into(iv_pic);	
	}
	public void setTv_soundmark(String phonetic){
		tv_soundmark.setText(phonetic);
	}
	public void setLl_words(LinearLayout ll_words) {
		this.ll_words = ll_words;
	}
	public View getView() {
		return rootView;
	}
}
