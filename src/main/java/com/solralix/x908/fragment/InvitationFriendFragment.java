/*
 * Builds the invite-friends page from one server reply and lets the person share the invite item.
 * onCreateView sets the title, wires the button and calls getDataFromServer, which requests
 * getInvited.json with the signed-in uid and token. On a status-200 reply it keeps the reply in
 * mInvited and fills in the top tip, one text row per page entry, the tip text and the button
 * label. shareData reads mInvited, so the button does nothing until that reply has arrived.
 */
package com.solralix.x908.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.InvitedPageEntity;
import com.solralix.request.InvitedRequest;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.UmengShareActivity;
import com.solralix.x908.http.HttpUtils;

import java.util.HashMap;

/**
 * The invite-friends task page: the item the invitations count for, its progress, the page
 * texts, and the invite button, which shares the item.
 */
public class InvitationFriendFragment extends Fragment {

	/**
	 * Base of both addresses built here: getInvited.json for the page and getItemShare.json for
	 * the shared link.
	 */
	private static final String BaseUrl = "https://api.shop.example/service/";

	private Bundle bundle;
	private AQuery mAquery;
	/**
	 * Null until a status-200 reply arrives; shareData checks it before sharing.
	 */
	private InvitedRequest mInvited;

	public static InvitationFriendFragment newInstance() {
		InvitationFriendFragment fragment = new InvitationFriendFragment();
		return fragment;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_invitation_friend, container, false);
		mAquery = new AQuery(view);
		mAquery.id(R.id.title).text("邀请好友");
		mAquery.id(R.id.invite_friend_btn).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareData();
			}
		});
		getDataFromServer();
		return view;
	}

	private void getDataFromServer() {
		HashMap<String, String> params = new HashMap<String, String>();
		// SolralixSpAppliction.userInfo must be set before the page opens; buildURL URL-encodes
		// the uid and token into the query.
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.token);
		String url = HttpUtils.buildURL(params, BaseUrl + "iapprentice/getInvited.json");
		mAquery.ajax(url, InvitedRequest.class, new AjaxCallback<InvitedRequest>() {
			@Override
			public void callback(String url, InvitedRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				// A null reply or any other status leaves the layout's defaults on screen and
				// mInvited unchanged.
				if (object != null && object.getStatus() == 200) {
					mInvited = object;
					mAquery.id(R.id.top_tip).text(object.getmInviteName() + "  " + object.getmProgress() + "%");
					LinearLayout layout = (LinearLayout) mAquery.id(R.id.invite_layout).getView();
					// Rows are appended to invite_layout, not replaced; each shows title, subtitle
					// and text on three lines.
					for (InvitedPageEntity entity : object.getDatas()) {
						TextView text = new TextView(getActivity());
						text.setText(entity.getTitle() + "\n" + entity.getSubTitle() + "\n" + entity.getText());
						layout.addView(text);
					}
					mAquery.id(R.id.tip_text).text(object.getmText());
					mAquery.id(R.id.invite_friend_btn).text(object.getTitle());
				}
			}
		}, new InvitedRequest());
	}

	private void shareData() {
		if (mInvited != null) {
			Intent intent = new Intent(getActivity(), UmengShareActivity.class);
			intent.putExtra("title", mInvited.getTitle());
			intent.putExtra("content", mInvited.getmText());
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", SolralixSpAppliction.userInfo.getUid());
			// The item id is sent as text, so the link points at getItemShare.json for this item
			// and this user; UmengShareActivity puts it after the title and content.
			params.put("itemId", String.valueOf(mInvited.getmInvitePid()));
			String url = HttpUtils.buildURL(params, BaseUrl + "share/getItemShare.json");
			intent.putExtra("targetUrl", url);
			startActivity(intent);
		}
	}
}
