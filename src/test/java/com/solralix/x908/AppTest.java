package com.solralix.x908;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.solralix.entity.UserInfo;
import com.solralix.request.InitTaskRequest;
import com.solralix.widgets.library.PullToRefreshListView;
import com.solralix.widgets.library.PullToRefreshListViewTest;
import com.solralix.x908.utils.LoginHelp;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: the backend replacement runs, and each test waits for replies as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Backend server;

	@Before
	public void startServer() throws Exception {
		// Every test gets its own server. The app's statics below outlive a test, so they are
		// reset here.
		server = Backend.start();
		SolralixSpAppliction.isLogin = false;
		SolralixSpAppliction.userInfo = new UserInfo();
		SolralixSpAppliction.token = null;
		InitTaskRequest.clearInitData();
		LoginHelp.listener = null;
		// The support library's LocalBroadcastManager is a static singleton: without this, screens of earlier
		// tests would still receive this test's broadcasts (and answer them with this test's session).
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		broadcasts.set(null, null);
	}

	/** A user of the server, logged in on the app as a restored session leaves it. */
	protected Backend.User loggedIn(String mobile) {
		Backend.User user = server.newUser(mobile);
		SolralixSpAppliction.userInfo.setUid(user.uid);
		SolralixSpAppliction.userInfo.setToken(user.token);
		SolralixSpAppliction.userInfo.setName(user.nick);
		SolralixSpAppliction.userInfo.setIsLogin(1);
		SolralixSpAppliction.token = user.token;
		SolralixSpAppliction.isLogin = true;
		return user;
	}

	/** Lets the main thread run until the condition holds (replies arrive on other threads), or fails after 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 10 s from now.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs what other threads have posted to the main thread, then checks the condition.
			// It sleeps 20 ms between rounds.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Calls that reached a route down() broke. */
	protected volatile int failed;

	/** The route of key answers 500 (as a failed request) until the caller puts the returned one back. */
	protected Backend.Route down(String key) {
		return server.routes.put(key, new Backend.Route() {
			public Object handle(Backend.Call c) throws Exception {
				failed++;
				throw new Exception("down");
			}
		});
	}

	/** Pulls ptr down while the server has one poster more (a copy of poster copied that opens value) until dots counts it. */
	protected void pullWithANewPoster(PullToRefreshListView ptr, int copied, String value, final ViewGroup dots, final int count)
			throws Exception {
		// The copy is made through toString, so the original poster stays unchanged.
		JSONArray posters = (JSONArray) server.seed("posters");
		posters.put(new JSONObject(posters.getJSONObject(copied).toString()).put("value", value));
		try {
			PullToRefreshListViewTest.layout(ptr);
			PullToRefreshListViewTest.pull(ptr);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return dots.getChildCount() == count;
				}
			});
		} finally {
			// Removed in finally, so the seed has the same posters again even when the wait fails.
			posters.remove(posters.length() - 1);
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
