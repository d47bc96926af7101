// Stand-in for the Umeng community main screen: a plain view whose login and share actions run the app's registered LoginSDKManager and ShareSDKManager implementations.
package com.umeng.comm.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.ShareContent;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;
import com.umeng.comm.core.sdkmanager.ShareSDKManager;
import com.umeng.comm.core.utils.CommonUtils;

/**
 * Builds a plain vertical layout showing the login state and two buttons. Log in runs the
 * registered login and stores its user. Share hands fixed text to the registered share
 * implementation.
 */
public class CommunityMainFragment extends Fragment {

	private TextView mUserText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);

		mUserText = new TextView(getActivity());
		layout.addView(mUserText);
		showUser();

		Button login = new Button(getActivity());
		login.setText("Log in");
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginSDKManager.getInstance().getCurrentSDK().login(getActivity(), new LoginListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int stCode, CommUser user) {
						CommonUtils.loginedUser = user;
						showUser();
					}
				});
			}
		});
		layout.addView(login);

		Button share = new Button(getActivity());
		share.setText("Share");
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareContent content = new ShareContent();
				content.mTitle = "Community";
				content.mText = "Join the community";
				ShareSDKManager.getInstance().getCurrentSDK().share(getActivity(), content);
			}
		});
		layout.addView(share);
		return layout;
	}

	private void showUser() {
		if (CommonUtils.loginedUser != null) {
			mUserText.setText("Logged in as " + CommonUtils.loginedUser.name);
		} else {
			mUserText.setText("Not logged in");
		}
	}
}
