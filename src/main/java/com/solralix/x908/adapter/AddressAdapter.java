/*
 * RecyclerView adapter that lists addresses, each row showing the name, the phone number and a
 * one-line address, in one of two modes. In AddressListFragment.EDIT_MODE each row shows its
 * next_page view; in any other mode it shows a read-only default checkbox instead. The adapter
 * works directly on the list it was given, so the swap in the checkbox listener reorders the
 * caller's list too.
 */
package com.solralix.x908.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solralix.entity.Address;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.fragment.AddressListFragment;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder>{
	private ArrayList<Address> mAddress;
	private int mode;
	
	public AddressAdapter(ArrayList<Address> addresses, int mode) {
		mAddress = addresses;
		this.mode = mode;
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder{
		public TextView mNameView;
		public TextView mTelView;
		public TextView mAddressView;
		public View mNextpage;
		public CheckBox mDefault;
		public View mItemRoot;
		
		public ViewHolder(View view) {
			super(view);
			mItemRoot = view;
			mNameView = (TextView) view.findViewById(R.id.name);
			mTelView = (TextView) view.findViewById(R.id.telnum);
			mAddressView = (TextView) view.findViewById(R.id.address);
			mNextpage = view.findViewById(R.id.next_page);
			mDefault = (CheckBox) view.findViewById(R.id.select_address);
		}
	}
	
	
	/**
	 * Returns the item now at this position, including any swap made by the checkbox listener; a
	 * position outside the list throws IndexOutOfBoundsException.
	 */
	public Address getValueAt(int position){
		return mAddress.get(position);
	}
	

	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Inflating without a parent drops the row's layout params, so full width and wrapped
		// height are set explicitly.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.address_item, null);
		ViewHolder holder = new ViewHolder(view);
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		final Address address = mAddress.get(position);
		viewHolder.mNameView.setText(SolralixSpAppliction.resources.getString(R.string.name_symbol) +address.getName());
		viewHolder.mTelView.setText(SolralixSpAppliction.resources.getString(R.string.tel_symbol) +address.getTelNum());
		String addressValue = address.getProvice() + " " + address.getCity() + " " + address.getCounty() + " " +address.getAddressDetail();
		viewHolder.mAddressView.setText(addressValue);
		// The previous row's listener is cleared first, so rebinding a recycled row cannot trigger it.
		viewHolder.mDefault.setOnCheckedChangeListener(null);
		// If reading the default flag throws, the exception is swallowed and the box keeps the
		// checked state the recycled row had.
		try {
			viewHolder.mDefault.setChecked(address.getIsDefalut() != 0);
		} catch (Exception e) {
		}
		// Visibility is set in both branches, so a recycled row never keeps the other mode's
		// views.
		if (mode == AddressListFragment.EDIT_MODE) {
			viewHolder.mDefault.setVisibility(View.GONE);
			viewHolder.mNextpage.setVisibility(View.VISIBLE);
		}else {
			viewHolder.mDefault.setVisibility(View.VISIBLE);
			viewHolder.mNextpage.setVisibility(View.GONE);
		}
		// The box is disabled and not clickable, so the user cannot toggle it; only a setChecked
		// call can reach the listener below.
		viewHolder.mDefault.setEnabled(false);
		viewHolder.mDefault.setClickable(false);
		viewHolder.mDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(mode != AddressListFragment.EDIT_MODE){
				if (isChecked) {
					address.setIsDefalut(1);
					// the default address is moved to the top of the list
					if (position != 0) {
						// Example: when the row bound at position 3 is checked, item 0 loses its
						// default flag, then items 0 and 3 trade places; position is the index
						// captured when the row was bound.
						Address ad = mAddress.get(0);
						ad.setIsDefalut(0);
						ad = mAddress.get(position);
						mAddress.set(position, mAddress.get(0));
						mAddress.set(0, ad);
						
					}
				}else{
					address.setIsDefalut(0);
				}
				// notifyDataSetChanged rebinds every row, because two positions and up to two
				// flags changed at once.
				notifyDataSetChanged();
				}
			}
		});
	}
	@Override
	public int getItemCount() {
		return mAddress.size();
	}

}
