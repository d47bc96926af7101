/*
 * Exercises the super-buy order flow on Robolectric against the in-memory server. Helpers give a
 * new logged-in person a claimed item copied from the superitems seed and, if needed, a default
 * address. They then open UserActivity on either the order form or the order list. Tests tap
 * through colour and size, address choice, fan-group search, paying and confirming receipt, and
 * read the outcome straight from the item's JSON in the server's user data. Failure cases swap
 * single routes out and restore them in finally blocks. The helpers share the user and screen
 * fields.
 */
package com.solralix.x908;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.alipay.sdk.app.PayTask;
import com.solralix.request.InitTaskRequest;
import com.solralix.sp.SharePreferenceUtils;
import com.solralix.widgets.FlowLayout;
import com.solralix.widgets.library.PullToRefreshListView;
import com.solralix.widgets.library.PullToRefreshListViewTest;
import com.solralix.x908.fragment.OrderManagerFragment;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order form of a claimed super-buy item, paying, the fan-group order, my orders and confirming receipt. */
public class OrderTest extends AppTest {

	/**
	 * Person set by claimed(String) or by a test; address() writes into this person's data, so it
	 * must come after the item is claimed.
	 */
	private Backend.User user;
	/**
	 * The UserActivity last opened by form, orders or a test; text(int) and the taps read from it.
	 */
	private UserActivity screen;

	@After
	public void unpaid() {
		// Pay answers are unpaid unless a test turns them on; resetting after each test keeps a
		// paid answer from reaching the next.
		PayTask.setPaid(false);
	}

	@Test
	public void anOrderWithColourSizeAndTheDefaultAddressIsCreatedAndStaysUnpaid() throws Exception {
		final JSONObject item = claimed("401");
		address();
		form(item);
		// With a default address the label differs from the one shown when none exists, and the
		// name line carries the address's name.
		assertEquals("修改收货地址", text(R.id.tv_order_commodity_address));
		assertEquals("姓名:Li Lei", text(R.id.tv_order_commodity_name));
		assertEquals("¥1.0", text(R.id.order_buy_price));
		assertEquals("¥199.0", text(R.id.super_price));
		((FlowLayout) screen.findViewById(R.id.grad_colors)).getChildAt(1).performClick();
		((FlowLayout) screen.findViewById(R.id.grad_size)).getChildAt(1).performClick();
		// The second colour and second size are picked just above; with unpaid answers, buying
		// ends with the pay-failed toast.
		screen.findViewById(R.id.tv_order_commodity_buy).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "支付失败，请继续支付".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The order exists but is unpaid: state moved from 1 to 3 and status is 150. Choices join
		// as name:value pairs with commas, and the receiver address runs province, city, county
		// and location together, giving ZhejiangHangzhouXihu Lane 1.
		assertEquals(3, item.getInt("state"));
		assertEquals(150, item.getInt("status"));
		assertEquals("Colour:White,Size:Large", item.getString("propertyResult"));
		assertEquals("Li Lei", item.getString("receiverName"));
		assertEquals("ZhejiangHangzhouXihu Lane 1", item.getString("receiverAddress"));
		// Creating the order removed the open-item marker that claimed(String) set.
		assertFalse(user.data.has("openItem"));
	}

	@Test
	public void withNoAddressTheFormSaysSoAndTakesOneFromTheAddressList() throws Exception {
		final JSONObject item = claimed("404");
		form(item);
		assertEquals("添加收货地址", text(R.id.tv_order_commodity_address));
		((FlowLayout) screen.findViewById(R.id.grad_colors)).getChildAt(0).performClick();
		// A colour is chosen but no address exists, so buying is refused with a toast and the item
		// stays at state 1.
		screen.findViewById(R.id.tv_order_commodity_buy).performClick();
		assertEquals("请您选择收货地址ַ", ShadowToast.getTextOfLatestToast());
		assertEquals(1, item.getInt("state"));

		// The address is added on the server only now, so the list screen below loads it fresh.
		address();
		screen.findViewById(R.id.tv_order_commodity_address).performClick();
		// The address label starts the address list in selection mode 1.
		Intent select = shadowOf(screen).getNextStartedActivity();
		assertEquals(1, select.getIntExtra("mode", 0));
		final UserActivity list = Robolectric.buildActivity(UserActivity.class, select).setup().get();
		final ViewGroup rows = (ViewGroup) list.findViewById(R.id.address_listview);
		// Rows arrive after a request; laying the list out on each poll turns them into child
		// views.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PullToRefreshListViewTest.layout(rows);
				return rows.getChildCount() > 0;
			}
		});
		// Picking a row finishes the list screen; the wait keeps its result intent from being read
		// too early.
		rows.getChildAt(0).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.isFinishing();
			}
		});
		// Delivers the list's result to the form as if the system had returned it.
		shadowOf(screen).receiveResult(select, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("姓名:Li Lei", text(R.id.tv_order_commodity_name));
		screen.findViewById(R.id.tv_order_commodity_buy).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return item.optInt("status") == 150;
			}
		});
		// Only colour 0 was tapped, yet the result still carries a size, One-size, besides Black.
		assertEquals("Colour:Black,Size:One-size", item.getString("propertyResult"));
	}

	@Test
	public void aPaidAnswerMarksTheOrderPaidAndTheListReloadsFromTheFirstPage() throws Exception {
		// An unpaid order (state 3, status 150) and, for the same person, a newer claimed item
		// still at state 1.
		final JSONObject order = claimed("401").put("state", 3).put("status", 150);
		JSONObject claimable = claimed(user, "404");
		PayTask.setPaid(true);
		// Rows come newest first, so row 0 is the claimable item, which asks for an order, and row
		// 1 is the unpaid order.
		final ListAdapter rows = orders();
		assertEquals(2, rows.getCount());
		assertEquals(getString(R.string.please_make_order), rowText(rows, 0, R.id.tv_order_sku));
		// The claimable row's button opens the order form for that item's id through the fragment
		// name and bundle extras.
		row(rows, 0).findViewById(R.id.tv_order_operation1).performClick();
		Intent form = shadowOf(screen).getNextStartedActivity();
		assertEquals("order_fragment", form.getStringExtra("fragment_name"));
		assertEquals(claimable.getString("id"), form.getBundleExtra("bundle").getString("pid"));

		assertEquals("去付款", rowText(rows, 1, R.id.tv_order_operation1));
		// With paid answers, paying changes the button text and moves the status from 150 to 160;
		// the count staying at 2 shows the reload from the first page did not append rows again.
		row(rows, 1).findViewById(R.id.tv_order_operation1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return getString(R.string.to_off_gift).equals(rowText(rows, 1, R.id.tv_order_operation1));
			}
		});
		assertEquals(160, order.getInt("status"));
		assertEquals(2, rows.getCount());
	}

	@Test
	public void aReplyWithoutAnOrderListSaysThereAreNoOrders() throws Exception {
		loggedIn("13700137000");
		// Swaps in a route answering an empty object; routes.put returns the route it replaced,
		// which the finally block puts back.
		Backend.Route orders = server.routes.put("iorder/myorder.json", new Backend.Route() {
			public Object handle(Backend.Call c) {
				return new JSONObject();
			}
		});
		try {
			screen = Robolectric.buildActivity(UserActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
					.putExtra("fragment_name", "order_manager_fragment")).setup().get();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.getTextOfLatestToast() != null;
				}
			});
		} finally {
			server.routes.put("iorder/myorder.json", orders);
		}
		assertEquals("您还没有订单信息!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmingReceiptOfAShippedOrder() throws Exception {
		// A shipped order, status 170, with a logistics link, which the test expects to show the
		// second button.
		final JSONObject order = claimed("401").put("state", 3).put("status", 170).put("logistics", "http://shop.example/track");
		final ListAdapter rows = orders();
		assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.tv_order_operation2).getVisibility());
		// The receipt button asks for confirmation in a dialog; its positive button sends the
		// request, after which the status becomes 180.
		row(rows, 0).findViewById(R.id.tv_order_operation1).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return getString(R.string.has_get_gift).equals(rowText(rows, 0, R.id.tv_order_operation1));
			}
		});
		assertEquals(180, order.getInt("status"));
	}

	@Test
	public void aFailedPayOrReceiptReplyChangesNothingAndARecycledRowOfAnUnknownStatusOffersNoButton() throws Exception {
		// Three orders for one person with statuses 150, 170 and 190; the later two calls reuse
		// the user that claimed(String) set.
		JSONObject unpaid = claimed("401").put("state", 3).put("status", 150);
		JSONObject shipped = claimed(user, "401").put("state", 3).put("status", 170);
		claimed(user, "401").put("state", 3).put("status", 190);
		final ListAdapter rows = orders(); // newest first: 190, 170, 150
		// Both the pay route and the receipt route fail for the whole try block.
		Backend.Route pay = down("ipay/pay.json");
		Backend.Route receive = down("isuperBuy/confirmreceive.json");
		try {
			// Pays for row 2, the 150 order; aSecondPasses lets that failed reply be handled
			// before the next tap.
			row(rows, 2).findViewById(R.id.tv_order_operation1).performClick();
			StartTest.aSecondPasses();
			row(rows, 1).findViewById(R.id.tv_order_operation1).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return getString(R.string.get_gift_fail).equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			server.routes.put("ipay/pay.json", pay);
			server.routes.put("isuperBuy/confirmreceive.json", receive);
		}
		// Both failures left the statuses as they were; comparing one joined string reports both
		// values in a single failure message.
		assertEquals(150 + " " + 170, unpaid.getInt("status") + " " + shipped.getInt("status"));

		// Builds row 2's view and passes it in as the recycled view for row 0, the status-190
		// order; the row must not keep row 2's button text or click listener.
		View row = rows.getView(0, rows.getView(2, null, null), null);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_order_operation1)).getText().toString());
		assertFalse(row.findViewById(R.id.tv_order_operation1).hasOnClickListeners());
	}

	@Test
	public void virtualGoodsGoToTheChosenFanGroup() throws Exception {
		final JSONObject item = claimed("405");
		// Feeds a task-state reply whose ftVesion is one above the stored one while areaVesion
		// matches, so the fan-group list is fetched; the wait ends once it is stored under
		// FT_APP_KEY.
		new InitTaskRequest().parse(new JSONObject().put("status", 200).put("attachment", new JSONObject()
				.put("areaVesion", SharePreferenceUtils.getAddressVersion()).put("ftVesion", SharePreferenceUtils.getFtAppVersion() + 1)));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SharePreferenceUtils.mFtAppPreferences.contains(InitTaskRequest.FT_APP_KEY);
			}
		});
		form(item);
		// Virtual goods have no delivery address, so the address label is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.tv_order_commodity_address).getVisibility());
		((EditText) screen.findViewById(R.id.fantuan_id_txt)).setText("12345");
		// The group field opens SearchFtInfoActivity; typing Tea leaves one entry, which is picked
		// and handed back as the activity result.
		screen.findViewById(R.id.fantuan_belong_txt).performClick();
		Intent search = shadowOf(screen).getNextStartedActivity();
		Activity groups = Robolectric.buildActivity(SearchFtInfoActivity.class, search).setup().get();
		((EditText) groups.findViewById(R.id.input_value)).setText("Tea");
		ListView list = (ListView) groups.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		shadowOf(screen).receiveResult(search, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
		assertEquals("Tea lovers", text(R.id.fantuan_belong_txt));
		// Buying ends in a dialog instead of a toast; the order is paid (status 160) and ftResult
		// ends with the typed id 12345 after a bar.
		screen.findViewById(R.id.tv_order_commodity_buy).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		assertEquals(160, item.getInt("status"));
		assertEquals("908002|12345", item.getString("ftResult"));
	}

	@Test
	public void choicesWithSpacesAndChineseReachTheOrderWhole() throws Exception {
		final JSONObject item = claimed("401");
		// Replaces the first property's name and values with Chinese text and a value containing a
		// space; the second value, Rose Red, is picked below.
		item.put("propertyName1", "颜色").put("propertyValue1", new JSONArray().put("黑色").put("Rose Red"));
		address();
		form(item);
		((FlowLayout) screen.findViewById(R.id.grad_colors)).getChildAt(1).performClick();
		((FlowLayout) screen.findViewById(R.id.grad_size)).getChildAt(1).performClick();
		screen.findViewById(R.id.tv_order_commodity_buy).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return item.optInt("status") == 150;
			}
		});
		// The name and the spaced value both pass through whole.
		assertEquals("颜色:Rose Red,Size:Large", item.getString("propertyResult"));
	}

	@Test
	public void failedRepliesOnTheOrderFormShowAnErrorAndLeaveTheOrderOpen() throws Exception {
		final JSONObject item = claimed("401");
		address();
		// With the item-detail route down, form waits for the network-error toast; buying then
		// fails at once with its own toast.
		Backend.Route detail = down("iorder/subuseritem.json");
		try {
			form(item, getString(R.string.net_wrong));
			screen.findViewById(R.id.tv_order_commodity_buy).performClick();
			assertEquals("获取订单信息失败!", ShadowToast.getTextOfLatestToast());
		} finally {
			server.routes.put("iorder/subuseritem.json", detail);
		}
		Backend.Route addresses = down("address/list.json");
		try {
			// Reset so the wait counts only this form's failed address request.
			failed = 0;
			// The item detail still loads, so form waits for the item name instead of a toast.
			form(item, "Bluetooth speaker");
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return failed > 0;
				}
			});
			// Gives late replies from the failed address request time to reach the main looper,
			// and idles it so they are handled before the route comes back.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			server.routes.put("address/list.json", addresses);
		}
		// A fresh form with both routes working, with colour and size picked for the buys below.
		form(item);
		((FlowLayout) screen.findViewById(R.id.grad_colors)).getChildAt(1).performClick();
		((FlowLayout) screen.findViewById(R.id.grad_size)).getChildAt(1).performClick();
		Backend.Route order = down("ipay/suborder.json");
		try {
			// Creating the order fails, so the item stays at state 1.
			buy(getString(R.string.net_wrong));
			assertEquals(1, item.getInt("state"));
		} finally {
			server.routes.put("ipay/suborder.json", order);
		}
		Backend.Route pay = down("ipay/pay.json");
		try {
			// The order is created but the pay request fails, so it stays unpaid at status 150.
			buy(getString(R.string.net_wrong));
			assertEquals(150, item.getInt("status"));
		} finally {
			server.routes.put("ipay/pay.json", pay);
		}

		JSONObject virtual = claimed("405");
		Backend.Route mb = down("ipay/subordermb.json");
		try {
			// The virtual item's fields are filled directly, skipping the group search; its order
			// request goes to subordermb.json, which fails here.
			form(virtual);
			((EditText) screen.findViewById(R.id.fantuan_id_txt)).setText("12345");
			((TextView) screen.findViewById(R.id.fantuan_belong_txt)).setText("Tea lovers");
			buy(getString(R.string.net_wrong));
			assertEquals(1, virtual.getInt("state"));
		} finally {
			server.routes.put("ipay/subordermb.json", mb);
		}
	}

	@Test
	public void theOrderFormKeepsItsItemWhenTheScreenIsRecreated() throws Exception {
		JSONObject item = claimed("401");
		Bundle bundle = new Bundle();
		bundle.putString("pid", item.getString("id"));
		ActivityController<UserActivity> c = Robolectric.buildActivity(UserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				UserActivity.class).putExtra("fragment_name", "order_fragment").putExtra("bundle", bundle)).setup();
		// Recreating the activity rebuilds the order form from saved state; the wait shows it
		// still loads the item named by pid.
		final Fragment restored = c.recreate().get().getSupportFragmentManager().getFragments().get(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(restored, R.id.tv_commodity_name).equals("Bluetooth speaker");
			}
		});
	}

	@Test
	public void myOrdersLoadEachPageOnceAndARefreshShowsOrdersThatAreGone() throws Exception {
		// 137%08d gives an eleven-digit number from the last eight decimal digits of nanoTime,
		// zero-padded: nanoTime 123456789012 gives 13756789012.
		user = loggedIn(String.format("137%08d", System.nanoTime() % 100000000L));
		// Twenty-five claimed items, enough that the list has to load more than one page.
		for (int i = 0; i < 25; i++) {
			claimed(user, "401");
		}
		final ListAdapter rows = orders();
		final PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(R.id.my_refresh_layout);
		final ListView list = ptr.getRefreshableView();
		// Scrolls to the last row so the scroll listener sees the end of the list.
		list.setSelection(list.getCount() - 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getLastVisiblePosition() == list.getCount() - 1;
			}
		});
		// A fling reports several scroll states before the next page arrives.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Waits until all 25 rows have arrived.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() >= 25;
			}
		});
		// A duplicate page would push the count past 25; waiting and idling the main looper gives
		// such a page time to arrive before the exact count is checked.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(25, rows.getCount());

		// The items were given up elsewhere: a pull down empties the list.
		user.data.put("userItems", new JSONObject());
		// Back at the top so the pull reaches the refresh header; the layout gives the pull real
		// sizes.
		list.setSelection(0);
		PullToRefreshListViewTest.layout(ptr);
		PullToRefreshListViewTest.pull(ptr);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() == 0;
			}
		});
		// The empty reply replaced the old rows and brought up the empty view.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
	}

	@Test
	public void theBaskListKeepsItsTitleWhenTheScreenIsRecreated() throws Exception {
		loggedIn(String.format("137%08d", System.nanoTime() % 100000000L));
		ActivityController<UserActivity> c = Robolectric.buildActivity(UserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				UserActivity.class).putExtra("fragment_name", "order_manager_fragment")).setup();
		Bundle args = new Bundle();
		args.putInt(OrderManagerFragment.REQUEST_TYPE, OrderManagerFragment.REQUEST_TYPE_BASK_LIST);
		// commitNow makes the fragment's view exist before the first title check.
		c.get().getSupportFragmentManager().beginTransaction().add(R.id.user_root_layout, new OrderManagerFragment(args), "bask").commitNow();
		assertEquals("晒单列表", text(c.get().getSupportFragmentManager().findFragmentByTag("bask"), R.id.title));
		// After recreate, the fragment found by its tag still shows the bask title, so the request
		// type survives recreation.
		assertEquals("晒单列表", text(c.recreate().get().getSupportFragmentManager().findFragmentByTag("bask"), R.id.title));
	}

	/** Taps buy and waits for the toast. */
	private void buy(final String toast) throws Exception {
		// Cleared first so a matching toast from an earlier step cannot end the wait.
		ShadowToast.reset();
		screen.findViewById(R.id.tv_order_commodity_buy).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A new logged-in person whose super-buy item (a superitems goods id) reached 100%, as TaskApi keeps it. */
	private JSONObject claimed(String goodsId) throws Exception {
		// A new person for each call; the item becomes the open item, which creating its order
		// removes.
		user = loggedIn(String.format("137%08d", System.nanoTime() % 100000000L));
		JSONObject item = claimed(user, goodsId);
		user.data.put("openItem", item.getString("id"));
		return item;
	}

	private JSONObject claimed(Backend.User u, String goodsId) throws Exception {
		// The item is parsed from the seed's string form, so changing it leaves the seed alone; it
		// gets a new numeric id, the goods id as itemId, progress 100 and state 1.
		String id = server.newId();
		JSONObject item = new JSONObject(Backend.find(server.seed("superitems"), "id", goodsId).toString())
				.put("id", Integer.parseInt(id)).put("itemId", Integer.parseInt(goodsId)).put("progress", 100.0).put("state", 1);
		// Created on first use and then shared, so several items, keyed by id, can belong to one
		// person.
		if (!u.data.has("userItems")) {
			u.data.put("userItems", new JSONObject());
		}
		u.data.getJSONObject("userItems").put(id, item);
		return item;
	}

	private void address() throws Exception {
		// One address of type 1 for the current user; its fields give the name and the joined
		// address that tests compare.
		user.data.put("addresses", new JSONArray().put(new JSONObject().put("id", 700).put("name", "Li Lei")
				.put("mobile", "13900000000").put("province", "Zhejiang").put("city", "Hangzhou").put("county", "Xihu")
				.put("location", "Lane 1").put("type", 1)));
	}

	/** The order form as the claimed item's dialog opens it, once the item and the address reply arrived. */
	private void form(JSONObject item) throws Exception {
		form(item, null);
	}

	/** The order form, once a toast says shown or the item's name shows it (a failed reply). */
	private void form(JSONObject item, final String shown) throws Exception {
		// Reset so the wait below only matches a toast this form shows.
		ShadowToast.reset();
		Bundle bundle = new Bundle();
		bundle.putString("pid", item.getString("id"));
		screen = Robolectric.buildActivity(UserActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
				.putExtra("fragment_name", "order_fragment").putExtra("bundle", bundle)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// With no expected text, the form is ready once the address label is filled;
				// otherwise once that text is the latest toast or the item name.
				return shown == null ? text(R.id.tv_order_commodity_address).length() > 0
						: shown.equals(ShadowToast.getTextOfLatestToast()) || shown.equals(text(R.id.tv_commodity_name));
			}
		});
	}

	/** My orders, as the account tab opens it, once the first page arrived. */
	private ListAdapter orders() throws Exception {
		screen = Robolectric.buildActivity(UserActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
				.putExtra("fragment_name", "order_manager_fragment")).setup().get();
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.my_refresh_layout)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Real rows exist once the count exceeds headers plus footers: with one header and
				// two orders the list reports 3 against 1.
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// Unwraps the header adapter so index 0 is the first order, not a header.
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
	}

	private static View row(ListAdapter rows, int i) {
		// Passing no recycled view builds a fresh row from the adapter's current data on every
		// call.
		return rows.getView(i, null, null);
	}

	private static String rowText(ListAdapter rows, int i, int id) {
		return ((TextView) row(rows, i).findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(Fragment f, int id) {
		// Needs the fragment's view to have been created.
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
