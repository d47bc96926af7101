/*
 * Shows a dialog-style screen that fetches the first 15 items of a product list and pages them
 * three to a page in a ViewPager, with a row of dots below. Sizes for the header, the body and the
 * pager are worked out from the stored screen width. After a 200 reply the items go into mList, a
 * PlayPagerAdapter is set, and setLayout adds one dot per page. The page-change listener then
 * lights the dot that matches the selected page. Each page holds a GridView of up to three items;
 * tapping an item opens ContentActivity for it, and the close image ends the screen.
 */
package com.solralix.x908;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.CommodityDetail;
import com.solralix.request.CommodityRequest;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.NetUtil;
import com.solralix.x908.utils.Tool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayDialogActivity extends Activity{
	private AQuery mAQuery;
	private ViewPager mViewPager;
	private TextView mUpText;
	private LinearLayout mLinearLayout;
	private View mDownView;
	
	private PlayPagerAdapter mAdapter;
	
	/**
	 * All fetched items in server order. Page p shows indices 3p to 3p+2.
	 */
	private ArrayList<CommodityDetail> mList = new ArrayList<CommodityDetail>();
	/**
	 * Dot views in page order. setLayout fills this list and the page-change listener reads it.
	 */
	private ArrayList<TextView> mTextList = new ArrayList<TextView>();
	
	private ImageView mCloseView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_dialog);
		
		mAQuery = new AQuery(this);
		
		mViewPager = (ViewPager) mAQuery.findView(R.id.play_dialog_viewpager);
		mUpText = (TextView) mAQuery.findView(R.id.play_dialog_up);
		mLinearLayout = (LinearLayout) mAQuery.findView(R.id.play_dialog_point);
		mDownView = mAQuery.findView(R.id.play_dialog_down);
		mCloseView = (ImageView) mAQuery.findView(R.id.colse_dialog_btn);
		
		// The dialog is five sixths of the screen width, and the header and body keep the 577:235
		// and 577:415 ratios. With a 1080-pixel screen the width is 900, the header 366 tall and
		// the body 647 tall after integer division.
		int width = ( SolralixSpAppliction.screenWidth*5)/6;
		
		mUpText.getLayoutParams().width = width;
		mUpText.getLayoutParams().height = (width*235) / 577;
		mDownView.getLayoutParams().width = width;
		mDownView.getLayoutParams().height = (width*415) / 577;
		mViewPager.getLayoutParams().width = width - Tool.dp2px(this, 30);
		// The pager height is a third of the dialog width plus 50 dp, so 300 px plus 50 dp on a
		// 1080-pixel screen.
		mViewPager.getLayoutParams().height = SolralixSpAppliction.screenWidth*5/6/3 + Tool.dp2px(this, 50) ;
		
		
		// There are at most five pages, so a limit of five keeps every page once it has been
		// built.
		mViewPager.setOffscreenPageLimit(5);
		
		getData();
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Lights only the dot whose index equals the selected page and dims all the
				// others.
				for (int i = 0; i < mTextList.size(); i++) {
					if (i == position) {
						mTextList.get(i).setBackgroundResource(R.drawable.play_dialog_point_on);
					} else {
						mTextList.get(i).setBackgroundResource(R.drawable.play_dialog_point);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		mCloseView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private void getData(){
		// Without a network no request is made, so the pager stays empty.
		if (!NetUtil.getInstance(this).checkNetwork()) {
			Toast.makeText(this, SolralixSpAppliction.app.getString(R.string.check_net), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String url = "http://shop.example/api/purchase/getSuperItemList.json?";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("start", "0");
		// Fifteen items at three per page exactly fill the five-page cap.
		params.put("size", "15");
		
		url = HttpUtils.buildURL(params, url);
		
		mAQuery.ajax(url, CommodityRequest.class, new AjaxCallback<CommodityRequest>() {

			@Override
			public void callback(String url, CommodityRequest object,
					AjaxStatus status) {
				// A null object is reported as a network problem. A status other than 200 shows
				// the server's message instead.
				if (object == null) {
					Toast.makeText(PlayDialogActivity.this, SolralixSpAppliction.app.getString(R.string.check_net), Toast.LENGTH_SHORT).show();
				} else if (object.getStatus() == 200) {
					mList.addAll(object.getmLists());
					// The adapter is created only after mList is filled, and the dots are added
					// after it so their count matches the page count.
					mAdapter = new PlayPagerAdapter();
					mViewPager.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					setLayout();
				} else {
					Toast.makeText(PlayDialogActivity.this, object.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new CommodityRequest());
	}
	
	private void setLayout(){
		for (int i = 0; i < getPointNum(); i++) {
			TextView textView = new TextView(this);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.rightMargin = Tool.dp2px(this, 5);
			textView.setLayoutParams(lp);
			if (i == 0) {
				textView.setBackgroundResource(R.drawable.play_dialog_point_on);
			} else {
				textView.setBackgroundResource(R.drawable.play_dialog_point);
			}
			mLinearLayout.addView(textView);
			//save the point
			mTextList.add(textView);
		}
	}
	
	private int getPointNum(){
		// Pages are the item count divided by three and rounded up, capped at 5. For example, 7
		// items give 7/3 = 2 with remainder 1, so 3 pages. 15 or more items give 5 pages, and no
		// items give 0.
		return mList.size()/3 < 5 ? (mList.size()%3 == 0 ? mList.size()/3 : mList.size()/3+1 ): 5;
	}
	
	class PlayPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Same formula as getPointNum, so the number of pages and the number of dots agree.
			return mList.size()/3 < 5 ? (mList.size()%3 == 0 ? mList.size()/3 : mList.size()/3+1 ): 5;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(container.getChildAt(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getLayoutInflater().inflate(R.layout.play_dialog_viewpager_item, null);
			GridView gridView = (GridView) view.findViewById(R.id.play_dialog_viewpager_item_grid);
			ArrayList<CommodityDetail> list = new ArrayList<CommodityDetail>();
			GridViewAdapter gridViewAdapter = new GridViewAdapter();
			// Copies this page's slice and stops at the end of the list. With 7 items, page 2 gets
			// only index 6.
			for (int i = position*3; i < (position+1)*3 && i < mList.size(); i++) {
				list.add(mList.get(i));
			}
			gridViewAdapter.setList(list);
			gridView.setAdapter(gridViewAdapter);
			
			// The inflated view is added to the container and returned as the page key, which
			// isViewFromObject compares by identity.
			container.addView(view);
			
			return view;
		}
	}
	
	class GridViewAdapter extends BaseAdapter{
		ArrayList<CommodityDetail> mAdapterList;
		
		public void setList(ArrayList<CommodityDetail> mList){
			mAdapterList = mList;
		}
		
		@Override
		public int getCount() {
			// A null list gives 0 cells; otherwise at most three cells are shown.
			return mAdapterList == null? 0 : ( mAdapterList.size() < 3 ? mAdapterList.size() : 3);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			// Rows are inflated once and their child views cached in a HoldView tag, so a recycled
			// row skips the lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.play_dialog_grid_item, null);
				holdView = new HoldView();
				holdView.imageView = (ImageView) convertView.findViewById(R.id.play_grid_item_image);
				holdView.name = (TextView) convertView.findViewById(R.id.play_grid_item_name);
				holdView.price = (TextView) convertView.findViewById(R.id.play_grid_item_price);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			
			// Each image is a square one third the size of the dialog width minus 44 dp. With 900
			// px and 44 dp = 132 px at density 3, the side is 256 px, and the picture URL asks for
			// that size.
			int width = ( (SolralixSpAppliction.screenWidth*5)/6 - Tool.dp2px(PlayDialogActivity.this, 44) )/3;
			holdView.imageView.getLayoutParams().width = width;
			holdView.imageView.getLayoutParams().height = width;
			
			final CommodityDetail commodityDetail = mAdapterList.get(position);
    		String picStr = BitmapUtils.getPicUrl(commodityDetail.getHeadMid(), width, width, 80, "jpg");
    		Picasso.with(PlayDialogActivity.this).load(picStr).into(holdView.imageView);
    		holdView.name.setText(commodityDetail.getName());
    		holdView.price.setText("\uffe5" + commodityDetail.getGiftPrice());
    		
    		// The handler captures this row's item, so a recycled row gets a new handler each time
    		// it is bound.
    		convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlayDialogActivity.this, ContentActivity.class);
					// The id is sent as a string in pid, and type and commodityType are both set
					// to 1.
					intent.putExtra("pid", Integer.toString(commodityDetail.getId()));
					intent.putExtra("type", 1);
					intent.putExtra("commodityType", 1);
					startActivity(intent);
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Holds the child views of one grid row and is stored as that row's tag.
	 */
	class HoldView{
		ImageView imageView;
		TextView name;
		TextView price;
		TextView sale;
	}
	
}
