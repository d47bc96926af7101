/*
 * Supplies poster images to a ViewPager as an endless carousel. While the list is non-empty, the
 * page count is Integer.MAX_VALUE and each page position wraps onto the list by modulo. Each page
 * is a new ImageView sized from the screen width and loaded by Picasso; its click opens a web
 * page, a goods page or an article depending on the poster type.
 */
package com.solralix.x908.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solralix.entity.Posters;
import com.solralix.x908.ContentActivity;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.RecommendActivity;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PosterAdapter extends PagerAdapter {

	private ArrayList<Posters> mPostDatas = new ArrayList<Posters>();
	
	private Context mContext;
	private ImageView mPostImg;
	public PosterAdapter(Context mContext, ArrayList<Posters> Datas) {
		super();
		mPostDatas = Datas;
		this.mContext = mContext;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero pages; otherwise the count is effectively unbounded, so
		// the pager can keep scrolling in both directions.
		return mPostDatas != null && mPostDatas.size() != 0 ? Integer.MAX_VALUE : 0;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if(mPostDatas!= null && mPostDatas.size() != 0){
			// With three posters, page 7 maps to 7 % 3 = 1, the second poster, so the sequence
			// repeats.
			final Posters mPostItem = mPostDatas.get(position % mPostDatas.size());
			mPostImg = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The height is 19/50 of the screen width in integer math: a 1080-pixel width gives
			// 1080 * 19 / 50 = 410.
			params.height = SolralixSpAppliction.screenWidth * 19 /50;
			mPostImg.setLayoutParams(params);
			mPostImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Picasso.with(mContext).load(mPostItem.getPic()).into(mPostImg);
			container.addView(mPostImg);
			mPostImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int type = mPostItem.getType();
					// Type 0 opens RecommendActivity with the value as url; 1 opens
					// ContentActivity as goods; 3 opens it as an article and logs an analytics
					// event. Any other type, including 2, does nothing.
					switch (type) {
					case 0:
						Intent intent = new Intent(mContext, RecommendActivity.class);
						intent.putExtra("url", mPostItem.getValue());
						mContext.startActivity(intent);
						break;
					case 1:
						//商品
						Intent goodIntent = new Intent(mContext, ContentActivity.class);
						goodIntent.putExtra("type", 1);
						goodIntent.putExtra("pid", mPostItem.getValue());
						mContext.startActivity(goodIntent);
						break;
					case 3:
						//文章
						MobclickAgent.onEvent(mContext, "ariticle_detail");
						Intent articleIntent = new Intent(mContext, ContentActivity.class);
						articleIntent.putExtra("type", 0);
						articleIntent.putExtra("pid", mPostItem.getValue());
						mContext.startActivity(articleIntent);
						break;

					default:
						break;
					}
				}
			});
			return mPostImg;
		}
		// Reached only with an empty list, where getCount is 0 and the pager asks for no pages.
		return null;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
