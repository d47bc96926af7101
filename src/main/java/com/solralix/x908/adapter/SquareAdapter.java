/*
 * Shows a feed of Information items as full-width image cards, each with a title and a like
 * counter, and animates each card as it is bound. A tap on the like icon first checks the network,
 * then passes LoginHelp.login a toggle that flips the item's like flag and count, plays a grow or
 * shrink animation and reports the change through ContentActivity.setUp or cancelUp. A tap on the
 * card opens ContentActivity for that item and logs an analytics event. The like state lives in
 * the items themselves, so notifyDataSetChanged redraws from them.
 */
package com.solralix.x908.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.entity.Information;
import com.solralix.x908.ContentActivity;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.utils.LoginHelp;
import com.solralix.x908.utils.NetUtil;
import com.solralix.x908.utils.Tool;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SquareAdapter extends BaseAdapter {
	
	private ArrayList<Information>mList;
	private Context mContext;

	public SquareAdapter(ArrayList<Information> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		HoldView holdView;
		if(convertView == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.square_adapter_item, null);
			holdView = new HoldView();
			holdView.mBackImage = (ImageView) view.findViewById(R.id.square_adapter_item_back);
			holdView.mTitleText = (TextView) view.findViewById(R.id.square_adapter_item_title);
			holdView.mGoodImage = (ImageView) view.findViewById(R.id.square_adapter_item_good);
			holdView.mGoodNum = (TextView) view.findViewById(R.id.square_adapter_item_goodnum);
			holdView.view = view.findViewById(R.id.square_adapter_item_view);
			view.setTag(holdView);
		}else{
			view = convertView;
			holdView = (HoldView) view.getTag();
		}
		
		// The card image is full screen width with a 918:1242 height ratio; a 1080-pixel screen
		// gives 1080 * 918 / 1242 = 798 pixels after integer division.
		holdView.mBackImage.getLayoutParams().width = SolralixSpAppliction.screenWidth;
		holdView.mBackImage.getLayoutParams().height = SolralixSpAppliction.screenWidth *918/1242;
		
		final Information information = mList.get(position);
		
		// Only the first card sits flush at the top; later cards get an 8 dp gap. Both branches
		// set the margin because a recycled view may have come from the other position.
		if(position == 0){
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holdView.view.getLayoutParams();
			lp.topMargin = 0;
			holdView.view.setLayoutParams(lp);
		}else{
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holdView.view.getLayoutParams();
			lp.topMargin = Tool.dp2px(mContext, 8.0f);
			holdView.view.setLayoutParams(lp);
		}
		
		// With no head image the app icon is shown; otherwise the image is requested at the card's
		// size with the arguments 80 and jpg, and the placeholder shows until it loads.
		if(information.getHeadFace() != null){
			final String url = BitmapUtils.getPicUrl(information.getHeadFace(), SolralixSpAppliction.screenWidth, SolralixSpAppliction.screenWidth *918/1242, 80, "jpg");
			Picasso.with(mContext).load(url).placeholder(R.drawable.square_placeholder).into(holdView.mBackImage);
		}else{
			holdView.mBackImage.setImageResource(R.drawable.icon);
		}
		holdView.mTitleText.setText(information.getTitle());
		// Joined to an empty string so setText receives text; passing the int alone would be read
		// as a resource id.
		holdView.mGoodNum.setText(""+information.getUpCount());
		
		final Animation animationBig = AnimationUtils.loadAnimation(mContext, R.anim.good_biger);
		final Animation animationSmall = AnimationUtils.loadAnimation(mContext, R.anim.good_small);
		
		if(information.isUp()){
			holdView.mGoodImage.setImageResource(R.drawable.square_good_on);
		}else{
			holdView.mGoodImage.setImageResource(R.drawable.square_good);
		}
		
		final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.square_list_biger);

		final HoldView finalHolder = holdView;
		holdView.mGoodImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Without a network the click only shows a toast, so the like state never changes
				// offline.
				if(!NetUtil.getInstance(mContext).checkNetwork()){
					Toast.makeText(mContext, R.string.check_net, Toast.LENGTH_SHORT).show();
					return;
				}
				
				LoginHelp.login((Activity)mContext, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The item is updated before ContentActivity.cancelUp or setUp is called,
						// so the new count shows right away; the item id and the fixed value 58
						// are passed through as they stand.
						if(information.isUp()){
							information.setUp(false);
							information.setUpCount(information.getUpCount() - 1);
							finalHolder.mGoodImage.setAnimation(animationSmall);
							ContentActivity.cancelUp(mContext, information.getId(), "58");
						}else{
							information.setUp(true);
							information.setUpCount(information.getUpCount() + 1);
							finalHolder.mGoodImage.setAnimation(animationBig);
							ContentActivity.setUp(mContext, information.getId(), "58");
						}
						// Redraws the rows from the updated items, which refreshes this card's
						// icon and count.
						notifyDataSetChanged();
					}
				}, "like");
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "ariticle_detail");
				Intent intent = new Intent(mContext, ContentActivity.class);
				intent.putExtra("pid", information.getId());
				mContext.startActivity(intent);
			}
		});
		// Every bind, recycled rows included, starts the card animation again.
		view.startAnimation(animation);			
		return view;
	}
	
	/**
	 * Child views looked up once per inflated card and kept as its tag.
	 */
	class HoldView{
		ImageView mBackImage;
		TextView mTitleText;
		ImageView mGoodImage;
		TextView mGoodNum;
		View view;
	}
}
