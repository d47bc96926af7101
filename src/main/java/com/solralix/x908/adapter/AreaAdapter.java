/*
 * Feeds a list of AddressInfo entries to a list view and shows each entry's name in an area_item
 * row. Rows are reused through convertView, and the list is held by reference, so a caller that
 * changes it must notify the adapter.
 */
package com.solralix.x908.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.db.entity.AddressInfo;
import com.solralix.x908.R;

import java.util.ArrayList;

public class AreaAdapter extends BaseAdapter {

	private ArrayList<AddressInfo> mList;

	public AreaAdapter(ArrayList<AddressInfo> mList) {
		super();
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.area_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.area_name);
		name.setText(mList.get(position).getName());
		return convertView;
	}
}
