/*
 * Shows a list of Comment entries, each with a round avatar, user name, relative time, text and
 * like count. Rows reuse a HoldView kept as the view tag. Tapping the like count goes through
 * LoginHelp.login, toggles the comment's up flag and count in place, and reports the change to the
 * GoodCallBackListener given at construction before calling notifyDataSetChanged to redraw.
 */
package com.solralix.x908.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.entity.Comment;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.utils.LoginHelp;
import com.solralix.x908.utils.TimeUtil;
import com.solralix.x908.utils.Tool;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	
	private ArrayList<Comment> mList;
	private Context mContext;
	private GoodCallBackListener mGoodCallBack;

	public CommentAdapter(ArrayList<Comment> mList,Context mContext, GoodCallBackListener listener) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.mGoodCallBack=listener;
	}


	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read comments from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.content_adapter_item, null);
			holdView = new HoldView();
			holdView.headImage = (ImageView)convertView.findViewById(R.id.content_adapter_item_header);
			holdView.name = (TextView)convertView.findViewById(R.id.content_adapter_item_user_name);
			holdView.time = (TextView)convertView.findViewById(R.id.content_adapter_item_time);
			holdView.comment = (TextView)convertView.findViewById(R.id.content_adapter_item_comment);
			holdView.goodNum=(TextView)convertView.findViewById(R.id.content_adapter_item_good);

			convertView.setTag(holdView);
		}else {
			holdView = (HoldView)convertView.getTag();
		}
		final Comment comment = mList.get(position);

		// Avatar box is set to 30dp square on each bind, matching the size requested in the image
		// URL.
		holdView.headImage.getLayoutParams().width = Tool.dp2px(SolralixSpAppliction.app, 30);
		holdView.headImage.getLayoutParams().height = Tool.dp2px(SolralixSpAppliction.app, 30);
		
		// comment.getUserInfo() must be non-null for every comment shown.
		String headUrl = BitmapUtils.getPicUrl(comment.getUserInfo().getHeadFace(),Tool.dp2px(SolralixSpAppliction.app, 30),Tool.dp2px(SolralixSpAppliction.app, 30),80,"jpg");
		Picasso.with(mContext).load(headUrl).transform(new Transformation() {
			
			@Override
			public Bitmap transform(Bitmap bitmap) {
				Bitmap bt=BitmapUtils.getRoundedCornerBitmap(bitmap);
				// The input bitmap is recycled after rounding, and the rounded copy is what
				// Picasso receives.
				if (bitmap!=null) {
					bitmap.recycle();
				}
				return bt;
			}
			
			@Override
			public String key() {
				return "";
			}
		}).placeholder(R.drawable.default_icon).into(holdView.headImage);
		holdView.name.setText(comment.getUserInfo().getName());
		holdView.comment.setText(comment.getContent());
		holdView.goodNum.setText(String.valueOf(comment.getGoodNum()));
		holdView.time.setText(TimeUtil.getBeforeTimeStr(comment.getTime()));
		// Rebound on each bind so a recycled row toggles its current comment.
		holdView.goodNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginHelp.login((Activity) mContext, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Example: a liked comment with 3 likes becomes unliked with 2, and the
						// callback gets its id, "11" and 0; liking sends 1 instead.
						if (comment.isUp()) {
							comment.setIsUp(false);
							comment.setGoodNum(comment.getGoodNum()-1);
							// mGoodCallBack is called without a null check, so a listener must be
							// supplied at construction.
							mGoodCallBack.GoodCallBack(comment.getcId(), "11",0);
						}else{
							comment.setIsUp(true);
							comment.setGoodNum(comment.getGoodNum()+1);
							mGoodCallBack.GoodCallBack(comment.getcId(), "11",1);
						}
						notifyDataSetChanged();
					}
				}, "like");
			}
		});

		return convertView;
	}

	class HoldView{
		ImageView headImage;
		TextView name;
		TextView time;
		TextView comment;
		TextView goodNum;
	}
	/**
	 * Receives each like or unlike done in the list: isUp is 1 for like and 0 for unlike, and this
	 * adapter always passes "11" as status.
	 */
	public interface GoodCallBackListener{
		public void GoodCallBack(String id,String status,int isUp);
	}
}
