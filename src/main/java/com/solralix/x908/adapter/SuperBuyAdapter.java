/*
 * Supplies one cell per CommodityDetail in the list given to the constructor, using a view-holder
 * so recycled views skip repeated findViewById lookups. getView sizes a square image from the
 * screen width, loads it with Picasso, shows the price with a strikethrough, and toggles the gift
 * price, sold-out label, authenticity mark and shipping icon from the item's fields. Tapping a
 * cell opens ContentActivity with the item's id. The adapter keeps a reference to the caller's
 * list rather than a copy.
 */
package com.solralix.x908.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.entity.CommodityDetail;
import com.solralix.x908.ContentActivity;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.utils.Tool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SuperBuyAdapter extends BaseAdapter {
     
	private ArrayList<CommodityDetail> mList;
    private Context mContext;
    private LayoutInflater mInflate;
    
    public SuperBuyAdapter(ArrayList<CommodityDetail> list,Context context){
    	mList = list;
    	mContext = context;
    	mInflate = LayoutInflater.from(mContext);
    }
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view then never asks getItem or getView for a
		// position.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an item's id changes whenever items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View contertView, ViewGroup viewGroup) {
		final CommodityDetail commodityDetail = mList.get(position);
		Holder hHolder = null;
		// A view is inflated only when none is offered for recycling; the holder stored as its tag
		// lets the else branch reuse the lookups.
		if(contertView == null){
		  hHolder = new Holder();
			contertView = mInflate.inflate(R.layout.superbuy_item_layout, null);
			hHolder.commodityImg = (ImageView) contertView.findViewById(R.id.commodity_img);
			hHolder.desc = (TextView) contertView.findViewById(R.id.commodity_desc);
			hHolder.priceText = (TextView) contertView.findViewById(R.id.price);
			hHolder.saleNum = (TextView) contertView.findViewById(R.id.sale_count);
			hHolder.giftPrice = (TextView) contertView.findViewById(R.id.gift_price);
			hHolder.brandTag = (ImageView) contertView.findViewById(R.id.brand_tag);
			hHolder.sellOut  = (TextView) contertView.findViewById(R.id.sell_out);
			hHolder.trueOrFalseImg =  (ImageView) contertView.findViewById(R.id.trueOrFalse);
			hHolder.packageMail = (ImageView) contertView.findViewById(R.id.package_mail);
			contertView.setTag(hHolder);
			} else{
				hHolder = (Holder) contertView.getTag();
			}
		// The image side is half the screen width left after 80dp of margins. For example, on a
		// 1080px screen where dp2px gives 240 for 80dp, the side is (1080 - 240) / 2 = 420px, used
		// for both width and height.
		int width = (SolralixSpAppliction.screenWidth - Tool.dp2px(mContext, 80))/2;
		hHolder.commodityImg.getLayoutParams().width = width;
		hHolder.commodityImg.getLayoutParams().height = width;
		// The computed side goes into getPicUrl for both dimensions alongside the fixed 80 and
		// "jpg" arguments, and Picasso loads the result into the recycled image view.
		Picasso.with(mContext).load(BitmapUtils.getPicUrl(String.valueOf(commodityDetail.getHeadMid()), width, width, 80, "jpg")).into(hHolder.commodityImg);

		double price = commodityDetail.getPrice();
		double superPrice = commodityDetail.getGiftPrice();
		// The text is two resource strings followed by the price in Java's default double format,
		// e.g. 59.0 for a price of 59.
		SpannableString spannableString = new SpannableString(SolralixSpAppliction.resources.getString(R.string.rmb_sign_tex)+SolralixSpAppliction.resources.getString(R.string.rmb_sign)+price);
		StrikethroughSpan strikethroughSpan = new  StrikethroughSpan();
		// The strike runs from index 4 to the end, so only the text after the first four
		// characters is struck; this relies on the two prefix strings together being four
		// characters long.
		spannableString.setSpan(strikethroughSpan , 4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hHolder.saleNum.setText(SolralixSpAppliction.resources.getString(R.string.sale_txt) + commodityDetail.getSaleCount());
		// Equal prices hide the gift label; otherwise it shows the bare gift price number without
		// the currency prefix.
		if(price == superPrice){
			hHolder.giftPrice.setVisibility(View.GONE);
		} else {
		hHolder.giftPrice.setVisibility(View.VISIBLE);
		hHolder.giftPrice.setText(String.valueOf(superPrice));
		}
		
		
		// Each flag sets its view in both branches because a recycled cell may still show the
		// previous item's opposite state.
		if(commodityDetail.isMall()){
			hHolder.brandTag.setImageResource(R.drawable.corner_tmall);
		} else {
			hHolder.brandTag.setImageResource(R.drawable.corner_taobao);
		}
		
		// Only a stock of exactly zero shows the sold-out label; any other value, negatives
		// included, hides it.
		if(commodityDetail.getStock() == 0){
			hHolder.sellOut.setVisibility(View.VISIBLE);
		} else {
			hHolder.sellOut.setVisibility(View.GONE);
		}
		
		if(commodityDetail.isReal()){
			hHolder.trueOrFalseImg.setVisibility(View.VISIBLE);
		} else {
			hHolder.trueOrFalseImg.setVisibility(View.GONE);
		}
		
		// Virtual types 1 and 2 hide the shipping icon; every other value shows it.
		if(commodityDetail.getVirtual() == 1 || commodityDetail.getVirtual() == 2){
		 hHolder.packageMail.setVisibility(View.GONE);
		} else {
			hHolder.packageMail.setVisibility(View.VISIBLE);
		}
		hHolder.priceText.setText(spannableString);
		
		hHolder.desc.setText(commodityDetail.getName());
		// A new listener is attached on each bind so the click uses this item, not the one the
		// recycled view showed before.
		contertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 Intent intent = new Intent(mContext,ContentActivity.class);
				 intent.putExtra("pid", String.valueOf(commodityDetail.getId()));
				 intent.putExtra("type", 1);
				 intent.putExtra("commodityType", 1);
				 mContext.startActivity(intent);
			}
		});
		return contertView;
	}
	
	 /**
	  * Holder is a non-static inner class, so each instance also holds a reference to its adapter.
	  */
	 class Holder{
		 ImageView commodityImg;
		  ImageView brandTag;
		 TextView desc;
		 TextView priceText;
		 TextView saleNum;
		 TextView giftPrice;
		TextView sellOut;
		ImageView trueOrFalseImg;
		ImageView packageMail;
	}

}
