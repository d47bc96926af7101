/*
 * Covers the delivery-address screens of UserActivity against the Backend replacement. mode 0
 * lists addresses for editing and mode 1 picks one for an order. Addresses are added through the
 * region picker, edited, deleted and capped at five. Picking one in mode 1 makes it the default,
 * even when the screen is recreated or left early. Regions are fetched into DBAddressManager when
 * an init reply names a new version, and a failed fetch keeps the old version so it is tried
 * again. Helpers open the screen and wait for the list, lay out the RecyclerView so its rows
 * exist, read rows as text and commit pending fragments before finding the add/edit form by tag.
 */
package com.solralix.x908;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.solralix.db.entity.DBAddress;
import com.solralix.db.entity.DBAddressManager;
import com.solralix.entity.Address;
import com.solralix.x908.adapter.AddressAdapter;
import com.solralix.request.InitTaskRequest;
import com.solralix.sp.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends AppTest {

	/** The init reply names a new areaVesion, so InitTaskRequest fetches areas.json into the region database. */
	private void newAreaVersion() throws Exception {
		// One past the stored version, so InitTaskRequest sees the reply as new and fetches.
		final int version = SharePreferenceUtils.getAddressVersion() + 1;
		DBAddressManager.getInstance().insertData(new ArrayList<DBAddress>()); // empty, so the wait below sees this fetch
		new InitTaskRequest().parse(new JSONObject().put("status", 200).put("attachment", new JSONObject()
				.put("areaVesion", version).put("ftVesion", SharePreferenceUtils.getFtAppVersion())));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The region data has three entries under id 0, the top level the picker lists
				// first.
				return DBAddressManager.getInstance().getListById(0).size() == 3;
			}
		});
		// The version is saved only after the fetch has filled the table.
		assertEquals(version, SharePreferenceUtils.getAddressVersion());
	}

	/** UserActivity as the account tab (mode 0) or the order form (mode 1) opens it, once the list has arrived. */
	private UserActivity open(int mode) throws Exception {
		return screen(mode).get();
	}

	private ActivityController<UserActivity> screen(int mode) throws Exception {
		// The list screen is chosen by fragment_name; mode picks edit (0) or select (1) behaviour.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
				.putExtra("fragment_name", "address_list_fragment").putExtra("mode", mode);
		ActivityController<UserActivity> screen = Robolectric.buildActivity(UserActivity.class, intent).setup();
		listed(screen.get());
		return screen;
	}

	private void listed(final UserActivity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done when the empty view shows or at least one row exists; either means the list
				// reply has been handled.
				return a.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE || rows(a).getChildCount() > 0;
			}
		});
	}

	private static RecyclerView rows(UserActivity a) {
		RecyclerView list = (RecyclerView) a.findViewById(R.id.address_listview);
		// Laid out again on each call at 480 by 1600, so the RecyclerView creates and binds child
		// rows for the latest data.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list;
	}

	private static String row(UserActivity a, int i) {
		View row = rows(a).getChildAt(i);
		// Joins name, phone and address with "|", as the row assertions expect.
		return ((TextView) row.findViewById(R.id.name)).getText() + "|" + ((TextView) row.findViewById(R.id.telnum)).getText()
				+ "|" + ((TextView) row.findViewById(R.id.address)).getText();
	}

	private static View form(UserActivity a) {
		// Idling the main looper first commits any pending fragment transaction; without it the
		// tag lookup can find nothing.
		shadowOf(a.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentByTag("add_address_fragment").getView();
	}

	private static void type(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/** Saves the form and waits until its reply has put the list back. */
	private void save(final UserActivity a) throws Exception {
		form(a).findViewById(R.id.ok).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.getSupportFragmentManager().getBackStackEntryCount() == 0 && "保存成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void back(RegionAcitivity r) {
		// A back press is a down and an up event; the activity reacts to the pair.
		r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void tap(ListView list, int i) {
		// The row view comes from the adapter, and position and id are both i.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/**
	 * Puts addresses straight into the server's user data: ids from 500, mobiles "1390000000" plus
	 * the index, all in Zhejiang, Hangzhou, Xihu. Only the first is the default (type 1), so "A",
	 * "B" gives 500 as default and 501 not.
	 */
	private void seed(Backend.User user, String... names) throws Exception {
		JSONArray all = new JSONArray();
		for (int i = 0; i < names.length; i++) {
			all.put(new JSONObject().put("id", 500 + i).put("name", names[i]).put("mobile", "1390000000" + i).put("province", "Zhejiang")
					.put("city", "Hangzhou").put("county", "Xihu").put("location", "Lane " + i).put("type", i == 0 ? 1 : 0));
		}
		user.data.put("addresses", all);
	}

	@Test
	public void addingWithARegionPickedInThePickerStoresItOnTheServerAndListsIt() throws Exception {
		// Fills the region table first, so the picker has regions to list.
		newAreaVersion();
		Backend.User user = loggedIn("13800138000");
		UserActivity a = open(0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());

		a.findViewById(R.id.action_view).performClick();
		View form = form(a);
		form.findViewById(R.id.address_area).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		RegionAcitivity region = Robolectric.buildActivity(RegionAcitivity.class, pick.intent).setup().get();
		ListView areas = (ListView) region.findViewById(R.id.region_list);
		// Tapping province 0 shows its cities, and the back press below returns to the three
		// provinces without closing the picker.
		tap(areas, 0);
		back(region); // from Guangdong's cities back to the provinces, the picker stays open
		assertFalse(region.isFinishing());
		assertEquals(3, areas.getAdapter().getCount());
		tap(areas, 1);
		tap(areas, 0);
		// The header builds the picked path with a trailing comma until the county is chosen.
		assertEquals("Zhejiang,Hangzhou,", ((TextView) region.findViewById(R.id.region_view)).getText().toString());
		tap(areas, 1);
		// Choosing a county finishes the picker with the full path as its result.
		assertTrue(region.isFinishing());
		shadowOf(a).receiveResult(pick.intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
		// Looked up again after the result, since the form's view is read only once the looper has
		// run.
		form = form(a);
		assertEquals("Zhejiang,Hangzhou,Binjiang", ((TextView) form.findViewById(R.id.address_area)).getText().toString());

		type(form, R.id.username, "Han Meimei");
		type(form, R.id.telnum, "1390013900");
		type(form, R.id.address_detail, "8 West Lake St");
		form.findViewById(R.id.ok).performClick();
		// A ten-digit number is refused with the same message as an empty one; the eleven-digit
		// number after it passes.
		assertEquals(a.getString(R.string.telnum_empty), ShadowToast.getTextOfLatestToast());
		type(form, R.id.telnum, "13900139000");
		save(a);

		JSONObject stored = user.data.getJSONArray("addresses").getJSONObject(0);
		// A first address added from the form is stored as not default, type 0.
		assertEquals("Zhejiang Hangzhou Binjiang 8 West Lake St 0", stored.getString("province") + " " + stored.getString("city") + " "
				+ stored.getString("county") + " " + stored.getString("location") + " " + stored.getInt("type"));
		assertEquals("收货人：Han Meimei|电话：13900139000|Zhejiang Hangzhou Binjiang 8 West Lake St", row(a, 0));
	}

	@Test
	public void theFormsBackReturnsToTheListAndTheListsBackCloses() throws Exception {
		loggedIn("13800138002");
		UserActivity a = open(0);
		a.findViewById(R.id.action_view).performClick();
		form(a);
		// The first back pops the form and keeps the screen; the second finishes it.
		a.onFragmentInteraction(UserActivity.METHOD_BACK, null);
		assertFalse(a.isFinishing());
		assertNull(a.getSupportFragmentManager().findFragmentByTag("add_address_fragment"));
		a.onFragmentInteraction(UserActivity.METHOD_BACK, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void selectModeReturnsTheTappedAddressAndMakesItTheDefault() throws Exception {
		Backend.User user = loggedIn("13800138001");
		seed(user, "Li Lei", "Han Meimei");
		final UserActivity a = open(1);

		// In select mode (1) a row tap returns that address and asks the server to make it the
		// default.
		rows(a).getChildAt(1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});

		Address picked = (Address) shadowOf(a).getResultIntent().getSerializableExtra("address");
		assertEquals("Han Meimei", picked.getName());
		JSONArray all = user.data.getJSONArray("addresses");
		// The old default (type 1) drops to 0 and the picked row becomes 1.
		assertEquals(0, all.getJSONObject(0).getInt("type"));
		assertEquals(1, all.getJSONObject(1).getInt("type"));
	}

	@Test
	public void aRecycledRowReboundToTheDefaultAddressChangesNoAddress() throws Exception {
		Backend.User user = loggedIn("13800138003");
		seed(user, "Li Lei", "Han Meimei");
		RecyclerView list = rows(open(1));
		AddressAdapter adapter = (AddressAdapter) list.getAdapter();
		// Binds row 1's holder to position 0, as when a row is recycled; the adapter's data must
		// come out unchanged.
		adapter.onBindViewHolder((AddressAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(1)), 0);
		assertEquals("Li Lei 1|Han Meimei 0", adapter.getValueAt(0).getName() + " " + adapter.getValueAt(0).getIsDefalut()
				+ "|" + adapter.getValueAt(1).getName() + " " + adapter.getValueAt(1).getIsDefalut());
	}

	@Test
	public void fiveAddressesRefuseASixthATapEditsAndALongPressDeletesAfterConfirming() throws Exception {
		Backend.User user = loggedIn("13800138002");
		seed(user, "A", "B", "C", "D", "E");
		final UserActivity a = open(0);

		a.findViewById(R.id.action_view).performClick();
		// With five addresses the add button shows a toast and opens no form.
		assertEquals("最多添加5条收货地址!", ShadowToast.getTextOfLatestToast());
		assertNull(a.getSupportFragmentManager().findFragmentByTag("add_address_fragment"));

		rows(a).getChildAt(1).performClick();
		View form = form(a);
		// Editing fills the area field from the seeded province, city and county, joined with
		// commas.
		assertEquals("Zhejiang,Hangzhou,Xihu", ((TextView) form.findViewById(R.id.address_area)).getText().toString());
		type(form, R.id.address_detail, "Lane 9");
		save(a);
		assertEquals("Lane 9", user.data.getJSONArray("addresses").getJSONObject(1).getString("location"));

		// Long-pressing row 2 (address "C") opens a confirm dialog; the positive button deletes
		// it.
		rows(a).getChildAt(2).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(a).getChildCount() == 4;
			}
		});
		// Only C is gone from the server, and the others keep their order.
		assertEquals("A B D E", names(user));
	}

	@Test
	public void aFailedDownloadOfTheRegionsOrAppsIsTriedAgainAndAFailedReplacementKeepsTheOldRegions() throws Exception {
		newAreaVersion();
		// insertData(null) returns false and leaves the three regions in place.
		assertFalse(DBAddressManager.getInstance().insertData(null));
		assertEquals(3, DBAddressManager.getInstance().getListById(0).size());

		int areas = SharePreferenceUtils.getAddressVersion(), apps = SharePreferenceUtils.getFtAppVersion();
		// Both fetch routes break, so each download fails once.
		Backend.Route areaRoute = down("address/areas.json");
		Backend.Route appRoute = down("export/getapplist.json");
		try {
			new InitTaskRequest().parse(new JSONObject().put("status", 200).put("attachment", new JSONObject()
					.put("areaVesion", areas + 1).put("ftVesion", apps + 1)));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// failed is bumped by each call to a broken route, so 2 means both fetches
					// were tried.
					return failed == 2;
				}
			});
		} finally {
			server.routes.put("address/areas.json", areaRoute);
			server.routes.put("export/getapplist.json", appRoute);
		}
		// Neither version advances after a failed fetch, so the next init with the same numbers
		// tries again.
		assertEquals(areas, SharePreferenceUtils.getAddressVersion());
		assertEquals(apps, SharePreferenceUtils.getFtAppVersion());
		newAreaVersion(); // the next init announces the same version, and this time the list arrives
	}

	private static String names(Backend.User user) throws Exception {
		// Names joined with spaces, trailing space trimmed, e.g. "A B D E".
		String s = "";
		JSONArray all = user.data.getJSONArray("addresses");
		for (int i = 0; i < all.length(); i++) {
			s += all.getJSONObject(i).getString("name") + " ";
		}
		return s.trim();
	}

	@Test
	public void aFailedSaveSaysSoAndKeepsTheForm() throws Exception {
		loggedIn("13800138003");
		final UserActivity a = open(0);
		a.findViewById(R.id.action_view).performClick();
		View form = form(a);
		type(form, R.id.username, "Han Meimei");
		type(form, R.id.telnum, "13900139000");
		((TextView) form.findViewById(R.id.address_area)).setText("Zhejiang,Hangzhou,Xihu");
		type(form, R.id.address_detail, "8 West Lake St");
		Backend.Route add = down("address/add.json");
		try {
			form.findViewById(R.id.ok).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "保存失败".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			server.routes.put("address/add.json", add);
		}
		// The form stays on the back stack after a failed save, so the typed values are not lost.
		assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
	}

	/** The system recreates the screen (a rotation) while an address is being edited, or while the order form's list is open. */
	@Test
	public void aRecreatedScreenStillUpdatesTheEditedAddressAndStillSelects() throws Exception {
		Backend.User user = loggedIn("13800138004");
		seed(user, "A", "B");
		ActivityController<UserActivity> screen = screen(0);
		rows(screen.get()).getChildAt(1).performClick();
		form(screen.get());
		// Recreation restores the fragments from saved state rather than adding new ones.
		screen.recreate();
		// Exactly two fragments: a duplicate list or form here would break the save below.
		assertEquals(2, screen.get().getSupportFragmentManager().getFragments().size()); // the list and the form, once each
		listed(screen.get());
		type(form(screen.get()), R.id.address_detail, "Lane 9");
		save(screen.get());
		// The edit updated address B in place; no new address was added.
		assertEquals("A B", names(user));
		assertEquals("Lane 9", user.data.getJSONArray("addresses").getJSONObject(1).getString("location"));

		screen = screen(1);
		screen.recreate();
		final UserActivity a = screen.get();
		listed(a);
		// The click goes to a row of the restored list, which must still return its address.
		rows(a).getChildAt(0).performClick(); // a row of the list the system restored
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals("A", ((Address) shadowOf(a).getResultIntent().getSerializableExtra("address")).getName());
	}

	@Test
	public void leavingBeforeTheDefaultIsSetStillSetsIt() throws Exception {
		final Backend.User user = loggedIn("13800138005");
		seed(user, "A", "B");
		ActivityController<UserActivity> screen = screen(1);
		rows(screen.get()).getChildAt(1).performClick();
		// The activity is destroyed right after the tap, before the default reply arrives.
		screen.pause().stop().destroy();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "设置收货地址成功!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The server still marks the tapped address as default.
		assertEquals(1, user.data.getJSONArray("addresses").getJSONObject(1).getInt("type"));
	}
}
