/*
 * Drives the apprentice and invitation pages of UserActivity, the chat and community entry points
 * of SquareActivity, and the apprentice row adapter under Robolectric, against the test server
 * that AppTest provides. Tests set up server state by calling it as a second user through call,
 * then open the page with open or page(). They read rows back as the flattened visible text built
 * by row and texts, so each assertion compares a whole row as one string. Pull-to-refresh is
 * simulated with PullToRefreshListViewTest, and waitFor polls until an asynchronous reply shows on
 * screen. Routes swapped for a failing one are put back in finally blocks, so later tests see the
 * normal server.
 */
package com.solralix.x908;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.mobileim.YWChattingActivity;
import com.alibaba.mobileim.YWConversationActivity;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

import com.solralix.entity.ApprenticeTaskItemInfo;
import com.solralix.entity.CommodityTask;
import com.solralix.x908.adapter.ApprenticeTaskAdapter;
import com.solralix.widgets.library.PullToRefreshListView;
import com.solralix.widgets.library.PullToRefreshListViewTest;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.ui.fragments.CommunityMainFragment;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ApprenticeTest extends AppTest {

	@Test
	public void theApprenticePageShowsTheFriendsWhoEnteredTheCodeAndARefreshShowsTheirProgress() throws Exception {
		// loggedIn returns the server-side user record. Its uid is what the friend passes as
		// otheruid, and its data holds the reminder and share counters checked further down.
		final Backend.User user = loggedIn("13800138015");
		assertEquals(View.VISIBLE, open().findViewById(R.id.no_friend).getVisibility()); // nobody entered the code yet

		// A friend takes an item and enters the user's code (the code dialog's call): the page lists the friend.
		Backend.User friend = server.newUser("13800138025");
		// The friend takes item 401, the same id as the task in page(), which is why the friend's
		// row later names that task's item.
		call(friend, "isuperBuy/indexsign.json?itemid=401");
		call(friend, "isuperBuy/newPeopleTask.json?otheruid=" + user.uid);
		// A fresh page is opened because the first one loaded its list before the friend had
		// entered the code.
		final UserActivity a = open();
		final PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.invited_friend_list);
		// rows waits for 2 laid-out children: the list header at index 0 and the friend at index
		// 1. That is why every row read below uses index 1.
		rows(ptr, 2); // the header and the friend
		// The expected string is the row's visible texts in layout order, each followed by a
		// space: nick, a marker only a new friend shows, progress, item name, then the two button
		// labels.
		assertEquals("user8025 新 20% Bluetooth speaker 私信 提醒", row(ptr, 1));
		assertEquals("预计：+10%", text(a, R.id.expected_reward));

		// The friend's app try adds progress; a pull down shows it, no longer new.
		call(friend, "isuperBuy/signtask.json?");
		// The pull only starts a reload. The row changes when the reply arrives, so the check is
		// polled rather than asserted at once.
		PullToRefreshListViewTest.pull(ptr);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The same row position now shows 30% instead of 20%, and the new-friend marker is
				// gone.
				return row(ptr, 1).equals("user8025 30% Bluetooth speaker 私信 提醒");
			}
		});

		// Remind the friend: the server counts it and the refreshed row says so.
		ptr.getRefreshableView().getChildAt(1).findViewById(R.id.user_task_state).performClick();
		// The click's reply is asynchronous. Only the refreshed row ends with the reminded label,
		// so the test waits for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return row(ptr, 1).endsWith("已提醒");
			}
		});
		// The server keeps reminders per friend uid under "reminded". A single click must count
		// exactly once.
		assertEquals(1, user.data.getJSONObject("reminded").getInt(friend.uid));

		// Invite: the server records the share and the share screen gets the item's link.
		a.findViewById(R.id.invite_friend_btn).performClick();
		// Robolectric records started activities instead of launching them, and
		// getNextStartedActivity pops the intent the invite button fired.
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(UmengShareActivity.class.getName(), share.getComponent().getClassName());
		// The title joins the task's giftPrice 1.0 and name from page(), giving 【1.0元】Bluetooth
		// speaker.
		assertEquals("【1.0元】Bluetooth speaker", share.getStringExtra("title"));
		// The link is also the failure message, so a failing run prints it. It must not carry the
		// session token.
		assertFalse(share.getStringExtra("targetUrl"), share.getStringExtra("targetUrl").contains("token"));
		// The share is recorded by a separate server call that can finish after the intent is
		// started, so the counter is polled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user.data.optInt("shares") == 1;
			}
		});
	}

	@Test
	public void theInvitationPageShowsTheItemsProgressAndSharesItWithoutTheSessionToken() throws Exception {
		Backend.User user = loggedIn("13800138061");
		// The fragment_name extra selects the invitation page. Unlike page(), no task bundle is
		// passed.
		final UserActivity a = Robolectric.buildActivity(UserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				UserActivity.class).putExtra("fragment_name", "task_invitation_fragment")).setup().get();
		// The top tip ends in the progress once the server reply is applied, and it reads 0% for
		// this fresh user.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.top_tip).endsWith("0%");
			}
		});
		a.findViewById(R.id.invite_friend_btn).performClick();
		String link = shadowOf(a).getNextStartedActivity().getStringExtra("targetUrl");
		// The link must point at the share endpoint and carry the sharer's uid.
		assertTrue(link, link.startsWith("https://api.shop.example/service/share/getItemShare.json?") && link.contains("uid=" + user.uid));
		assertFalse(link, link.contains("token"));
	}

	@Test
	public void aRecycledRowShowsItsOwnGoodsAndFriendAndWithoutAFriendTheMessageButtonDoesNothing() throws Exception {
		ApprenticeTaskItemInfo full = new ApprenticeTaskItemInfo();
		ApprenticeTaskItemInfo bare = new ApprenticeTaskItemInfo();
		// full has a friend (userModel) and goods (orderModel), while bare has only a progress, so
		// a row built from bare lacks both.
		full.fillThis(new JSONObject().put("userModel", new JSONObject().put("uid", 8025).put("nick", "user8025"))
				.put("orderModel", new JSONObject().put("icon", "401")));
		bare.fillThis(new JSONObject().put("progress", "0%"));
		// A plain Activity hosts the adapter, so any activity a row starts is recorded on it and
		// can be checked at the end.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ApprenticeTaskAdapter adapter = new ApprenticeTaskAdapter(host, new ArrayList<ApprenticeTaskItemInfo>(Arrays.asList(full, bare)), null);
		// Row 1 is built first and its view is passed back as convertView for row 0. Row 0
		// therefore reuses the view bare configured, and its goods and detail layouts must come
		// back visible while the blank view hides.
		View row = adapter.getView(0, adapter.getView(1, null, null), null);
		assertEquals(View.VISIBLE + " " + View.VISIBLE + " " + View.GONE, row.findViewById(R.id.task_good).getVisibility() + " "
				+ row.findViewById(R.id.task_detail_info_layout).getVisibility() + " " + row.findViewById(R.id.blank_view).getVisibility());
		// Recycling the other way: bare's row reuses full's view and must clear the name to empty
		// rather than keep user8025.
		row = adapter.getView(1, row, null);
		assertEquals("", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		// With no friend, tapping the message button starts nothing, so the next started activity
		// is null.
		row.findViewById(R.id.messages).performClick();
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void aChatLinkWithFt13OpensContentActivityWithItsPidThroughChattingUrlClick() throws Exception {
		Backend.User user = loggedIn("13800138016");
		// The chat side is logged in with the same uid and token before anything is pushed through
		// ywimKit.
		SolralixSpAppliction.loginBaiChuan(user.uid, user.token);
		final SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		// A message from contact 7001 carries a share link with ft=13 and params=401. The end of
		// the test expects it to open ContentActivity with pid 401 and type 1.
		SolralixSpAppliction.ywimKit.getConversationService().pushMessage(new IYWContact() {
			public String getUserId() {
				return "7001";
			}
		}, new YWMessage("Look: http://share.host.example/share.htm?ft=13&params=401"));
		// Idling the main looper runs the callbacks queued by the push, after which the square's
		// news badge reads 1.
		shadowOf(getMainLooper()).idle();
		assertEquals("1", text(square, R.id.news_count));

		// The conversation screen has CommentList's title, then the friend; the chat shows the message.
		Activity conversations = Robolectric.buildActivity(YWConversationActivity.class,
				SolralixSpAppliction.ywimKit.getConversationActivityIntent()).setup().get();
		// The screen's root is content's first child. Child 0 is the title bar read next, and
		// child 1 is the conversation list whose first entry is tapped.
		ViewGroup screen = (ViewGroup) ((ViewGroup) conversations.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("消息", texts(screen.getChildAt(0)).trim());
		((ViewGroup) screen.getChildAt(1)).getChildAt(0).performClick();
		// Tapping the conversation records the chat intent, which builds the chat activity.
		Activity chat = Robolectric.buildActivity(YWChattingActivity.class, shadowOf(conversations).getNextStartedActivity())
				.setup().get();
		ViewGroup messages = (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
		messages.getChildAt(0).performClick();

		Intent content = shadowOf(chat).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
		assertEquals("401", content.getStringExtra("pid"));
		// getIntExtra falls back to 0 when the extra is absent, so reading 1 shows that type was
		// set.
		assertEquals(1, content.getIntExtra("type", 0));
	}

	@Test
	public void theCommunityLoginRunsUmengLoginImplAndCompletesWithTheLoggedInUser() throws Exception {
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		square.findViewById(R.id.square_community).performClick();
		// The fragments are searched by type, because the community fragment is only present after
		// the tab is tapped. If none is found, community stays null and getView below throws.
		CommunityMainFragment community = null;
		for (Fragment f : square.getSupportFragmentManager().getFragments()) {
			if (f instanceof CommunityMainFragment) {
				community = (CommunityMainFragment) f;
			}
		}
		// Child 1 of the fragment's root is the log-in control. Child 0 is the header whose text
		// the end of the test reads.
		final ViewGroup view = (ViewGroup) community.getView();
		view.getChildAt(1).performClick(); // "Log in"

		// Logged out, UmengLoginImpl goes through LoginHelp to the app's login screen.
		Intent next;
		// Other activities may be started first, so the loop discards intents until the login one.
		// If the recorded intents run out, the null intent makes the loop throw instead of
		// spinning.
		while (!(next = shadowOf(square).getNextStartedActivity()).getComponent().getClassName().equals(LoginActivity.class.getName())) {
		}
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.tel_num_input)).setText("13800138017");
		login.findViewById(R.id.get_v_code).performClick();
		// The server stores the verification code under the phone number once the request arrives,
		// and the test reads it back to type it in.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.codes.containsKey("13800138017");
			}
		});
		((EditText) login.findViewById(R.id.tel_code_input)).setText(server.codes.get("13800138017"));
		login.findViewById(R.id.login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The login screen finishing itself is the signal that the whole login chain
				// completed.
				return login.isFinishing();
			}
		});

		CommUser user = CommonUtils.loginedUser;
		// The community user's id must be the app user's uid, and its source SELF_ACCOUNT.
		assertEquals(SolralixSpAppliction.userInfo.getUid() + " " + Source.SELF_ACCOUNT, user.id + " " + user.source);
		assertEquals("Logged in as user8017", texts(view.getChildAt(0)).trim());
	}

	@Test
	public void aPullEndsWithNoFriendsOrAFailedReplyAndARecreatedPageStillInvitesToTheItem() throws Exception {
		loggedIn("13800138018");
		PullToRefreshListView ptr = (PullToRefreshListView) open().findViewById(R.id.invited_friend_list);
		pulled(ptr); // nobody entered the code
		// down swaps the apprentice route for a failing one and returns the old route. The finally
		// block restores it even if pulled throws.
		Backend.Route apprentices = down("iapprentice/getApprentice.json");
		try {
			// Even with a failed reply, the header must return to rest.
			pulled(ptr);
		} finally {
			server.routes.put("iapprentice/getApprentice.json", apprentices);
		}

		// The system recreates the page, as after a rotation.
		ActivityController<UserActivity> page = Robolectric.buildActivity(UserActivity.class, page()).setup();
		// recreate destroys and rebuilds the activity. The invite button must still produce the
		// task's title afterwards, as the assert below checks.
		page.recreate();
		page.get().findViewById(R.id.invite_friend_btn).performClick();
		assertEquals("【1.0元】Bluetooth speaker", shadowOf(page.get()).getNextStartedActivity().getStringExtra("title"));
	}

	/** A finger pulls the list down; the reply, whatever it is, ends the refresh. */
	private static void pulled(final PullToRefreshListView ptr) throws Exception {
		// The list is laid out first, so the drag acts on a measured view.
		PullToRefreshListViewTest.layout(ptr);
		PullToRefreshListViewTest.pull(ptr);
		// A negative scrollY means the header is pulled into view. Back at 0, the refresh has
		// ended and the header has slid back.
		assertTrue(ptr.getScrollY() < 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ptr.getScrollY() == 0;
			}
		});
	}

	/** The apprentice page of a super-buy item, as the item's "Take apprentices" task opens it. */
	private static UserActivity open() throws Exception {
		final UserActivity a = Robolectric.buildActivity(UserActivity.class, page()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The page counts as loaded once no_friend and have_friend differ in visibility,
				// meaning exactly one of them is shown.
				return a.findViewById(R.id.no_friend).getVisibility() != a.findViewById(R.id.have_friend).getVisibility();
			}
		});
		return a;
	}

	private static Intent page() throws Exception {
		// The task has id 401, the item the friend takes in the first test, and giftPrice 1.0,
		// which the share title shows as 1.0元.
		CommodityTask task = new CommodityTask();
		task.fillThis(new JSONObject().put("id", 401).put("name", "Bluetooth speaker").put("giftPrice", 1.0).put("descrp", "A speaker"));
		Bundle bundle = new Bundle();
		// putSerializable requires CommodityTask to be Serializable. The bundle is nested inside
		// the intent under the key "bundle".
		bundle.putSerializable("taskObject", task);
		return new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
				.putExtra("fragment_name", "task_apprentice_fragment").putExtra("bundle", bundle);
	}

	/** A call of the app's server as the user. */
	private static void call(Backend.User u, String path) throws Exception {
		// Every path already ends in "?" or a query, so appending forms a valid query; for example
		// "signtask.json?" becomes "signtask.json?&uid=…&token=…". openStream sends the GET and
		// close drops the body, because only the server-side effect matters.
		new URL("http://api.example/app/" + path + "&uid=" + u.uid + "&token=" + u.token).openStream().close();
	}

	/** Waits until the list shows count rows (laid out), header included. */
	private static void rows(final PullToRefreshListView ptr, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Layout runs on each poll because a ListView only creates child views when laid
				// out. getChildCount counts those views, not adapter items.
				PullToRefreshListViewTest.layout(ptr);
				return ptr.getRefreshableView().getChildCount() == count;
			}
		});
	}

	/** The texts a row shows, visible ones only, in order. */
	private static String row(PullToRefreshListView ptr, int i) {
		ListView list = ptr.getRefreshableView();
		// Laying out before reading makes the child at i reflect the adapter's latest data.
		PullToRefreshListViewTest.layout(ptr);
		return texts(list.getChildAt(i)).trim();
	}

	/**
	 * Recursively joins the text of every visible TextView under v, each followed by a space. An
	 * invisible or gone view drops its whole subtree, and any other leaf adds nothing. For visible
	 * "a", gone "b" and visible "c" the result is "a c ", which callers trim.
	 */
	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Buttons are TextViews, which is why button labels appear in the row strings.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		String s = "";
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s += texts(((ViewGroup) v).getChildAt(i));
			}
		}
		return s;
	}
}
