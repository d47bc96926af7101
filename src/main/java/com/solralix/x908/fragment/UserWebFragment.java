/*
 * Shows a titled web page and hands the page's current address back to the hosting activity. The
 * address and title come only from the Bundle constructor. onCreateView loads the address with
 * JavaScript and DOM storage on. The OK button sets the activity's result to the WebView's current
 * URL and finishes it, so links followed in the page change what is returned.
 */
package com.solralix.x908.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solralix.x908.R;
import com.solralix.x908.http.HttpUtils;

/**
 * A web page opened at GOTOURL under TITLE; "OK" returns the page the person is on as RESULT_URL.
 */
public class UserWebFragment extends Fragment {

	public static final String GOTOURL = "goto_url";
	public static final String TITLE = "title";
	public static final String RESULT_URL = "result_url";

	/**
	 * Both stay null when the no-argument constructor is used, since only the Bundle constructor
	 * fills them.
	 */
	private String mUrl;
	private String mTitle;

	public UserWebFragment(Bundle bundle) {
		mUrl = bundle.getString(GOTOURL);
		mTitle = bundle.getString(TITLE);
	}

	public UserWebFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_web, container, false);
		((TextView) view.findViewById(R.id.title)).setText(mTitle);
		final WebView wb = (WebView) view.findViewById(R.id.webview);
		// A plain WebViewClient keeps followed links inside this WebView, so getUrl reflects where
		// the person has navigated.
		wb.setWebViewClient(new WebViewClient());
		HttpUtils.initWebView(wb);
		wb.loadUrl(mUrl);
		view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(RESULT_URL, wb.getUrl());
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});
		return view;
	}
}
