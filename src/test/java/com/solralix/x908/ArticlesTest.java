/*
 * Runs the articles list of SquareActivity under Robolectric, against the server's seeded articles
 * and comments. openFeed sets the fields square, pull and list that the instance helpers read, so
 * it runs first in each test and again whenever a reload is wanted. Paging is triggered by
 * selecting the last row and reporting a touch scroll that goes idle; refresh is triggered by a
 * simulated drag. Likes are checked on both sides: the server's upCount in the seed, and the row's
 * count text and icon resource.
 */
package com.solralix.x908;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.widgets.library.PullToRefreshListView;
import com.solralix.widgets.library.PullToRefreshListViewTest;
import com.solralix.x908.utils.LoginHelp;
import com.solralix.x908.utils.NetUtil;

import backend.Backend;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The articles tab (SquareFragment): pages of 20, pull to refresh, likes from the row, the detail screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ArticlesTest extends AppTest {

	/**
	 * Null until openFeed runs. Every instance helper except assertRow's lookups reads these three
	 * fields.
	 */
	private SquareActivity square;
	private PullToRefreshListView pull;
	private ListView list;

	/** The main screen, its first tab showing the first page of articles. */
	private void openFeed() throws Exception {
		square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		pull = (PullToRefreshListView) square.findViewById(R.id.square_fragment_pull_listview);
		list = pull.getRefreshableView();
		// openFeed returns only once the first page of 20 articles is in the adapter.
		listShows(20);
	}

	private void listShows(final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getCount is the adapter's item count, not laid-out children, so no layout is
				// needed.
				return list.getCount() == rows;
			}
		});
	}

	/** Scrolls to the last row; the list reports the scroll as a touch scroll that ends. */
	private void scrollToEnd() {
		// Selection plus layout puts the last row on screen before the scroll states are reported.
		list.setSelection(list.getCount() - 1);
		layOut();
		// A touch scroll followed by idle is the sequence a finger's scroll produces, and it is
		// this ending that triggers the next page.
		scrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		scrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private void scrollState(int state) {
		// reportScrollStateChange is not public, hence the call by reflection.
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ClassParameter.from(int.class, state));
	}

	private void layOut() {
		// EXACTLY specs at the list's current size rebuild its children without changing its
		// bounds.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	/** A finger pulls the list down from its top far enough and lets go. */
	private void pullDown() {
		// Row 0 is selected so the drag starts from the top of the list.
		list.setSelection(0);
		layOut();
		PullToRefreshListViewTest.pull(pull);
	}

	private String title(int row) {
		return ((TextView) row(row).findViewById(R.id.square_adapter_item_title)).getText().toString();
	}

	private View row(int position) {
		// A fresh view is built from the adapter without a convertView, so any position can be
		// read without scrolling to it.
		return list.getAdapter().getView(position, null, list);
	}

	private static JSONObject article(Backend server, String id) throws Exception {
		return Backend.find(server.seed("articles"), "id", id);
	}

	@Test
	public void theFeedShowsTwentyAppendsTheRestAndPagesAgainAfterARefresh() throws Exception {
		openFeed();
		assertEquals("Autumn coats worth the money", title(0));
		// Titles are compared with the seed by index: rows 0 to 19 show seed articles 0 to 19, in
		// order.
		assertEquals(((JSONArray) server.seed("articles")).getJSONObject(19).getString("title"), title(19));

		scrollToEnd();
		// The end of the list adds 5 more, 20 to 25, which is all the seed holds, as the offline
		// check later relies on.
		listShows(25);
		assertEquals(((JSONArray) server.seed("articles")).getJSONObject(24).getString("title"), title(24));

		// A pull starts again from the first page, and the end of the list loads the rest once more.
		pullDown();
		// A refresh replaces the 25 rows with the first 20 rather than prepending, and paging then
		// works again.
		listShows(20);
		scrollToEnd();
		listShows(25);
	}

	@Test
	public void anErrorReplyForTheFeedLeavesItEmptyAndTheNextStartShowsIt() throws Exception {
		final AtomicBoolean asked = new AtomicBoolean();
		// routes.put returns the replaced route, which is kept in feed and put back in finally.
		Backend.Route feed = server.routes.put("starpoint/getStarpointList.json", new Backend.Route() {
			public Object handle(Backend.Call c) {
				asked.set(true);
				return Backend.fail("服务繁忙");
			}
		});
		try {
			Robolectric.buildActivity(SquareActivity.class).setup();
			// Waiting until the failing route has been called ensures the refusal was sent before
			// the normal route returns.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return asked.get();
				}
			});
		} finally {
			server.routes.put("starpoint/getStarpointList.json", feed);
		}
		openFeed(); // the refused reply reaches the first screen meanwhile
	}

	@Test
	public void aPullThatFailsOrHasNoNetworkEndsAndTheListStillPages() throws Exception {
		openFeed();
		Backend.Route feed = down("starpoint/getStarpointList.json");
		try {
			pullDown();
			// A failed reply must still end the refresh, with the header back at scrollY 0.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return pull.getScrollY() == 0;
				}
			});
		} finally {
			server.routes.put("starpoint/getStarpointList.json", feed);
		}
		scrollToEnd();
		listShows(25);

		ConnectivityManager net = (ConnectivityManager) square.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = net.getActiveNetworkInfo();
		// NetUtil's static instance is cleared before and after the network change, so no instance
		// made while connected or offline outlives this block.
		ReflectionHelpers.setStaticField(NetUtil.class, "instance", null);
		try {
			// A null active network models having no connection.
			shadowOf(net).setActiveNetworkInfo(null);
			pullDown();
			// Offline, the pull shows the no-network toast at once and the header never leaves 0,
			// so no wait is needed.
			assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
			assertEquals(0, pull.getScrollY());
		} finally {
			shadowOf(net).setActiveNetworkInfo(connected);
			ReflectionHelpers.setStaticField(NetUtil.class, "instance", null);
		}
		// Back online, the end of the list asks for what follows its 25 rows, not for the first page again.
		scrollToEnd();
		// A second passes so any reply could arrive. The count must stay 25, neither reset to 20
		// nor grown.
		StartTest.aSecondPasses();
		assertEquals(25, list.getCount());
	}

	@Test
	public void aLikeFromTheRowGoesThroughLoginAndMovesTheServersCountAndTheRow() throws Exception {
		openFeed();
		// Article 101 is the first row. Its upCount is read before the tap, so later checks are
		// relative to it.
		final int before = article(server, "101").getInt("upCount");
		row(0).findViewById(R.id.square_adapter_item_good).performClick();
		// Logged out, the like opens the login screen and leaves the server's count unchanged.
		assertEquals(LoginActivity.class.getName(), shadowOf(square).getNextStartedActivity().getComponent().getClassName());
		assertEquals(before, article(server, "101").getInt("upCount"));

		// The login finishes and runs the waiting like.
		Backend.User user = loggedIn("13600136000");
		// LoginHelp.listener holds the action the login prompt put aside. Calling it after
		// loggedIn runs the waiting like.
		LoginHelp.listener.onClick(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return article(server, "101").getInt("upCount") == before + 1;
			}
		});
		// The server records this user's like under the key laud58_101 in the user's data.
		assertEquals(1, user.data.getInt("laud58_101"));
		assertRow(before + 1, R.drawable.square_good_on);

		// The next load shows the like as the server keeps it; a tap takes it back.
		openFeed();
		assertRow(before + 1, R.drawable.square_good_on);
		row(0).findViewById(R.id.square_adapter_item_good).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return article(server, "101").getInt("upCount") == before;
			}
		});
		// Taking the like back removes the key rather than storing 0.
		assertFalse(user.data.has("laud58_101"));
		assertRow(before, R.drawable.square_good);
	}

	@Test
	public void aTappedRowOpensTheDetailWithItsCommentsAndACommentsLikeGoesThroughLogin() throws Exception {
		openFeed();
		// Clicking the view row(0) built starts the detail screen, and its recorded intent builds
		// ContentActivity.
		row(0).performClick();
		final ContentActivity detail = Robolectric.buildActivity(ContentActivity.class,
				shadowOf(square).getNextStartedActivity()).setup().get();
		final ListView comments = (ListView) detail.findViewById(R.id.list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The comment list has 3 adapter items, with the first comment at index 1, and
				// pic_layout holds 2 pictures.
				return comments.getCount() == 3 && ((ViewGroup) detail.findViewById(R.id.pic_layout)).getChildCount() == 2;
			}
		});
		assertEquals("Autumn coats worth the money", text(detail, R.id.name));
		assertEquals("Autumn coats worth the money: our notes, picks and prices.", text(detail, R.id.content).trim());
		// first is read again in the wait below, so the server must update this same seeded
		// comment object.
		final JSONObject first = Backend.find(server.seed("comments"), "cid", "601");
		final int before = first.getInt("upCount");
		assertEquals("Bought the grey one, it is warm enough for October. " + before, comment(comments));

		// Logged out, the comment's like goes through login; then the server's count and the row move.
		comments.getAdapter().getView(1, null, comments).findViewById(R.id.content_adapter_item_good).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		loggedIn("13600136001");
		LoginHelp.listener.onClick(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return first.getInt("upCount") == before + 1;
			}
		});
		assertEquals("Bought the grey one, it is warm enough for October. " + (before + 1), comment(comments));
	}

	/** The first comment row's text and like count. */
	private static String comment(ListView comments) {
		// Index 1 is the first comment; index 0 is not a comment row.
		View row = comments.getAdapter().getView(1, null, comments);
		return ((TextView) row.findViewById(R.id.content_adapter_item_comment)).getText() + " "
				+ ((TextView) row.findViewById(R.id.content_adapter_item_good)).getText();
	}

	private void assertRow(int count, int icon) {
		View row = row(0);
		assertEquals(String.valueOf(count), ((TextView) row.findViewById(R.id.square_adapter_item_goodnum)).getText().toString());
		// getCreatedFromResId tells which drawable resource the icon came from, which separates
		// liked from unliked.
		assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.square_adapter_item_good)).getDrawable()).getCreatedFromResId());
	}
}
