/*
 * Shows the saved app list as a list the person can filter, and returns the tapped entry to the
 * caller. onCreate parses the JSON array stored under InitTaskRequest.FT_APP_KEY into mApps once.
 * After that, filter rebuilds mShown and mNames from mApps on each text change, and the adapter
 * displays mNames. Both lists are filled in the same order, so a tapped position indexes both, and
 * the click handler reads the chosen object from mShown.
 */
package com.solralix.x908;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.solralix.request.InitTaskRequest;
import com.solralix.sp.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a fan group from the app list that InitTaskRequest saved; the search box filters it by
 * name. The tap returns "ftInfo" = {name, appId}.
 */
public class SearchFtInfoActivity extends Activity {

	/**
	 * Parsed once in onCreate; it stays an empty array when the stored text is not valid JSON, and
	 * the list then shows nothing.
	 */
	private JSONArray mApps = new JSONArray();
	/**
	 * mShown and mNames run in parallel: index i of each refers to the same app. The adapter is
	 * bound to mNames by reference, so both must be changed in place, never replaced.
	 */
	private ArrayList<JSONObject> mShown = new ArrayList<JSONObject>();
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_ft_info);
		try {
			mApps = new JSONArray(SharePreferenceUtils.mFtAppPreferences.getString(InitTaskRequest.FT_APP_KEY, "[]"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ListView list = (ListView) findViewById(R.id.list);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> ftInfo = new HashMap<String, String>();
				// optString gives an empty string instead of throwing when a key is absent.
				ftInfo.put("name", mShown.get(position).optString("name"));
				ftInfo.put("appId", mShown.get(position).optString("appId"));
				Intent intent = new Intent();
				intent.putExtra("ftInfo", ftInfo);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		EditText search = (EditText) findViewById(R.id.input_value);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString());
			}
		});
		// Fills the list with every app at start, since contains("") is true for any name.
		filter("");
	}

	/**
	 * Keeps apps whose name contains key as a case-sensitive substring; e.g. key "ab" keeps "xabc"
	 * but not "AB". notifyDataSetChanged is needed because the lists change under the adapter.
	 */
	private void filter(String key) {
		mShown.clear();
		mNames.clear();
		for (int i = 0; i < mApps.length(); i++) {
			JSONObject app = mApps.optJSONObject(i);
			if (app.optString("name").contains(key)) {
				mShown.add(app);
				mNames.add(app.optString("name"));
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
