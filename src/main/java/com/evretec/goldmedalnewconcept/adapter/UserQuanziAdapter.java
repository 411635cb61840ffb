/*
 * Binds a list of user circle posts to list rows, each showing its text, a month/day date label
 * and up to four thumbnails. The date label appears only on the first row of each calendar day. To
 * decide this, getView rescans the whole data list on every call and collects the rows whose date
 * matches an earlier row's date. Tapping a row's image block opens ImagePreviewActivity with all
 * of that post's images. setData replaces the list and asks the list view to redraw.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.QuanziResponse;
import com.evretec.goldmedalnewconcept.bean.QuanziResponse.CircleInfo;
import com.evretec.goldmedalnewconcept.utils.TimeUtil;
import com.evretec.goldmedalnewconcept.view.ImageInfo;
import com.evretec.goldmedalnewconcept.view.ImagePreviewActivity;
import com.evretec.goldmedalnewconcept.view.NineGridView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class UserQuanziAdapter extends BaseAdapter {
	private List<CircleInfo> data = new ArrayList<QuanziResponse.CircleInfo>();
	private List<String> timelist = new ArrayList<String>();
	/**
	 * Indices of rows whose date, the first ten characters of update_date, equals that of some
	 * earlier row. It is shared across calls and is cleared and rebuilt at the start of each
	 * getView.
	 */
	private List<Integer> positionlist=new ArrayList<Integer>();
	private String content;
	/**
	 * Set per bind; true when the current position is in positionlist, so its date label is left
	 * blank.
	 */
	private boolean istime;
	/**
	 * Keeps the caller's list by reference, so getCount and getView read it live; the list must
	 * not be null.
	 */
	public void setData(List<CircleInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Used to load thumbnails with Picasso and to start the preview activity.
	 */
	private Context context;
	private LayoutInflater mInflater;

	/**
	 * Stores the given list by reference; data must not be null, since getCount calls size on it.
	 */
	public UserQuanziAdapter(Context context, List<CircleInfo> data) {
		this.context = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CircleInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the row index.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_userquanzi, parent,
					false);
			// The holder is created only for newly inflated rows; recycled rows reuse the holder
			// stored in the tag.
			convertView.setTag(new ViewHolder(convertView));
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		getItem(position);

		// Every child view is looked up again on each bind, so the holder's fields always point at
		// the current row's views.
		holder.content = (TextView) convertView.findViewById(R.id.tv_content);
		holder.createTime = (TextView) convertView
				.findViewById(R.id.tv_createTime);
		holder.tv_mouth=(TextView)convertView.findViewById(R.id.tv_mouth);

		holder.ll_right=(LinearLayout)convertView.findViewById(R.id.ll_right);
		holder.ll_big=(LinearLayout)convertView.findViewById(R.id.ll_big);
		holder.iv_img1=(ImageView)convertView.findViewById(R.id.iv_img1);
		holder.iv_img2=(ImageView)convertView.findViewById(R.id.iv_img2);
		holder.iv_img3=(ImageView)convertView.findViewById(R.id.iv_img3);
		holder.iv_img4=(ImageView)convertView.findViewById(R.id.iv_img4);
		holder.content.setText(data.get(position).content);

		//跟list数据时间比对,如果相同就把上面的int值假如list,把下面的数据设置为空,如果不相同就恢复到最初状态
		//1.在循环里面循环
		//2.下标值互相比对,不能相同,然后内容一致,就放进第二个数组,然后提取出来
		//3.用于判断两个时间是不是相同,如果相同就把他显示为空

		 istime=false;
		 positionlist.clear();
		 // For each i, every earlier j with the same day adds i once more. For example, if rows 0,
		 // 1 and 2 share a day, this gives [1, 2, 2]; row 0 is never added because it has no
		 // earlier row.
		 for(int i=1;i<data.size();i++){
			 
				for(int j=0;j<i;j++){
					 if(data.get(i).update_date.substring(0, 10).equals(data.get(j).update_date.substring(0, 10))){
						positionlist.add(i);
					}
				}
		 }
		 // Drops repeated indices. Tracing [1, 2, 2]: at i=2, j=1 matches, so index 2 is removed
		 // and [1, 2] is left. The size checks guard the get calls while the list shrinks during
		 // the loop.
		 for(int i=1;i<positionlist.size();i++){
				for(int j=0;j<i;j++){
					if(i!=positionlist.size()&&j!=positionlist.size()){
						if(positionlist.get(i).equals(positionlist.get(j))){
							positionlist.remove(i);
						}
					}
				}
		 }
		for(int i=0;i<positionlist.size();i++){
			if(position==positionlist.get(i)){
				istime=true;
			}
		 }
		// Only the first row of a day gets a label. TimeUtil may throw ParseException, in which
		// case time stays empty and the month/day branch runs.
		if (!istime) {
			String time="";
			try {
				 time = TimeUtil.getTimetoday(data.get(position).update_date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if ("今天".equals(time)) {
				holder.createTime.setText(time);
				holder.tv_mouth.setVisibility(View.GONE);
			} else {
				if (data.get(position).update_date != null
						&& !"".equals(data.get(position).update_date)) {
					// Assumes update_date starts with yyyy-MM-dd. Characters 5 to 7 give the month
					// and 8 to 10 give the day, so a month "03" is shown as "03月" above the day
					// number.
					String mouth = data.get(position).update_date.substring(5,
							7);

					String day = data.get(position).update_date.substring(8, 10);
					holder.tv_mouth.setText( mouth+ "月");
					holder.createTime.setText(day);
					holder.tv_mouth.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Both labels are cleared because a recycled row may still hold text from an earlier
			// bind.
			holder.tv_mouth.setText("");
			holder.createTime.setText("");
		}
		
		
		 // Collects the non-empty thumbnail slots 1 to 9 in order, each paired with its full-size
		 // URL. Empty slots are skipped, so later images move up to fill the gaps.
		 ArrayList<ImageInfo> imageInfo = new ArrayList<>();
			if (data.get(position).s_user_picture1 != null
					&& !"".equals(data.get(position).s_user_picture1)) {
				ImageInfo temimage = new ImageInfo();
				
				temimage.setThumbnailUrl(data.get(position).s_user_picture1);
				temimage.setBigImageUrl(data.get(position).user_picture1);
				// Only the first image carries explicit dimensions. They are set only when both
				// strings are non-empty and non-null, and they must be decimal integers, since
				// Integer.parseInt throws otherwise.
				if(!"".equals(data.get(position).picture1_width)&&!"".equals(data.get(position).picture1_length)
						&&data.get(position).picture1_width!=null&&data.get(position).picture1_length!=null){
					temimage.setImageViewWidth(Integer.parseInt(data.get(position).picture1_width));
					temimage.setImageViewHeight(Integer.parseInt(data.get(position).picture1_length));
				}
				imageInfo.add(temimage);
			}
			if (data.get(position).s_user_picture2 != null
					&& !"".equals(data.get(position).s_user_picture2)) {
				ImageInfo temimage = new ImageInfo();
				temimage.setThumbnailUrl(data.get(position).s_user_picture2);
				temimage.setBigImageUrl(data.get(position).user_picture2);
				imageInfo.add(temimage);
				
			}
			if (data.get(position).s_user_picture3 != null
					&& !"".equals(data.get(position).s_user_picture3)) {
				ImageInfo temimage = new ImageInfo();
				temimage.setThumbnailUrl(data.get(position).s_user_picture3);
				temimage.setBigImageUrl(data.get(position).user_picture3);
				imageInfo.add(temimage);
			}
			if (data.get(position).s_user_picture4 != null
					&& !"".equals(data.get(position).s_user_picture4)) {
				ImageInfo temimage = new ImageInfo();
				temimage.setThumbnailUrl(data.get(position).s_user_picture4);
				temimage.setBigImageUrl(data.get(position).user_picture4);
				imageInfo.add(temimage);
			}
			if (data.get(position).s_user_picture5 != null
					&& !"".equals(data.get(position).s_user_picture5)) {
				ImageInfo temimage = new ImageInfo();
				temimage.setThumbnailUrl(data.get(position).s_user_picture5);
				temimage.setBigImageUrl(data.get(position).user_picture5);
				imageInfo.add(temimage);
			}
			if (data.get(position).s_user_picture6 != null
					&& !"".equals(data.get(position).s_user_picture6)) {
				ImageInfo temimage = new ImageInfo();
				temimage.setThumbnailUrl(data.get(position).s_user_picture6);
				temimage.setBigImageUrl(data.get(position).user_picture6);
				imageInfo.add(temimage);
			}
			if (data.get(position).s_user_picture7 != null
					&& !"".equals(data.get(position).s_user_picture7)) {
				ImageInfo temimage = new ImageInfo();
				temimage.setThumbnailUrl(data.get(position).s_user_picture7);
				temimage.setBigImageUrl(data.get(position).user_picture7);
				imageInfo.add(temimage);
			}
			if (data.get(position).s_user_picture8 != null
					&& !"".equals(data.get(position).s_user_picture8)) {
				ImageInfo temimage = new ImageInfo();
				temimage.setThumbnailUrl(data.get(position).s_user_picture8);
				temimage.setBigImageUrl(data.get(position).user_picture8);
				imageInfo.add(temimage);
			}
			if (data.get(position).s_user_picture9 != null
					&& !"".equals(data.get(position).s_user_picture9)) {
				ImageInfo temimage = new ImageInfo();
				temimage.setThumbnailUrl(data.get(position).s_user_picture9);
				temimage.setBigImageUrl(data.get(position).user_picture9);
				imageInfo.add(temimage);
			}
		 // Hides the whole image block before the size checks below, so a recycled row never keeps
		 // views from a post with more images.
		 holder.ll_big.setVisibility(View.GONE);
		 holder.ll_right.setVisibility(View.GONE);
		 holder.iv_img2.setVisibility(View.GONE);
		 holder.iv_img3.setVisibility(View.GONE);
		 holder.iv_img4.setVisibility(View.GONE);
			if (imageInfo == null || imageInfo.size() == 0) {
				holder.ll_big.setVisibility(View.GONE);
			}
			if (imageInfo.size() == 1) {
				holder.ll_big.setVisibility(View.VISIBLE);
				Picasso.with(context).load(imageInfo.get(0).thumbnailUrl).into(holder.iv_img1);
			}
			if (imageInfo.size() == 2) {
				holder.ll_big.setVisibility(View.VISIBLE);
				holder.ll_right.setVisibility(View.VISIBLE);
				 holder.iv_img2.setVisibility(View.VISIBLE);
				Picasso.with(context).load(imageInfo.get(0).thumbnailUrl).into(holder.iv_img1);
				Picasso.with(context).load(imageInfo.get(1).thumbnailUrl).into(holder.iv_img2);
			}
			if (imageInfo.size() == 3) {
				holder.ll_big.setVisibility(View.VISIBLE);
				holder.ll_right.setVisibility(View.VISIBLE);
				 holder.iv_img2.setVisibility(View.VISIBLE);
				 holder.iv_img3.setVisibility(View.VISIBLE);
				Picasso.with(context).load(imageInfo.get(0).thumbnailUrl).into(holder.iv_img1);
				Picasso.with(context).load(imageInfo.get(1).thumbnailUrl).into(holder.iv_img2);
				Picasso.with(context).load(imageInfo.get(2).thumbnailUrl).into(holder.iv_img3);
			}
			// Four or more images show only the first four thumbnails, while the preview below
			// still receives the whole list.
			if (imageInfo.size() > 4||imageInfo.size()==4) {
				holder.ll_big.setVisibility(View.VISIBLE);
				holder.ll_right.setVisibility(View.VISIBLE);
				 holder.iv_img2.setVisibility(View.VISIBLE);
				 holder.iv_img3.setVisibility(View.VISIBLE);
				holder.iv_img4.setVisibility(View.VISIBLE);
				Picasso.with(context).load(imageInfo.get(0).thumbnailUrl).into(holder.iv_img1);
				Picasso.with(context).load(imageInfo.get(1).thumbnailUrl).into(holder.iv_img2);
				Picasso.with(context).load(imageInfo.get(2).thumbnailUrl).into(holder.iv_img3);
				Picasso.with(context).load(imageInfo.get(3).thumbnailUrl).into(holder.iv_img4);
			}
			// The listener captures this row's imageInfo and always opens the preview at index 0.
			// With no images, ll_big stays hidden, so it cannot be tapped.
			holder.ll_big.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImagePreviewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("IMAGE_INFO", imageInfo);
					bundle.putInt("CURRENT_ITEM", 0);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		return convertView;
	}

	/**
	 * Holds the row's child views; the constructor records only the root view, and getView fills
	 * in the other fields.
	 */
	class ViewHolder {
		private TextView content,createTime,tv_mouth;
		private LinearLayout ll_right,ll_big;
		private ImageView iv_img1,iv_img2,iv_img3,iv_img4;
		private View rootView;
		public ViewHolder(View convertView) {
			this.rootView = convertView;
			// Installs a Picasso-backed loader on NineGridView through a static setter, and this
			// runs again each time a row is inflated.
			NineGridView.setImageLoader(new PicassoImageLoader());
		}
		/**
		 * Shows R.drawable.temp while an image loads and also when loading fails.
		 */
		private class PicassoImageLoader implements NineGridView.ImageLoader {
	        @Override
	        public void onDisplayImage(Context context, ImageView imageView, String url) {
	        	 Picasso.with(context).load(url)
	                     .placeholder(R.drawable.temp)
	                     .error(R.drawable.temp)
	                     .into(imageView);
	        }

	        @Override
	        public Bitmap getCacheImage(String url) {
	            // Always returns null, so no cached bitmap is ever handed to NineGridView.
	            return null;
	        }
	    }

	}
}
