/*
 * Collects the string keys that name analytics events, with the existing comments grouping them by
 * app area. Interface fields are implicitly public static final, so the explicit modifiers on the
 * sharing keys change nothing. Renaming a constant affects only source references, while editing
 * its value changes the event key itself.
 */
package com.solralix.x908.analytics;

public interface AnalyticKey {

	//底导
	String MENU_COMMODITY="menu_commodities";
	String MENU_TASK = "menu_tasks";
	String MENU_SUN = "menu_sun";
	String MENU_MY = "menu_my";
	
	//商品
	String COMMODITY_ITEM_ON_CLICK = "commodity_item";
	
	//晒客
	String SUN_DETAIL_CLICK = "sun_detail_click";
	String SUN_LIST_ITEM_CLICK = "sun_list_item_click";
	String POSTER_ON_CLICK  = "poster_on_click";
	
	//个人中心
	String USER_ICON = "user_icon";
	String USER_NICK = "user_nick";
	String USER_ORDER = "user_order";
	String USER_ADDRESS = "user_address";
	
	//任务系统
	String TASK_HAND_HAS_FINISH = "task_hand_has_finish";
	String TASK_HAND_NO_FINISH  = "task_hand_no_finish";
	String START_APP_TASK ="start_app_task";
	String TASK_SIGN_IN ="task_sign_in";
	
	//详情页
	String CD_FREE_PURCHASE= "commodity_detail_free_purchase";
	
	//订单
	String GIVE_UP_COMMODITY = "give_up_commodity";
	
	//评论
	String CONTACT_CUSTOMER_SERVICE="contack_customer_service";
	
	//分享
	public static final String SHARE_ORDER_WX="share_order_wx";
	public static final String SHARE_ORDER_WXCIRCLE = "share_order_wxcircle";
	public static final String SHARE_ORDER_QZONE = "share_order_qzone";
	public static final String SHARE_ORDER_QQ = "share_order_qq";
	public static final String SHARE_ORDER_SINA = "share_order_sina";
}
