/*
 * List adapter for apprentice task rows. Each row shows progress text, an optional goods image,
 * and the master's name and rounded avatar, with images loaded through Picasso from URLs built by
 * BitmapUtils.getPicUrl. Rows reuse their views through a Holder kept in the view's tag. Tapping
 * the state text sends an AQuery request to the row's push-message URL; on HTTP 200 the button
 * turns grey and stops responding, and the owner is told to reload through
 * RefreshCallBackListener. Tapping the goods image opens ContentActivity for that item, and
 * tapping the message view opens a chat with the master.
 */
package com.solralix.x908.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.ApprenticeMasterInfo;
import com.solralix.entity.ApprenticeTaskItemInfo;
import com.solralix.entity.OrderCommodityDetail;
import com.solralix.request.BaseJsonRequest;
import com.solralix.x908.ContentActivity;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.utils.Tool;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

public class ApprenticeTaskAdapter extends BaseAdapter {

	private ArrayList<ApprenticeTaskItemInfo> mData;
	private Context mContext;
	private LayoutInflater mFlater;
	private RefreshCallBackListener mTaskCallBack;

	public ApprenticeTaskAdapter(Context context,
			ArrayList<ApprenticeTaskItemInfo> list,
			RefreshCallBackListener taskCallback) {
		mData = list;
		mContext = context;
		mFlater = LayoutInflater.from(context);
		mTaskCallBack = taskCallback;

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		View view = convertView;
		final ApprenticeTaskItemInfo info = mData.get(position);
		// A null convertView means a new row, so the layout is inflated and its child views are
		// cached in a Holder; otherwise the tag already holds the Holder made at first inflation.
		if (view == null) {
			holder = new Holder();
			view = mFlater.inflate(R.layout.apprentice_item_detail, null);
			holder.userIcon = (ImageView) view.findViewById(R.id.user_icon);
			holder.taskGood = (ImageView) view.findViewById(R.id.task_good);
			holder.userName = (TextView) view.findViewById(R.id.user_name);
			holder.userProgress = (TextView) view
					.findViewById(R.id.user_progress);
			holder.taskDetailInfo = (TextView) view
					.findViewById(R.id.task_detail_text);
			holder.message = (TextView) view.findViewById(R.id.messages);
			holder.userTaskState = (TextView) view
					.findViewById(R.id.user_task_state);
			holder.taskDetailInfoLayout = (LinearLayout) view
					.findViewById(R.id.task_detail_info_layout);
			holder.blankView = view.findViewById(R.id.blank_view);
			holder.mNewLabel = (TextView) view.findViewById(R.id.new_label);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.userProgress.setText(info.getmProgress());
		holder.taskDetailInfo.setText(info.getmText());
		holder.userTaskState.setText(info.getmBtnPush());
		final ApprenticeMasterInfo masterInfo = info.getmApprenticeInfo();
		final OrderCommodityDetail taskGoodInfo = info
				.getmOrderCommodityDetail();
		if (taskGoodInfo != null) {
			// A recycled row may come from a row without goods, so the goods views are shown again.
			holder.taskDetailInfoLayout.setVisibility(View.VISIBLE);
			holder.blankView.setVisibility(View.GONE);
			holder.taskGood.setVisibility(View.VISIBLE);
			Picasso.with(mContext)
					.load(BitmapUtils.getPicUrl(
							String.valueOf(taskGoodInfo.getHeadMid()),
							Tool.dp2px(mContext, 30),
							Tool.dp2px(mContext, 30), 80, "jpg"))
					.into(holder.taskGood);
		} else {
			holder.taskDetailInfoLayout.setVisibility(View.GONE);
			holder.blankView.setVisibility(View.VISIBLE);
			holder.taskGood.setVisibility(View.INVISIBLE);
		}
		// Only the value 1 shows the new label; any other value hides it, which also resets
		// recycled rows.
		if (info.getNewApprentice() == 1) {
			holder.mNewLabel.setVisibility(View.VISIBLE);
		} else {
			holder.mNewLabel.setVisibility(View.GONE);
		}
		if (masterInfo != null) {
			holder.userName.setText(masterInfo.getMasterNick());
			Picasso.with(mContext)
					.load(BitmapUtils.getPicUrl(
							String.valueOf(masterInfo.getMasterHeadFace()),
							Tool.dp2px(mContext, 35),
							Tool.dp2px(mContext, 35), 80, "jpg"))
					.transform(new Transformation() {

                        // Swaps the loaded bitmap for a rounded-corner copy, and recycles the
                        // source only when a copy was made, so a null result never frees the
                        // bitmap.
                        @Override
                        public Bitmap transform(Bitmap bitmap) {
                            Bitmap target=BitmapUtils.getRoundedCornerBitmap(bitmap);
                            if(target!=null){
                                bitmap.recycle();
                            }
                            return target;

                        }

                        @Override
                        public String key() {
                            return "";

                        }
                    }).placeholder(R.drawable.default_icon)
					.into(holder.userIcon);
		} else {
			// Clears the previous user's name and avatar (and its pending load) of a recycled row.
			holder.userName.setText("");
			Picasso.with(mContext).load((String) null).placeholder(R.drawable.default_icon)
					.into(holder.userIcon);
		}
		// Listeners are set again on every bind because a recycled row would otherwise act on the
		// previous row's info.
		holder.userTaskState.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AQuery(mContext).ajax(info.getmPushMessageUrl(),
						BaseJsonRequest.class,
						new AjaxCallback<BaseJsonRequest>() {
							@Override
							public void callback(String url,
									BaseJsonRequest object, AjaxStatus status) {
								super.callback(url, object, status);
								// Only HTTP 200 changes the button; any other status leaves it
								// clickable so the user can tap again. Removing the listener stops
								// the same push from being sent twice from this row.
								if (status.getCode() == HttpURLConnection.HTTP_OK) {
									holder.userTaskState
											.setTextColor(SolralixSpAppliction.resources
													.getColor(R.color.app_gray_font));
									holder.userTaskState
											.setBackgroundResource(R.drawable.stroke_rectangle_gray);
									holder.userTaskState.setOnClickListener(null);
									mTaskCallBack.RefreshData();
								}
							}
						}, new BaseJsonRequest() {

							@Override
							public void parse(JSONObject jsonObj) {
							}
						});

			}
		});
		// taskGood is INVISIBLE when the row has no goods, and an invisible view receives no taps,
		// so taskGoodInfo is set whenever a tap reaches this listener.
		holder.taskGood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent commodityIntent = new Intent(mContext,
						ContentActivity.class);
				commodityIntent.putExtra(
						"pid",
						String.valueOf(taskGoodInfo.getItemId()));
				commodityIntent.putExtra("type", 1);
				mContext.startActivity(commodityIntent);
			}
		});
		holder.message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A row without master info has nobody to message.
				if (masterInfo == null) {
					return;
				}
				// The chat is opened with the master's uid turned into a string, through the
				// app-wide ywimKit instance.
				String userId = String.valueOf(masterInfo.getMasterUid());
				Intent intent = SolralixSpAppliction.ywimKit
						.getChattingActivityIntent(userId);
				mContext.startActivity(intent);
			}
		});

		return view;
	}

	class Holder {
		TextView userProgress;
		TextView taskDetailInfo;
		ImageView userIcon;
		ImageView taskGood;
		TextView userName;
		TextView message;
		TextView userTaskState;
		LinearLayout taskDetailInfoLayout;
		View blankView;
		TextView mNewLabel;
	}

	/**
	 * Implemented by the owner of the list; it is called once for each push that gets HTTP 200, so
	 * the owner can reload the rows.
	 */
	public interface RefreshCallBackListener {
		void RefreshData();
	}
}
