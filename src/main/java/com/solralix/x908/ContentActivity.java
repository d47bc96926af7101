/*
 * Shows a goods item or an article in the header of a comment list, along with that item's
 * comments. onCreate reads the extras, sets up the list and the header, then starts one detail
 * request and the comment request, which run at the same time and fill the screen in their own
 * callbacks. Each request sends the id with the uid and token from SolralixSpAppliction, so a user
 * must be set there first. The static setUp and cancelUp methods also serve CommentAdapter's like
 * callback.
 */
package com.solralix.x908;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.Comment;
import com.solralix.entity.CommodityDetail;
import com.solralix.entity.ContentDetail;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.InitTaskRequest;
import com.solralix.request.impl.CommentRequest;
import com.solralix.x908.adapter.CommentAdapter;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.DialogMag;
import com.solralix.x908.utils.LoginHelp;
import com.solralix.x908.utils.Tool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Detail of a goods item (extra type 1) or an article (type 0 or absent), with its comments.
 * A super-buy item (extra commodityType 1) can be taken for free from here.
 */
public class ContentActivity extends Activity implements CommentAdapter.GoodCallBackListener {

	private String mPid;
	private int mType;
	private AQuery mAquery;
	private AQuery mHeaderQuery;
	private ArrayList<Comment> mComments = new ArrayList<Comment>();
	private CommentAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		// pid is the id of the item that every request sends.
		mPid = getIntent().getStringExtra("pid");
		mType = getIntent().getIntExtra("type", 0);
		mAquery = new AQuery(this);
		View header = LayoutInflater.from(this).inflate(R.layout.content_header, null);
		mHeaderQuery = new AQuery(header);
		ListView list = (ListView) findViewById(R.id.list);
		// The header goes in before setAdapter, which older Android versions require for a
		// ListView.
		list.addHeaderView(header);
		mAdapter = new CommentAdapter(mComments, this, this);
		list.setAdapter(mAdapter);
		// The get button is shown and wired only for a super-buy item; for others it keeps its
		// layout visibility.
		if (getIntent().getIntExtra("commodityType", 0) == 1) {
			mAquery.id(R.id.content_bottom_get).visibility(View.VISIBLE).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getFree();
				}
			});
		}
		// Type 1 asks for goods detail; any other value asks for article detail.
		if (mType == 1) {
			getCommodity();
		} else {
			getContent();
		}
		getComments();
	}

	private HashMap<String, String> params() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", mPid);
		// userInfo is read directly, so it must be non-null even just to view an item.
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.token);
		return params;
	}

	private void getCommodity() {
		String url = HttpUtils.buildURL(params(), "https://shop-api.example/mall/classify/getItemDetail.json");
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				// A failed request or any status other than 200 leaves the header as it is,
				// without telling the user.
				if (object != null && object.getStatus() == 200) {
					CommodityDetail detail = new CommodityDetail();
					detail.fillThis(object.getAvailableJsonObject());
					addPicture(detail.getHeadMid());
					mHeaderQuery.id(R.id.name).text(detail.getName());
					mHeaderQuery.id(R.id.goods_price_layout).visibility(View.VISIBLE);
					mHeaderQuery.id(R.id.gift_price).text("\uffe5" + detail.getGiftPrice());
					TextView price = mHeaderQuery.id(R.id.price).getTextView();
					price.setText("\uffe5" + detail.getPrice());
					// OR keeps the flags the view already has and adds the strike-through to the
					// original price.
					price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					mHeaderQuery.id(R.id.content).text(detail.getDescrp());
				}
			}
		}, new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}

	private void getContent() {
		String url = HttpUtils.buildURL(params(), "https://api.store.example/app/starpoint/getStarpointDetail.json");
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				if (object != null && object.getStatus() == 200) {
					ContentDetail detail = new ContentDetail();
					detail.fillThis(object.getAvailableJsonObject());
					mHeaderQuery.id(R.id.name).text(detail.getTitle());
					if (!Tool.isEmpty(detail.getMids())) {
						// mids holds picture ids separated by commas; each id gets its own image,
						// in the order the ids come.
						String[] mids = detail.getMids().split(",");
						for (int i = 0; i < mids.length; i++) {
							addPicture(mids[i]);
						}
					}
					// The article body is HTML and is turned into styled text.
					mHeaderQuery.id(R.id.content).text(Html.fromHtml(detail.getContent()));
				}
			}
		}, new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}

	private void addPicture(String mid) {
		ImageView image = new ImageView(this);
		// With a full-width image view, adjustViewBounds lets the height follow the picture's
		// aspect ratio.
		image.setAdjustViewBounds(true);
		LinearLayout layout = (LinearLayout) mHeaderQuery.id(R.id.pic_layout).getView();
		layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The picture is requested sized to the screen width and loaded asynchronously into the
		// view already added.
		Picasso.with(this).load(BitmapUtils.getPicUrl(mid, SolralixSpAppliction.screenWidth, SolralixSpAppliction.screenWidth, 80, "jpg")).into(image);
	}

	private void getComments() {
		HashMap<String, String> params = params();
		// The comment type follows the like kinds: "1" for goods and "58" for articles.
		params.put("type", mType == 1 ? "1" : "58");
		String url = HttpUtils.buildURL(params, "https://api.store.example/app/comment/getCommentList.json");
		mAquery.ajax(url, CommentRequest.class, new AjaxCallback<CommentRequest>() {
			@Override
			public void callback(String url, CommentRequest object, AjaxStatus status) {
				if (object != null && object.getStatus() == 200) {
					// Clearing first makes a later reply replace the list instead of appending to
					// it.
					mComments.clear();
					mComments.addAll(object.getmAdministrivia().getComments());
					mAdapter.notifyDataSetChanged();
				}
			}
		}, new CommentRequest());
	}

	/**
	 * Takes the super-buy item: SquareActivity opens its task list, unless another super-buy item
	 * is still open.
	 */
	private void getFree() {
		// The listener passed to LoginHelp.login holds the steps that take the item; the string
		// "superbuy" is passed along with it.
		LoginHelp.login(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContentActivity.this, SquareActivity.class);
				intent.putExtra("type", 1);
				// goodTaskId 0 means no super-buy item is still open.
				if (InitTaskRequest.goodTaskId == 0) {
					intent.putExtra("pid", mPid);
					intent.setAction(SquareActivity.SQUARE_UPDATE);
					// The pid and type 1 reach SquareActivity only through this SQUARE_UPDATE
					// broadcast; the intent that starts it carries no extras.
					LocalBroadcastManager.getInstance(ContentActivity.this).sendBroadcast(intent);
					startActivity(new Intent(ContentActivity.this, SquareActivity.class));
				} else {
					DialogMag.showPromoteDialog(ContentActivity.this, "您还有未完成的超级购商品，需要完成或放弃后，才能购买新的超级购商品！", false, "");
				}
			}
		}, "superbuy");
	}

	@Override
	public void GoodCallBack(String id, String kind, int isUp) {
		// isUp 1 likes the item; any other value takes the like back.
		if (isUp == 1) {
			setUp(this, id, kind);
		} else {
			cancelUp(this, id, kind);
		}
	}

	/**
	 * Likes an item on the server: kind "1" goods, "58" articles, "11" comments.
	 */
	public static void setUp(Context context, String id, String kind) {
		laud(context, id, kind, "https://api.store.example/app/laud/setUp.json");
	}

	/**
	 * Takes back a like; same arguments as setUp.
	 */
	public static void cancelUp(Context context, String id, String kind) {
		laud(context, id, kind, "https://api.store.example/app/laud/cancelUp.json");
	}

	/**
	 * Sends the like or unlike with a plain AjaxCallback, so the reply is parsed but nothing
	 * reacts to it. Being static, it works with any Context.
	 */
	private static void laud(Context context, String id, String kind, String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("type", kind);
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.token);
		new AQuery(context).ajax(HttpUtils.buildURL(params, url), BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(), new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}
}
