/*
 * Shows one screen inside a single container, chosen by a string extra, and carries out requests
 * from the fragments it hosts. onCreate maps the KEY_FRAGMENT_NAME extra to one fragment and adds
 * it without a back-stack entry. Later, fragments call onFragmentInteraction with a method name.
 * Depending on the name, the activity pushes the address editor onto the back stack, pops the
 * editor and refreshes the list, returns a chosen address to the caller, or goes back. A local
 * broadcast of CLOSE_ACTION closes the screen, and the back key asks for confirmation while a
 * recommend-goods fragment is held.
 */
package com.solralix.x908;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Window;

import com.solralix.entity.Address;
import com.solralix.entity.CommodityTask;
import com.solralix.x908.fragment.AddAddressFragment;
import com.solralix.x908.fragment.AddressListFragment;
import com.solralix.x908.fragment.AppAboutFragment;
import com.solralix.x908.fragment.ApprenticeTaskDetailFragment;
import com.solralix.x908.fragment.BbbuyFragment;
import com.solralix.x908.fragment.InvitationFriendFragment;
import com.solralix.x908.fragment.OnFragmentInteractionListener;
import com.solralix.x908.fragment.OrderCommodityFragment;
import com.solralix.x908.fragment.OrderManagerFragment;
import com.solralix.x908.fragment.RecommendGoodsFragment;
import com.solralix.x908.fragment.SuperBuyFragment;
import com.solralix.x908.fragment.UserWebFragment;
import com.solralix.x908.utils.DialogMag;

public class UserActivity extends StatisticsFragmentActivity implements OnFragmentInteractionListener {
	/**
	 * Intent extra that names the screen to show; the constants below are its accepted values, and
	 * they are also used as fragment tags.
	 */
	public static final String KEY_FRAGMENT_NAME = "fragment_name";
	public static final String ORDER_MANAGER_FRAGMENT ="order_manager_fragment";
	public static final String ADDRESS_LIST_FRAGMENT = "address_list_fragment";
	public static final String ADD_ADDRESS_FRAGMENT = "add_address_fragment";
	public static final String ABOUT_FRAGMENT = "about_app_fragment";
	public static final String TASK_INVITATION_FRAGMENT = "task_invitation_fragment";
	public static final String TASK_APPRENTICE_FRAGMENT = "task_apprentice_fragment";
	public static final String EXCHANGE_TASK_FRAGMENT = "exchang_task_fragment";
	public static final String RECOMMEND_GOODS_FRAGMENT = "recommend_goods_fragment";
	public static final String USER_REWARD_FRAGMENT = "user_reward_fragment";
	public static final String ORDER_FRAGMENT = "order_fragment";
	public static final String WEB_FRAGMENT = "web_fragment";
	public static final String BUNDLE = "bundle";
	public static final String FRAGMENT_CLASS = "fragment";
	public static String GOODS_TASK_PID = "pid";
	public static final String SUPERGO_FRAGMENT = "super_go";
	public static final String ORDER_TO_BUY_FRAGMENT = "order_to_buy_fragment";

	
	
	/**
	 * Method names that fragments pass to onFragmentInteraction; any other name is ignored there.
	 */
	public static final String METHOD_ADD_ADDRESS = "addAddress";
	public static final String METHOD_BACK = "back";
	public static final String METHOD_UPDATE_ADDRESS = "updateAddress";
	public static final String METHOD_UPDATE_ADDRESSLIST = "updateAddressList";
	public static final String METHOD_SELECT_ADDRESS = "select_address";
	/**
	 * Extra bundle from the starting intent, handed to the fragments that accept one; it is null
	 * when the intent carries none.
	 */
	private Bundle bundle;
	private Class<?> fragmentClass;
	
	private CommodityTask mCommodityTask;
	public static final String CLOSE_ACTION = "com.solralix.close_action";
	/**
	 * Finishes this screen whenever CLOSE_ACTION is broadcast locally; it is registered on the
	 * application's LocalBroadcastManager in onCreate and must be removed from that same manager
	 * in onDestroy.
	 */
	BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_layout);
		
		bundle = getIntent().getBundleExtra(BUNDLE);
		fragmentClass = (Class)getIntent().getSerializableExtra(FRAGMENT_CLASS);
	
		// A recreated screen gets its fragments back from the system, so none is added again.
		String key = savedInstanceState == null ? getIntent().getStringExtra(KEY_FRAGMENT_NAME) : "";
		FragmentManager fm = getSupportFragmentManager();
		// Picks up a recommend-goods fragment that the system restored, so the back-key prompt
		// still works after recreation; the instanceof check guards the cast because the
		// user-reward screen is also added under this tag.
		if (fm.findFragmentByTag(RECOMMEND_GOODS_FRAGMENT) instanceof RecommendGoodsFragment) {
			rdgFragemnt = (RecommendGoodsFragment) fm.findFragmentByTag(RECOMMEND_GOODS_FRAGMENT);
		}
		FragmentTransaction transaction = fm.beginTransaction();
		
		// Each branch adds exactly one fragment without addToBackStack, so it stays as the root
		// that back() cannot pop; an unmatched key adds nothing and leaves the container empty.
		if (key.equals(ORDER_MANAGER_FRAGMENT)) {
			transaction.add(R.id.user_root_layout, OrderManagerFragment.newInstance(), ADDRESS_LIST_FRAGMENT);
			transaction.commit();
		}
		else if (key.equals(ADDRESS_LIST_FRAGMENT)) {
			// The mode defaults to 0 when the caller sets none and is passed to
			// AddressListFragment unchanged.
			int mode = getIntent().getIntExtra("mode", 0);
			transaction.add(R.id.user_root_layout, AddressListFragment.newInstance(mode), ADDRESS_LIST_FRAGMENT);
			transaction.commit();
		}else if (key.equals(ABOUT_FRAGMENT)) {
			transaction.add(R.id.user_root_layout, AppAboutFragment.newInstance(), ABOUT_FRAGMENT);
			transaction.commit();
		}else if(key.equals(TASK_INVITATION_FRAGMENT)){
			InvitationFriendFragment fragment = InvitationFriendFragment.newInstance();
			fragment.setBundle(bundle);
			transaction.add(R.id.user_root_layout, fragment, ABOUT_FRAGMENT);
			transaction.commit();
		}else if(key.equals(RECOMMEND_GOODS_FRAGMENT)){
			rdgFragemnt = RecommendGoodsFragment.newInstance();
			transaction.add(R.id.user_root_layout, rdgFragemnt, RECOMMEND_GOODS_FRAGMENT);
			transaction.commit();
		}else if (key.equals(TASK_APPRENTICE_FRAGMENT)) {
			ApprenticeTaskDetailFragment fragment = ApprenticeTaskDetailFragment.getInstance();
			fragment.setBundle(bundle);
			transaction.add(R.id.user_root_layout, fragment, TASK_APPRENTICE_FRAGMENT);
			transaction.commit();
		}else if(key.equals(USER_REWARD_FRAGMENT)){
			transaction.add(R.id.user_root_layout, new UserWebFragment(bundle), RECOMMEND_GOODS_FRAGMENT);
			transaction.commit();
		}else if(key.equals(ORDER_FRAGMENT)){
			transaction.add(R.id.user_root_layout, new OrderCommodityFragment(bundle), ORDER_FRAGMENT);
			transaction.commit();
		}else if(key.equals(SUPERGO_FRAGMENT)){
			transaction.add(R.id.user_root_layout, new SuperBuyFragment(), ORDER_FRAGMENT);
			transaction.commit();
		}else if(key.equals(ORDER_TO_BUY_FRAGMENT)){
			transaction.add(R.id.user_root_layout, new BbbuyFragment(), ORDER_TO_BUY_FRAGMENT);
			transaction.commit();
		}
		IntentFilter filter = new IntentFilter(CLOSE_ACTION);
		LocalBroadcastManager.getInstance(SolralixSpAppliction.app).registerReceiver(closeReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolralixSpAppliction.app).unregisterReceiver(closeReceiver);
	}
	
	@Override
	public void onFragmentInteraction(String method, Bundle params) {

		if (method.equals(METHOD_ADD_ADDRESS)) {
			addAddress();
		}else if (method.equals(METHOD_UPDATE_ADDRESS)) {
			updateAddress(params);
		}else if (method.equals(METHOD_UPDATE_ADDRESSLIST)) {
			updatePage();
		}else if (method.equals(METHOD_SELECT_ADDRESS)) {
			selectAddress(params);
		}else if(method.equals(METHOD_BACK)){
			back();
		}
		 
	}
	
	/**
	 * Pushes an address editor with no bundle onto the back stack, so back() or updatePage can
	 * later pop it and reveal the list underneath.
	 */
	private void addAddress(){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		
		transaction.add(R.id.user_root_layout, AddAddressFragment.newInstance(null), ADD_ADDRESS_FRAGMENT);
		transaction.addToBackStack(ADD_ADDRESS_FRAGMENT);
		transaction.commit();
	}
	
	/**
	 * Works like addAddress but gives the editor the caller's params; this parameter hides the
	 * bundle field.
	 */
	private void updateAddress(Bundle bundle){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		
		transaction.add(R.id.user_root_layout, AddAddressFragment.newInstance(bundle), ADD_ADDRESS_FRAGMENT);
		transaction.addToBackStack(ADD_ADDRESS_FRAGMENT);
		transaction.commit();
	}
	
	/**
	 * Returns from the editor to the list: popBackStackImmediate removes the editor at once,
	 * before the lookup, and then the fragment found under the list tag reloads; if no fragment
	 * has that tag, only the pop happens.
	 */
	private void updatePage(){
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStackImmediate();
		Fragment fg =  fm.findFragmentByTag(ADDRESS_LIST_FRAGMENT);
		if (fg != null) {
			((AddressListFragment)fg).update();
		}
	}
	
	/**
	 * Returns the Address stored under the key "address" to the starting activity as an extra with
	 * RESULT_OK, then closes; params must not be null here.
	 */
	private void selectAddress(Bundle bundle){
		Address address = (Address) bundle.getSerializable("address");
		Intent intent = new Intent();
		intent.putExtra("address", address);
		setResult(RESULT_OK, intent );
		finish();
	}
	
	/**
	 * Set only when a recommend-goods fragment is shown or restored; while it is non-null, the
	 * back key asks before leaving.
	 */
	private RecommendGoodsFragment rdgFragemnt;
	
	
	/**
	 * The first fragment is never on the back stack, so when there is nothing to pop only the root
	 * is left and the activity closes.
	 */
	private void back(){
		FragmentManager fm = getSupportFragmentManager();
		if (!fm.popBackStackImmediate()) {
			finish();
		}
	}

	
	/**
	 * Only the back key is intercepted, and only while rdgFragemnt is set; in that case the key is
	 * consumed, the back stack is not popped, and only the dialog's confirm button finishes the
	 * activity. Every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (rdgFragemnt != null) {
				DialogMag.buildEnsureDialog2(UserActivity.this, "", getString(R.string.exit_recommend_text), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						finish();
					}
				}).show();
				// let the dialog decide whether to leave
				return true;
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}

}
