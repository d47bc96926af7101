/*
 * Robolectric tests of the super-buy flow, driven through real screens and a backend that records
 * each user's state as JSON in user.data. Most tests call openItem first: it logs in a new user,
 * opens SquareActivity, switches to SuperBuyFragment, takes the first item for free and leaves
 * ExchangeTaskFragment showing. The fields user, square and tasks are set there and read by the
 * helpers open, rows, startFromRow and refreshed, so those helpers only work after openItem.
 * Server replies arrive asynchronously, so every check that depends on them polls with waitFor.
 */
package com.solralix.x908;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.solralix.entity.CommodityTask;
import com.solralix.request.InitTaskRequest;
import com.solralix.widgets.library.PullToRefreshListView;
import com.solralix.x908.fragment.ExchangeTaskFragment;
import com.solralix.x908.fragment.SuperBuyFragment;
import com.solralix.x908.service.SquareTimeService;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Super-buy: the catalogue, an item's tasks (sign-in, code, app try), giving up and claiming at 100%. */
@Config(qualifiers = "w360dp-h640dp")
public class SuperBuyTest extends AppTest {

	/**
	 * The backend's record of the logged-in person; open() reads the item they took from its data.
	 */
	private Backend.User user;
	private SquareActivity square;
	/**
	 * The task page inside square, found again after each openItem because the fragment manager
	 * creates it.
	 */
	private ExchangeTaskFragment tasks;

	@Test
	public void freePurchaseOpensTheItemsTasks() throws Exception {
		openItem();
		assertFalse(tasks.isHidden());
		assertEquals("Bluetooth speaker", text(tasks.getView(), R.id.goods_desc));
		// A freshly taken item starts with no task done.
		assertEquals("0.0%", text(tasks.getView(), R.id.complete_count));
		// Five task rows: the tests use row 0 (invitation code), row 1 (sign-in) and row 4 (app
		// try).
		assertEquals(5, rows().getCount());
		assertEquals(401, open().getInt("itemId"));
		// The static goodTaskId must hold the id of the user's item that is open in the backend.
		assertEquals(open().getInt("id"), InitTaskRequest.goodTaskId);
	}

	@Test
	public void signInAddsItsProgressAndAtFullTheItemIsClaimed() throws Exception {
		openItem();
		// Raises the backend's progress straight to 95, so that the next sign-in lands at 100.0
		// and the state turns to 1.
		open().put("progress", 95.0);
		Activity calendar = startFromRow(1, CommentTipActivity.class);
		final GridView days = (GridView) calendar.findViewById(R.id.calendar_gridView);
		// The calendar's adapter is only set once the sign-in reply has arrived.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return days.getAdapter() != null;
			}
		});
		assertEquals(1, user.data.getJSONArray("signDays").length());
		assertEquals(100.0, open().getDouble("progress"), 0);
		assertEquals(1, open().getInt("state"));

		// Tapping the tab again reloads the progress; at 100% a dialog offers the claim through
		// tv_to_get.
		refreshed("100.0%");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_get).performClick();
		Intent order = shadowOf(square).getNextStartedActivity();
		assertEquals("order_fragment", order.getStringExtra("fragment_name"));
		// The order screen gets the id of the user's item as pid.
		assertEquals(open().getString("id"), order.getBundleExtra("bundle").getString("pid"));
	}

	@Test
	public void aFriendsCodeAddsProgressAWrongOneNone() throws Exception {
		// The friend's uid serves as the invitation code; the nanoTime suffix gives a number no
		// earlier test has used.
		Backend.User friend = server.newUser("13900000002" + System.nanoTime());
		openItem();
		// A code that names no user gets the refusal toast and adds no progress.
		enterCode("424242");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "邀请码不正确".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A real code adds 20 points (0.0% to 20.0%) and links both records: invitedBy on the
		// user, invitees on the friend.
		enterCode(friend.uid);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "20.0%".equals(text(tasks.getView(), R.id.complete_count));
			}
		});
		assertEquals(friend.uid, user.data.getString("invitedBy"));
		assertEquals(user.uid, friend.data.getJSONArray("invitees").getString(0));
	}

	@Test
	public void theAppTryTimeLeadsToSigntask() throws Exception {
		openItem();
		// Row 4 opens the same tip screen, and opening it also signs in for today, so progress
		// already includes that gain.
		Activity tip = startFromRow(4, CommentTipActivity.class);
		// Opening the calendar signed in for today.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user.data.has("signDays");
			}
		});
		// Taken after the sign-in, so the check below isolates the 10 points of the app try.
		final double signedIn = open().getDouble("progress");
		tip.findViewById(R.id.go_comment_btn).performClick();
		assertTrue(tip.isFinishing());
		Intent timer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(60, timer.getIntExtra("time", 0));
		// Robolectric records started services but does not run them, so the test builds the timer
		// service itself from the recorded intent.
		Robolectric.buildService(SquareTimeService.class, timer).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		// At 59 of the 60 seconds nothing has been recorded yet; the 60th second completes the
		// try.
		assertFalse(user.data.has("appTryDay"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A double plus an int stays a double, so a baseline of 5.0 expects the text
				// "15.0%".
				return (signedIn + 10 + "%").equals(text(tasks.getView(), R.id.complete_count));
			}
		});
		assertEquals(signedIn + 10, open().getDouble("progress"), 0);
	}

	@Test
	public void givingUpClearsTheOpenItem() throws Exception {
		openItem();
		// Held before giving up, because afterwards openItem no longer names this entry.
		final JSONObject item = open();
		tasks.getView().findViewById(R.id.action_view).performClick();
		// The action view opens a popup menu; tapping its content asks for confirmation in a
		// dialog, which tv_yes accepts.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !user.data.has("openItem");
			}
		});
		// State 2 marks the item given up, where the sign-in test saw 1 for a complete one.
		assertEquals(2, item.getInt("state"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Giving up hides the task page and resets the static goodTaskId to 0.
				return tasks.isHidden() && InitTaskRequest.goodTaskId == 0;
			}
		});
		assertFalse(fragment(SuperBuyFragment.class).isHidden());
	}

	@Test
	public void theIntroShowsSuperBuyGoodsToANewPersonFromTheSecondStart() throws Exception {
		// The first start of SquareActivity opens nothing; the second opens the PlayDialogActivity
		// intro.
		assertEquals(null, shadowOf(Robolectric.buildActivity(SquareActivity.class).setup().get()).getNextStartedActivity());
		square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		Activity intro = Robolectric.buildActivity(PlayDialogActivity.class, shadowOf(square).getNextStartedActivity())
				.setup().get();
		final ViewPager pages = (ViewPager) intro.findViewById(R.id.play_dialog_viewpager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pages.getAdapter() != null;
			}
		});
		assertEquals(5, pages.getAdapter().getCount());
		GridView goods = (GridView) pages.getChildAt(0).findViewById(R.id.play_dialog_viewpager_item_grid);
		// The second goods cell of the first page opens item 402 as a super-buy (commodityType 1).
		goods.getAdapter().getView(1, null, goods).performClick();
		Intent detail = shadowOf(intro).getNextStartedActivity();
		assertEquals("402", detail.getStringExtra("pid"));
		assertEquals(1, detail.getIntExtra("commodityType", 0));
	}

	@Test
	public void theIntroSaysSoWhenTheServerRefusesOrCannotLoadItsGoods() throws Exception {
		// The route is replaced by one that always fails with a message; kept holds what put
		// returned and is put back in finally, so later tests see the normal route.
		Backend.Route kept = server.routes.put("purchase/getSuperItemList.json", new Backend.Route() {
			public Object handle(Backend.Call c) {
				return Backend.fail("服务繁忙");
			}
		});
		try {
			Robolectric.buildActivity(PlayDialogActivity.class).setup();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "服务繁忙".equals(ShadowToast.getTextOfLatestToast());
				}
			});
			// With the route down, the intro shows R.string.check_net instead of the server's
			// message.
			down("purchase/getSuperItemList.json");
			final Activity intro = Robolectric.buildActivity(PlayDialogActivity.class).setup().get();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return intro.getString(R.string.check_net).equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			server.routes.put("purchase/getSuperItemList.json", kept);
		}
	}

	@Test
	public void theSharedLinkOfASignedInItemNamesTheSharerButCarriesNoToken() throws Exception {
		// No item is taken here; the tip screen gets a task built by hand and the SHOW type.
		user = loggedIn("13800138040");
		CommodityTask task = new CommodityTask();
		task.fillThis(new JSONObject().put("id", 401).put("name", "Bluetooth speaker").put("giftPrice", 1.0));
		Bundle bundle = new Bundle();
		bundle.putString("type", CommentTipActivity.SHOW);
		bundle.putSerializable("taskObject", task);
		Activity tip = Robolectric.buildActivity(CommentTipActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommentTipActivity.class).putExtra("bundle", bundle)).setup().get();
		tip.findViewById(R.id.go_comment_btn).performClick();
		String link = shadowOf(tip).getNextStartedActivity().getStringExtra("targetUrl");
		// The share link must name the sharer by uid and the item, and must not contain the token.
		assertTrue(link, link.startsWith("https://api.example/app/share/getItemShare.json?") && link.contains("uid=" + user.uid)
				&& link.contains("itemId=401"));
		assertFalse(link, link.contains("token"));
	}

	@Test
	public void aPullShowsTheTaskPagesNewPoster() throws Exception {
		openItem();
		pullWithANewPoster((PullToRefreshListView) tasks.getView().findViewById(R.id.task_lv), 3, "403",
				(ViewGroup) ReflectionHelpers.getField(tasks, "mPoints"), 3);
		// After the pull, poster page 2 opens goods 403.
		assertEquals("403", posterTapped(tasks.mViewPager, 2));
	}

	@Test
	public void aPullShowsANewSuperBuyPosterAndOnceTheScreenIsGoneItsPagersAndTickersStandStill() throws Exception {
		ActivityController<SquareActivity> screen = Robolectric.buildActivity(SquareActivity.class).setup();
		square = screen.get();
		square.findViewById(R.id.square_super_go).performClick();
		final SuperBuyFragment superBuy = fragment(SuperBuyFragment.class);
		tasks = fragment(ExchangeTaskFragment.class);
		// Private fields of both fragments are read by reflection: the dot row and the scrolling
		// purchase tickers.
		final ViewGroup dots = ReflectionHelpers.getField(superBuy, "mPoints");
		final TextView[] tickers = { ReflectionHelpers.getField(superBuy, "purchaseInfoAutoText"),
				ReflectionHelpers.getField(tasks, "purchaseInfoAutoText") };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Ready once the two posters of the first load show two dots, the task pager has
				// an adapter and both tickers show text.
				return dots.getChildCount() == 2 && tasks.mViewPager.getAdapter() != null
						&& tickers[0].getText().length() > 0 && tickers[1].getText().length() > 0;
			}
		});
		pullWithANewPoster((PullToRefreshListView) superBuy.getView().findViewById(R.id.superbuy_list), 5, "403", dots, 3);
		ViewPager pager = ReflectionHelpers.getField(superBuy, "mViewPager");
		assertEquals("403", posterTapped(pager, 2));

		// After the screen is destroyed, pager positions are recorded and the tickers blanked; 20
		// seconds of looper time must change neither.
		screen.pause().stop().destroy();
		String pages = pager.getCurrentItem() + " " + tasks.mViewPager.getCurrentItem() + " ";
		tickers[0].setText("");
		tickers[1].setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// For example "2 0 " on both sides means the pagers stayed on their pages and neither
		// ticker wrote text again.
		assertEquals(pages, pager.getCurrentItem() + " " + tasks.mViewPager.getCurrentItem() + " " + tickers[0].getText() + tickers[1].getText());
	}

	/** Taps the poster page at position; the goods it opens. */
	private String posterTapped(ViewPager pager, int position) {
		((View) pager.getAdapter().instantiateItem(pager, position)).performClick();
		// The pid extra of the activity that the tap started from square.
		return shadowOf(square).getNextStartedActivity().getStringExtra("pid");
	}

	/** A new logged-in person picks the first super-buy row and takes it for free: its tasks open. */
	private void openItem() throws Exception {
		// "138" followed by eight digits from nanoTime, padded by %08d (a remainder of 12345 gives
		// 13800012345), so each call logs in a person the backend has not seen.
		user = loggedIn(String.format("138%08d", System.nanoTime() % 100000000L));
		square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		square.findViewById(R.id.square_super_go).performClick();
		final ListView goods = ((PullToRefreshListView) fragment(SuperBuyFragment.class).getView()
				.findViewById(R.id.superbuy_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return inner(goods) != null;
			}
		});
		// inner unwraps the header adapter that the pull-to-refresh list adds; the first catalogue
		// page has 20 goods.
		assertEquals(20, inner(goods).getCount());
		inner(goods).getView(0, null, goods).performClick();
		Intent detail = shadowOf(square).getNextStartedActivity();
		assertEquals(1, detail.getIntExtra("commodityType", 0));
		// The content screen is built from the recorded intent; its bottom button takes the item
		// for free and switches square to the task page.
		Robolectric.buildActivity(ContentActivity.class, detail).setup().get().findViewById(R.id.content_bottom_get)
				.performClick();
		tasks = fragment(ExchangeTaskFragment.class);
		// The task rows appear only after the server's reply.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows() != null;
			}
		});
	}

	private void enterCode(String code) {
		// Row 0 opens the code dialog, the latest one shown.
		rows().getView(0, null, null).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_input_code)).setText(code);
		dialog.findViewById(R.id.tv_dialog2_ok).performClick();
	}

	private <T extends Activity> T startFromRow(int row, Class<T> screen) {
		// The row's own click starts the next screen from square, which is then built from the
		// recorded intent.
		rows().getView(row, null, null).performClick();
		return Robolectric.buildActivity(screen, shadowOf(square).getNextStartedActivity()).setup().get();
	}

	/** Taps the super-go tab again: the task page asks the server for the item's progress. */
	private void refreshed(final String progress) throws Exception {
		square.findViewById(R.id.square_super_go).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return progress.equals(text(tasks.getView(), R.id.complete_count));
			}
		});
	}

	private JSONObject open() throws Exception {
		// openItem in the user's data is the key of their current entry in userItems.
		return user.data.getJSONObject("userItems").getJSONObject(user.data.getString("openItem"));
	}

	private ListAdapter rows() {
		return inner(((PullToRefreshListView) tasks.getView().findViewById(R.id.task_lv)).getRefreshableView());
	}

	private static ListAdapter inner(ListView list) {
		// Null until the list has an adapter; otherwise it expects the header-wrapped adapter the
		// pull-to-refresh list holds.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private <T extends Fragment> T fragment(Class<T> type) {
		// The first fragment of that class among square's support fragments, or null when there is
		// none.
		for (Fragment f : square.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
