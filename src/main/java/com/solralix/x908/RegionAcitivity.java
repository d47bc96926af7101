/*
 * Lets the user drill down through a tree of areas read from DBAddressManager, starting with the
 * children of id 0. The field level holds the current depth, levelArray holds the area picked at
 * each depth, and areas is the list the adapter displays, refilled in place at each step. Tapping
 * an area that has no children returns the full comma-joined path in the "region" extra with
 * RESULT_OK. Back climbs one level until it reaches the top, and then it closes the screen.
 */
package com.solralix.x908;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solralix.db.entity.AddressInfo;
import com.solralix.db.entity.DBAddressManager;
import com.solralix.x908.adapter.AreaAdapter;

import java.util.ArrayList;

public class RegionAcitivity extends StatisticsFragmentActivity {
	private AQuery aQuery;
	private DBAddressManager mAddressManager;
	private ArrayList<AddressInfo> areas = new ArrayList<AddressInfo>();
	/**
	 * Key 0 holds an empty AddressInfo as the root, and keys 1 to level hold the picked areas.
	 */
	private SparseArray<AddressInfo> levelArray = new SparseArray<AddressInfo>();
	private int level;
	private TextView mSelectArea;
	private ListView mAreaList;
	private AreaAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_region);
		aQuery = new AQuery(this);
		aQuery.id(R.id.title).text(R.string.change_area);
		mSelectArea = aQuery.id(R.id.region_view).getTextView();
		mAreaList = aQuery.id(R.id.region_list).getListView();
		mAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				AddressInfo info = areas.get(position);
				ArrayList<AddressInfo> temp = DBAddressManager.getInstance().getListById(info.getId());
				// A leaf ends the selection. For example, after picking A and then B, tapping C
				// returns "A,B," + "C" = "A,B,C".
				if(temp.size()==0){
					Intent intent=new Intent();
					intent.putExtra("region", getSelectValue()+info.getName());
					setResult(RESULT_OK, intent);
					finish();
				}else{
					// Records the pick at the new depth and swaps the contents of the same list
					// the adapter holds, so notifyDataSetChanged is enough to refresh the view.
					level ++;
					levelArray.put(level, info);
					areas.clear();
					areas.addAll(temp);
					adapter.notifyDataSetChanged();
					getSelectValue();
				}
			}
		});
		levelArray.put(0, new AddressInfo());
		areas.addAll(DBAddressManager.getInstance().getListById(0));
		adapter = new AreaAdapter(areas);
		mAreaList.setAdapter(adapter);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode){
			if(level == 0){
				return super.onKeyDown(keyCode, event);
			}else{
				// Going up reloads the children of the parent stored at the new level. Stale
				// entries deeper in levelArray are never read, because getSelectValue reads only
				// keys 1 to level and a later pick overwrites them.
				level -- ;
				AddressInfo info = levelArray.get(level);
				if(info == null){
					return super.onKeyDown(keyCode, event);
				}else{
					ArrayList<AddressInfo> temp = DBAddressManager.getInstance().getListById(info.getId());
					areas.clear();
					areas.addAll(temp);
					adapter.notifyDataSetChanged();
					getSelectValue();
					return true;
				}
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	private String getSelectValue(){
		String value = "";
		if(level == 0){
			mSelectArea.setText("请选择地区");
		}else{
			// Each name is followed by a comma, so level 2 with picks A and B shows "A,B,"; at
			// level 0 the method returns "" and shows the prompt instead.
			for(int i = 1 ; i <= level ;i++){
				AddressInfo info = levelArray.get(i);
				value += info.getName()+",";
			}
			mSelectArea.setText(value);
		}
		return value;
	}
}
