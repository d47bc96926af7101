/*
 * Checks the main screen on Robolectric at a fixed screen size. Tapping each tab must leave
 * exactly one visible fragment of the expected class and switch on that tab's icon, and each tab's
 * screen is saved as a picture. Back must be pressed twice to leave, through QuitActivity. Failing
 * start-up requests must leave the screen open with a network toast and no dialog still showing.
 * started waits for the initialising dialog to close before any tab is tapped.
 */
package com.solralix.x908;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import com.solralix.x908.fragment.BbbuyFragment;
import com.solralix.x908.fragment.SquareFragment;
import com.solralix.x908.fragment.SuperBuyFragment;
import com.solralix.x908.fragment.UserinfoFragment;
import com.umeng.comm.ui.fragments.CommunityMainFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics lets the screenshots draw real pixels; the qualifiers fix a 360 by 640 dp screen
 * so they match between runs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SquareActivityTest extends AppTest {

	@Test
	public void eachTabShowsItsFragmentAndIcon() throws Exception {
		SquareActivity square = started();
		// Tabs are visited in turn; the account tab's fragment is kept for the title-bar check.
		tab(square, R.id.square_order_to_buy, BbbuyFragment.class, R.id.square_order_to_buy_image, R.drawable.bbuy_on);
		tab(square, R.id.square_super_go, SuperBuyFragment.class, R.id.square_super_go_image, R.drawable.super_go_on);
		tab(square, R.id.square_community, CommunityMainFragment.class, R.id.square_community_image, R.drawable.communyty_on);
		Fragment mine = tab(square, R.id.square_mine, UserinfoFragment.class, R.id.square_mine_image, R.drawable.mine_on);
		tab(square, R.id.square, SquareFragment.class, R.id.square_image, R.drawable.square_on);

		// Beside its placeholder icon, each tab says what it is.
		TextView community = (TextView) ((ViewGroup) square.findViewById(R.id.square_community)).getChildAt(1);
		// The community tab's label is the second child of its tab view.
		assertEquals("社区", community.getText().toString());
		assertTrue(community.isShown());

		// The account tab's title bar was drawn in the colour initApp.json gave.
		View titleBar = (View) mine.getView().findViewById(R.id.title).getParent();
		assertEquals(0xFFE53935, ((ColorDrawable) titleBar.getBackground()).getColor());
	}

	@Test
	public void backTwiceLeavesThroughQuitActivity() throws Exception {
		SquareActivity square = started();
		// The first back press leaves the screen open; the second finishes it.
		square.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(square.isFinishing());
		square.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(square.isFinishing());

		Intent intent = shadowOf(square).getNextStartedActivity();
		// QuitActivity finishes itself at once and starts nothing further.
		Activity quit = Robolectric.buildActivity(QuitActivity.class, intent).setup().get();
		assertTrue(quit.isFinishing());
		assertEquals(null, shadowOf(quit).getNextStartedActivity());
	}

	@Test
	public void theMainScreenStaysUpWhenItsRequestsFail() throws Exception {
		loggedIn("13800138030");
		// All three start-up routes fail while the screen opens; kept holds the originals for the
		// finally block.
		String[] keys = { "init/initApp.json", "init/initsuperbuy.json", "isuperBuy/signtask.json" };
		Backend.Route[] kept = new Backend.Route[keys.length];
		for (int i = 0; i < keys.length; i++) {
			kept[i] = down(keys[i]);
		}
		try {
			final SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Waits for at least two failed requests; aSecondPasses then lets their
					// handlers run before the dialog and toast are checked.
					return failed >= 2;
				}
			});
			StartTest.aSecondPasses();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(square.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());

			// The app-try time's sign-task request fails too.
			ShadowToast.reset();
			// The broadcast sets off that request; the reset toast means only its own failure can
			// end the wait.
			LocalBroadcastManager.getInstance(square).sendBroadcast(new Intent("com.solralix.service"));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return square.getString(R.string.check_net).equals(ShadowToast.getTextOfLatestToast());
				}
			});
			assertFalse(square.isFinishing());
		} finally {
			for (int i = 0; i < keys.length; i++) {
				server.routes.put(keys[i], kept[i]);
			}
		}
	}

	/** The main screen once its "initialising" dialog is gone (initApp.json answered). */
	private SquareActivity started() throws Exception {
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return square;
	}

	/** Taps a tab: only its fragment shows, only its icon is on; saves the screen as target/SquareActivity-NAME.png. */
	private Fragment tab(SquareActivity square, int tab, Class<?> fragment, int image, int icon) throws Exception {
		// aSecondPasses after the tap lets the fragment switch finish before fragments are
		// counted.
		square.findViewById(tab).performClick();
		StartTest.aSecondPasses();
		List<Fragment> visible = new ArrayList<Fragment>();
		// Collects the fragments that are not hidden; exactly one must remain.
		for (Fragment f : square.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				visible.add(f);
			}
		}
		assertEquals(1, visible.size());
		assertTrue(fragment.isInstance(visible.get(0)));
		// The icon is compared by the resource id its drawable was created from.
		assertEquals(icon, shadowOf(((ImageView) square.findViewById(image)).getDrawable()).getCreatedFromResId());
		StartTest.screen(square, "SquareActivity-" + fragment.getSimpleName());
		return visible.get(0);
	}
}
