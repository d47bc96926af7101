/*
 * Shows the signed-in user's delivery addresses in a RecyclerView and sends list, delete and
 * set-default calls to the server through AQuery. onCreateView builds the header, adapter and
 * click handlers, then loads the list. Each server callback edits the shared datas list in place
 * and then notifies mAdapter, which was built over that list. The mode argument, read in onCreate
 * before the view exists, decides the row behaviour: in EDIT_MODE a tap edits and a long press
 * deletes, while in SELECT_MODE a tap makes the address the default. Results go to the host
 * activity through mListener, which is set in onAttach and cleared in onDetach.
 */
package com.solralix.x908.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.Address;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.impl.AddressListRequest;
import com.solralix.widgets.DividerItemDecoration;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.adapter.AddressAdapter;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.DialogMag;
import com.solralix.x908.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AddressListFragment extends Fragment {

	/**
	 * Holds the loaded addresses and is given to mAdapter at construction; every change edits this
	 * object in place and then notifies the adapter.
	 */
	ArrayList<Address> datas=new ArrayList<Address>();

	/**
	 * Values for the mode argument; any value other than EDIT_MODE gets the select behaviour in
	 * onCreateViewHolder.
	 */
	public static final int EDIT_MODE=0,SELECT_MODE=1;
	
	private OnFragmentInteractionListener mListener;
	private AQuery mAquery;
	private TextView actionView;
	private View emptyView;
	private int mode;
	private RecyclerView mAddressListView;
	
	AddressAdapter mAdapter;

	/**
	 * The mode travels in the arguments Bundle so onCreate can read it back, including when the
	 * system recreates the fragment through the empty constructor.
	 */
	public static AddressListFragment newInstance(int mode) {
		AddressListFragment fragment = new AddressListFragment();
		Bundle args=new Bundle();
		args.putInt("mode", mode);
		fragment.setArguments(args);
		return fragment;
	}

	public AddressListFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, mode keeps its default of 0, which is EDIT_MODE.
		if (getArguments()!=null) {
			mode=getArguments().getInt("mode");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_address_list, null);
		
		mAquery=new AQuery(view);
		mAquery.id(R.id.title).text(R.string.address);
		actionView=mAquery.id(R.id.action_view).getTextView();
		actionView.setVisibility(View.VISIBLE);
		actionView.setText(R.string.add);
		actionView.setTextColor(SolralixSpAppliction.resources.getColor(R.color.app_black_font));
		emptyView=mAquery.id(R.id.empty_view).getView();
		actionView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!NetUtil.getInstance(SolralixSpAppliction.app).checkNetwork()) {
                	Toast.makeText(SolralixSpAppliction.app, R.string.no_network, Toast.LENGTH_SHORT).show();
                	return;
				}
				
				// Caps the list at five addresses, counted from what datas currently holds, so the
				// count reflects the last successful load or delete.
				if (datas.size()>=5) {
					Toast.makeText(SolralixSpAppliction.app, "最多添加5条收货地址!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Hands the add action to the host activity with no payload.
				mListener.onFragmentInteraction("addAddress", null);
			}
		});
		
		mAddressListView=(RecyclerView) mAquery.id(R.id.address_listview).getView();
		mAddressListView.setItemAnimator(new DefaultItemAnimator());
	    mAddressListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
	    mAddressListView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
	    
	    // Subclasses the adapter only to attach click handlers to each ViewHolder, choosing them
	    // by mode once, when the holder is created.
	    mAdapter=new AddressAdapter(datas,mode){

			@Override
			public ViewHolder onCreateViewHolder(ViewGroup viewGroup,
					int viewType) {
				AddressAdapter.ViewHolder vh=super.onCreateViewHolder(viewGroup, viewType);
				if (mode==EDIT_MODE) {
					
					vh.mItemRoot.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The position is read from the holder at click time rather than bound
							// once, so it stays correct after removals shift the rows.
							int position=vh.getPosition();
							if (mode==EDIT_MODE) {
								Bundle bundle=new Bundle();
								bundle.putSerializable("address", datas.get(position));
								if (mListener!=null) {
									mListener.onFragmentInteraction("updateAddress", bundle);
								}
							}
						}
					});
					
					vh.mItemRoot.setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							// Captured at the moment of the long press; deleteAddress later uses
							// this same index both for the request id and for removing the row.
							final int position=vh.getPosition();
							Dialog dialog=DialogMag.buildEnsureDialog(getActivity(),SolralixSpAppliction.app.getString(R.string.prompt) ,"确定要删除吗？",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteAddress(position);
								}
							});
							dialog.show();
							return true;
						}
					});
					
				}else {
					
					vh.mItemRoot.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int position=vh.getPosition();
							Address address=datas.get(position);
							// The address goes back to the host only after the server confirms it
							// as the default.
							setDefaultAddress(address.getId(),position);
						}

					});
					
				}
				return vh;
			}
	    	
	    };

	    mAddressListView.setAdapter(mAdapter);
	    getAddressList();
		return view;
	}
	
	/**
	 * Deletes one address by its list index, sending that row's id as ids. Only a status of 200
	 * removes the row locally and notifies the adapter, so a failed call leaves the list
	 * unchanged. Removing the last row (size 1 to 0) swaps the list for the empty view.
	 */
	private void deleteAddress(final int index){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.userInfo.getToken());
		params.put("ids", String.valueOf(datas.get(index).getId()));
		mAquery.ajax(HttpUtils.buildURL(params,"https://api.shop.example/store/v/address/delete.json"), BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){

			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// Both a missing result object and any status other than 200 count as failure.
				if (object==null||object.getStatus()!=200) {
					Toast.makeText(SolralixSpAppliction.app, "删除地址失败!", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(SolralixSpAppliction.app, "删除地址成功!", Toast.LENGTH_SHORT).show();
				datas.remove(index);
				mAdapter.notifyItemRemoved(index);
				if (datas.size()==0) {
					showEmptyView();
				}
			}
			
		}, new BaseJsonRequest(){

			@Override
			public void parse(JSONObject json) {
				// The request object parses only the common response structure, since this call
				// needs nothing beyond the status.
				parseBaseConstructure(json);
			}});
	}
	
	/**
	 * Marks one address as the default on the server. On status 200 it passes that address to the
	 * host as select_address; on failure only a toast appears and the host gets nothing.
	 */
	private void setDefaultAddress(int id,final int position){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.userInfo.getToken());
		params.put("id", String.valueOf(id));
		mAquery.ajax(HttpUtils.buildURL(params,"https://api.shop.example/store/v/address/default.json"), BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){

			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if (object==null||object.getStatus()!=200) {
					Toast.makeText(SolralixSpAppliction.app, "设置失败!", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(SolralixSpAppliction.app, "设置收货地址成功!", Toast.LENGTH_SHORT).show();
				Bundle bundle=new Bundle();
				bundle.putSerializable("address", datas.get(position));
				if (mListener!=null) {
					mListener.onFragmentInteraction("select_address", bundle);
				}
			}
			
		}, new BaseJsonRequest(){

			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}});
	}
	
	/**
	 * Loads all of the user's addresses and replaces the contents of datas. A failed call returns
	 * without touching the list or the empty view, so the previous contents stay on screen.
	 */
	private void getAddressList(){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.userInfo.getToken());
		mAquery.ajax(HttpUtils.buildURL(params,"https://api.shop.example/store/v/address/list.json"), AddressListRequest.class, new AjaxCallback<AddressListRequest>(){

			@Override
			public void callback(String url, AddressListRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if (object==null||object.getStatus()!=200) {
					return;
				}
				// Visibility is chosen from the new list's size before datas is replaced.
				if (object.getList().size()==0) {
					showEmptyView();
				}else {
					showAddressView();
				}
				// Using clear and addAll instead of assigning a new list keeps mAdapter working on
				// the same list object.
				datas.clear();
				datas.addAll(object.getList());
				mAdapter.notifyDataSetChanged();
			}
			
		}, new AddressListRequest());
	}
	
	private void showEmptyView(){
		emptyView.setVisibility(View.VISIBLE);
		mAddressListView.setVisibility(View.GONE);
	}
	
	private void showAddressView(){
		emptyView.setVisibility(View.GONE);
		mAddressListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time if the host activity does not implement
		// OnFragmentInteractionListener, so later listener calls can rely on the cast.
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
		// Once the listener is cleared, callbacks that check mListener for null skip notifying the
		// host.
		mListener = null;
	}
	
	/**
	 * Reloads the list from the server. This is the fragment's only public way to refresh after it
	 * is created.
	 */
	public void update(){
		getAddressList();
	}


}
