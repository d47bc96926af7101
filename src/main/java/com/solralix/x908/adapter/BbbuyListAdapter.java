/*
 * Binds a list of CommodityDetail items into feed rows, each showing the poster's avatar, a square
 * product picture, the description, a price, and like and comment counts. getView reuses inflated
 * rows through a HotHolder kept as the view tag, then rebinds every shown field from the item at
 * that position. Tapping the like area checks the network and runs the toggle through
 * LoginHelp.login. The toggle flips the item's liked flag and count in place, calls
 * ContentActivity to set or cancel the like, and then calls notifyDataSetChanged so the rows
 * redraw from the changed item. Share taps open UmengShareActivity and row taps open
 * ContentActivity, both carrying the item's id.
 */
package com.solralix.x908.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.solralix.entity.CommodityDetail;
import com.solralix.x908.ContentActivity;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.UmengShareActivity;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.LoginHelp;
import com.solralix.x908.utils.NetUtil;
import com.solralix.x908.utils.TimeUtil;
import com.solralix.x908.utils.Tool;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class BbbuyListAdapter extends BaseAdapter{

	/**
	 * Held by reference, so getCount and getView read the caller's list directly; changes made to
	 * it show once notifyDataSetChanged is called.
	 */
	private List<CommodityDetail> datas;
	
	private LayoutInflater mInflater;
	private Context mContext;
	private AQuery mAquery;
	private String url;
	private boolean isPraise = false;

	public BbbuyListAdapter(List<CommodityDetail> datas, Context context,
			AQuery aquery) {
		this.datas = datas;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mAquery = aquery;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as the item id.
		return id;
	}

	@Override
	public View getView(int position, View v, ViewGroup group) {
		HotHolder hHolder = null;
		final CommodityDetail cd = datas.get(position);
		int type = cd.getType();
		// A row is inflated and its views looked up only when no recycled view is passed in;
		// otherwise the holder comes back from the tag.
		if (v == null) {
			hHolder = new HotHolder();
			v = mInflater.inflate(R.layout.bbbuy_item_hot, null);
			hHolder.userTime = (TextView)v.findViewById(R.id.user_time);
			hHolder.userImg = (ImageView)v.findViewById(R.id.user_img);
			hHolder.userName = (TextView)v.findViewById(R.id.user_name);
			hHolder.picGoods=(ImageView)v.findViewById(R.id.pic_goods);
			// Forces the picture square at screen width, the same size requested in the picture
			// URL further down, so the loaded image fills the box.
			hHolder.picGoods.getLayoutParams().width = SolralixSpAppliction.screenWidth;
			hHolder.picGoods.getLayoutParams().height = SolralixSpAppliction.screenWidth;
			hHolder.goodsDesc=(TextView)v.findViewById(R.id.goods_desc);
			hHolder.prasieCount=(TextView)v.findViewById(R.id.praise_count);
			hHolder.comments=(ImageView)v.findViewById(R.id.comments);
			hHolder.praise=(RelativeLayout)v.findViewById(R.id.praise);
			hHolder.price=(TextView)v.findViewById(R.id.price);
			hHolder.praiseUp = (ImageView)v.findViewById(R.id.praise_up);
			hHolder.praiseDown = (ImageView)v.findViewById(R.id.praise_down);
			hHolder.superbuyTtag=(ImageView)v.findViewById(R.id.superbuy_tag);
			hHolder.brandTag=(ImageView)v.findViewById(R.id.brand_tag);
			hHolder.sellOut=(TextView)v.findViewById(R.id.sell_out);
			hHolder.isSelect=(TextView)v.findViewById(R.id.isSelect);
			hHolder.commentsCount = (TextView)v.findViewById(R.id.comments_count);
			hHolder.shareBtn = (ImageView)v.findViewById(R.id.share_btn);
			v.setTag(hHolder);
		} else {
			hHolder = (HotHolder) v.getTag();
		}

		// Type 0 shows the plain price and type 1 the gift price; any other type leaves whatever
		// text the row already had.
		if (type == 0) {// 购送
			hHolder.price.setText(String.valueOf(cd.getPrice()));
		} else if (type == 1) {// 集赞
			hHolder.price.setText(String.valueOf(cd.getGiftPrice()));
		}
		
		// The sold-out label appears only for type 1 items with zero stock.
		if (cd.getStock() == 0 && type == 1) {// 售完
			hHolder.sellOut.setVisibility(View.VISIBLE);
		} else {
			hHolder.sellOut.setVisibility(View.GONE);
		}
		// The selected label needs both external and selected to equal 1.
		if(cd.getExternal() ==1 && cd.getSelected() == 1){
			hHolder.isSelect.setVisibility(View.VISIBLE);
		}else{
			hHolder.isSelect.setVisibility(View.GONE);
		}

		hHolder.userTime.setText(TimeUtil.getBeforeTimeStr(cd.getCreateTime()));
		hHolder.userName.setText(cd.getNick());
		hHolder.goodsDesc.setText(cd.getDescrp());
		hHolder.prasieCount.setText(String.valueOf(cd.getLaudCount()));
		hHolder.commentsCount.setText(String.valueOf(cd.getCommentCount()));

		// Exactly one of the two like icons is visible, chosen by the item's liked flag.
		if (cd.isHasLaud()) {
			hHolder.praiseDown.setVisibility(View.VISIBLE);
			hHolder.praiseUp.setVisibility(View.GONE);
		} else {
			hHolder.praiseDown.setVisibility(View.GONE);
			hHolder.praiseUp.setVisibility(View.VISIBLE);
		}
		
		// Listeners are set again on every bind, so a recycled row acts on its current item cd,
		// not the one it was first built for.
		hHolder.shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareData(cd);
			}
		});

		hHolder.praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetUtil.getInstance(mContext).checkNetwork()) {
					Toast.makeText(mContext, R.string.check_net,
							Toast.LENGTH_SHORT).show();
				} else {
					LoginHelp.login((Activity) mContext, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Example: a liked item with 5 likes becomes unliked with 4, and
							// cancelUp is sent its id with "1"; the local change is made before
							// the ContentActivity call and is not undone here.
							if (cd.isHasLaud()) {
								cd.setHasLaud(false);
								cd.setLaudCount(cd.getLaudCount() - 1);
								ContentActivity.cancelUp(mContext,
										String.valueOf(cd.getId()), "1");
							} else {
								cd.setHasLaud(true);
								cd.setLaudCount(cd.getLaudCount() + 1);
								ContentActivity.setUp(mContext,
										String.valueOf(cd.getId()), "1");
							}
							notifyDataSetChanged();
						}
					}, "other");
				}
			}
		});
		// Avatar is requested at 20dp square, quality 80 jpg, rounded by the transform, with the
		// default icon shown while it loads.
		Picasso
				.with(mContext)
				.load(BitmapUtils.getPicUrl(
						String.valueOf(cd.getHeadFace()),
						Tool.dp2px(mContext, 20), Tool.dp2px(mContext, 20),
						80, "jpg"))
				.transform(new Transformation() {

					@Override
					public Bitmap transform(Bitmap source) {
						Bitmap bitmap = BitmapUtils
								.getRoundedCornerBitmap(source);
						// The source is recycled only when a rounded copy was produced, since that
						// copy is what gets returned.
						if (bitmap != null) {
							source.recycle();
						}
						return bitmap;
					}

					@Override
					public String key() {
						return "";
					}
				})
				.placeholder(
						SolralixSpAppliction.resources
								.getDrawable(R.drawable.default_icon))
				.into(hHolder.userImg);
		Picasso
				.with(mContext)
				.load(BitmapUtils.getPicUrl(
						cd.getHeadMid(),SolralixSpAppliction.screenWidth,SolralixSpAppliction.screenWidth, 80, "jpg"))
						.into(hHolder.picGoods);
		// Row taps log the commodity_detail event and open ContentActivity with the item id as pid
		// and type 1.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext,"commodity_detail");
				Intent intent = new Intent(mContext,ContentActivity.class);
				
				intent.putExtra("pid", String.valueOf(cd.getId()));
				intent.putExtra("type", 1);
				mContext.startActivity(intent);
			}
		});
		return v;
	}
	
	/**
	 * Caches view lookups so findViewById runs once per inflated row rather than on each bind.
	 */
	class HotHolder {
		ImageView userImg;
		TextView userName;
		TextView userTime;
		ImageView picGoods;
		TextView goodsDesc;
		ImageView comments;
		TextView commentsCount;
		TextView prasieCount;
		TextView price;
		RelativeLayout praise;
		ImageView praiseUp;
		ImageView praiseDown;
		ImageView shareBtn;
		ImageView superbuyTtag;
		ImageView brandTag;
		TextView sellOut;
		TextView isSelect;
	}
	
	
	/**
	 * 分享宝贝
	 */
	private void shareData(CommodityDetail detail){
		String imgUrl = "";
		// A null item starts nothing.
		if(detail != null){
			Intent intent = new Intent(mContext,UmengShareActivity.class);
			// With no mid image, the imageUrl extra is left out entirely.
			if(!Tool.isEmpty(detail.getHeadMid())){
				imgUrl = BitmapUtils.getPicUrl(detail.getHeadMid(),Tool.dp2px(mContext, 1024),
						Tool.dp2px(mContext, 1024),80, "jpg");
				intent.putExtra("imageUrl", imgUrl);
			}
			// Example: gift price 9.9 and name X give a title of 【9.9 followed by the rmb_txt
			// string】X.
			intent.putExtra("title", "【"+detail.getGiftPrice()+SolralixSpAppliction.resources.getString(R.string.rmb_txt)+"】"+detail.getName());
			intent.putExtra("content", detail.getDescrp());
			HashMap<String, String> params = new HashMap<String, String>();
			// getUid is called on SolralixSpAppliction.userInfo, so user info must be set before
			// sharing; uid and item id become query parameters of the target URL.
			params.put("uid", SolralixSpAppliction.userInfo.getUid());
			params.put("itemId", String.valueOf(detail.getId()));
			String url = HttpUtils.buildURL(params, "https://api.example/shop/share/getItemShare.json");
			
			intent.putExtra("targetUrl", url);
			
			mContext.startActivity(intent);
		}
		
	}

}
