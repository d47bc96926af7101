/*
 * Shows a form for creating or editing an address: when the arguments carry a serialized Address
 * under "address", the fields are prefilled and saving calls the update endpoint with that id;
 * otherwise saving calls the add endpoint. The region field is set from RegionAcitivity's result
 * in onActivityResult as comma-separated text, which save() splits back into province, city and
 * optional county. save() checks the fields in order, builds request parameters that include the
 * user's uid and token, shows a progress dialog and sends the request with AQuery. On success the
 * host activity, which onAttach requires to implement OnFragmentInteractionListener, is told to
 * refresh its address list.
 */
package com.solralix.x908.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.Address;
import com.solralix.request.BaseJsonRequest;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.RegionAcitivity;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.DialogMag;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment
 * must implement the {@link OnFragmentInteractionListener} interface to handle
 * interaction events. Use the {@link AddAddressFragment#newInstance} factory
 * method to create an instance of this fragment.
 * 
 */
public class AddAddressFragment extends Fragment {


	/**
	 * Request code that onActivityResult matches to recognize the region picker's result.
	 */
	public static final int GET_REGION_REQUESTCODE = 1005;
	private EditText username;
	private EditText telNum;
	private EditText addressDetail;
	private TextView mAddressArea;
	private OnFragmentInteractionListener mListener;
	private AQuery mAquery;
	/**
	 * Address being edited, or null when creating one; it selects the title, the prefill and the
	 * endpoint save() calls.
	 */
	private Address mAddress;
	private EditText mUsername;
	private EditText mTel;
	private EditText mAddressDetail;
	private CheckBox mDefaultAddress;
	/**
	 * Kept in a field so the asynchronous callback can dismiss the dialog it belongs to.
	 */
	ProgressDialog mDlg;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @return A new instance of fragment AddAddressFragment.
	 */
	public static AddAddressFragment newInstance(Bundle bundle) {
		AddAddressFragment fragment = new AddAddressFragment();
		// Arguments survive fragment re-creation, so the Address is read back from them in
		// onCreate instead of being passed to a constructor.
		fragment.setArguments(bundle);
		return fragment;
	}

	public AddAddressFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// When the key is absent getSerializable yields null, so mAddress stays null and the
			// fragment works in add mode.
			mAddress = (Address) getArguments().getSerializable("address");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_add_address, container,
				false);
		mAquery = new AQuery(view);
		if (mAddress != null) {
			mAquery.id(R.id.title).text(R.string.edit_address);
		} else {
			mAquery.id(R.id.title).text(R.string.add_address);
		}
		// The layout's ok view is turned into a visible save button with black text.
		TextView ok = mAquery.id(R.id.ok).getTextView();

		ok.setText(R.string.save);
		ok.setVisibility(View.VISIBLE);
		ok.setTextColor(SolralixSpAppliction.resources
				.getColor(R.color.app_black_font));
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				hideSoftBord(mAquery.id(R.id.ok).getTextView());
				save();
			}
		});
		initViews();
		// A click listener makes the root clickable, so taps on empty form space are consumed here
		// instead of falling through to views beneath.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return view;
	}

	private void initViews() {
		mUsername = mAquery.id(R.id.username).getEditText();
		// Focus and the keyboard are requested 500 ms later so the view has time to attach; the
		// getActivity check skips this if the fragment was detached during the delay.
		mUsername.postDelayed(new Runnable() {

			@Override
			public void run() {
				mUsername.requestFocus();
				if (getActivity() != null) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mUsername, 0);
				}

			}
		}, 500);
		mTel = mAquery.id(R.id.telnum).getEditText();
		mAddressDetail = mAquery.id(R.id.address_detail).getEditText();
		mDefaultAddress = mAquery.id(R.id.address_default).getCheckBox();
		mAddressArea = mAquery.id(R.id.address_area).getTextView();
		// Launching through the fragment's startActivityForResult routes the result back to this
		// fragment's onActivityResult.
		mAddressArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), RegionAcitivity.class);
				startActivityForResult(intent, GET_REGION_REQUESTCODE);
			}
		});
		// Prefill happens only in edit mode and must follow the lookups above, because fillViews
		// writes to those fields.
		if (mAddress != null) {
			fillViews();
		}
	}

	private void fillViews() {
		mUsername.setText(mAddress.getName());
		mTel.setText(mAddress.getTelNum());
		// The region is shown as "province,city" or "province,city,county", the same comma format
		// save() splits.
		if (TextUtils.isEmpty(mAddress.getCounty())) {
			mAddressArea.setText(mAddress.getProvice() + "," + mAddress.getCity());
		} else {
			mAddressArea.setText(mAddress.getProvice() + "," + mAddress.getCity()
					+ "," + mAddress.getCounty());
		}
		mAddressDetail.setText(mAddress.getAddressDetail());
		// Any nonzero default flag checks the box.
		mDefaultAddress.setChecked(mAddress.getIsDefalut() != 0);
	}

	private void save() {
		// Checks run in order and stop at the first failure with a toast, so one tap reports at
		// most one problem.
		if (TextUtils.isEmpty(mUsername.getText().toString())) {
			Toast.makeText(SolralixSpAppliction.app, R.string.name_tip,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The number must be exactly 11 characters, so 10 or 12 digits are rejected; only the
		// length is checked, not whether the characters are digits.
		if (TextUtils.isEmpty(mTel.getText().toString())
				|| mTel.getText().length() != 11) {
			Toast.makeText(SolralixSpAppliction.app, R.string.telnum_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mAddressArea.getText().toString())) {
			Toast.makeText(SolralixSpAppliction.app, R.string.region_tip,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(mAddressDetail.getText().toString())) {
			Toast.makeText(SolralixSpAppliction.app, R.string.address_tip,
					Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// userInfo must already be set when saving, since its uid and token are read here without
		// a check.
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.userInfo.getToken());
		params.put("name", mUsername.getText().toString());
		params.put("mobile", mTel.getText().toString());
		// For example "A,B" sends county as an empty string and "A,B,C" sends all three; any other
		// count, such as a region with an extra comma, sends no province, city or county.
		String[] regions = mAddressArea.getText().toString().split(",");
		if (regions != null) {
			if (regions.length == 2) {
				params.put("province", regions[0]);
				params.put("city", regions[1]);
				params.put("county", "");
			} else if (regions.length == 3) {
				params.put("province", regions[0]);
				params.put("city", regions[1]);
				params.put("county", regions[2]);
			}
		}
		params.put("location", mAddressDetail.getText().toString());
		// type carries the default-address flag as "1" or "0".
		if (mDefaultAddress.isChecked()) {
			params.put("type", "1");
		} else {
			params.put("type", "0");
		}
		String url = null;
		if (mAddress == null) {
			url = HttpUtils
					.buildURL(
							params,
							"https://api.example/app/v/address/add.json");

		} else {
			// Edit mode adds the existing id so the update endpoint knows which address to change.
			params.put("id", String.valueOf(mAddress.getId()));
			url = HttpUtils
					.buildURL(
							params,
							"https://api.example/app/v/address/update.json");
		}
		mDlg = DialogMag
				.buildDialog2(
						getActivity(),
						SolralixSpAppliction.app.getResources().getString(
								R.string.prompt), "正在提交请稍候");
		if (!mDlg.isShowing()) {
			mDlg.show();
		}
		// The action view stays unclickable while the request is in flight and is re-enabled in
		// the callback whatever the outcome, which blocks a second submission meanwhile.
		mAquery.id(R.id.action_view).clickable(false);
		mAquery.ajax(url, BaseJsonRequest.class,
				new AjaxCallback<BaseJsonRequest>() {
					@Override
					public void callback(String url,
							BaseJsonRequest object, AjaxStatus status) {
						super.callback(url, object, status);
						mAquery.id(R.id.action_view).clickable(true);
						// The dialog is dismissed only while the activity is alive, since
						// dismissing a dialog whose window is already gone can throw.
						if (mDlg != null && getActivity() != null
								&& !getActivity().isFinishing()) {
							mDlg.dismiss();
						}
						// Success needs a parsed object with status 200; a null object, for
						// instance after a network failure, falls to the failure toast.
						if (object != null && object.getStatus() == 200) {
							Toast.makeText(SolralixSpAppliction.app, "保存成功",
									Toast.LENGTH_SHORT).show();
							if(mListener!=null){
								// The host receives the action name "updateAddressList" with no
								// payload.
								mListener.onFragmentInteraction("updateAddressList", null);
							} 
						} else {
							Toast.makeText(SolralixSpAppliction.app, "保存失败",
									Toast.LENGTH_SHORT).show();
						}
						mAquery.id(R.id.action_view).clickable(true);
					}
				}, new BaseJsonRequest() {
					@Override
					public void parse(JSONObject json) {
						if (json != null) {
							parseBaseConstructure(json);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach, so a save callback that returns afterwards finds mListener null and
		// skips the notification.
		mListener = null;
	}

	private boolean validateName() {
		boolean bool = false;
		if (TextUtils.isEmpty(username.getText().toString())) {
			Toast.makeText(SolralixSpAppliction.app, "name is null",
					Toast.LENGTH_SHORT).show();
		} else {
			bool = true;
		}
		return bool;
	}

	private boolean validateNum() {
		boolean bool = false;
		String tel = telNum.getText().toString();
		if (TextUtils.isEmpty(telNum.getText().toString())
				|| tel.length() < 11) {
			Toast.makeText(SolralixSpAppliction.app, "tel is validate",
					Toast.LENGTH_SHORT).show();
		} else {
			bool = true;
		}
		return bool;
	}

	private boolean validateDetail() {
		boolean bool = false;
		if (TextUtils.isEmpty(addressDetail.getText().toString())) {
			Toast.makeText(SolralixSpAppliction.app, "addressDetail is validate",
					Toast.LENGTH_SHORT).show();
		} else {
			bool = true;
		}
		return bool;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case GET_REGION_REQUESTCODE:
			if (resultCode == Activity.RESULT_OK) {
				// The picker's selection arrives under "region"; a cancelled picker leaves the
				// previous text unchanged.
				String region = data.getStringExtra("region");
				mAddressArea.setText(region);
			}
			break;
		default:
			break;
		}
	}

	public void hideSoftBord(View view) {
		// The keyboard is hidden through the given view's window token, so the view has to be
		// attached for the call to take effect.
		InputMethodManager imm = (InputMethodManager) SolralixSpAppliction.app
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
