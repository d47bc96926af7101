/*
 * Drives the phone-number login from start to finish on Robolectric against the test server.
 * LoginHelp.login either runs a pending click listener at once or opens LoginActivity. On that
 * screen the test types a number, asks for a code, waits for the server to record it and submits
 * it. Success is checked through the listener's run count, a local broadcast, the application's
 * static login fields and the saved preferences. A restart test feeds saved preferences back
 * through the application's onCreate. A third test covers the screen's input checks, a wrong code
 * and a failing login request, all of which must leave the person logged out.
 */
package com.solralix.x908;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import backend.Backend;

import com.solralix.local.UserSharePrefenrence;
import com.solralix.request.InitTaskRequest;
import com.solralix.x908.utils.LoginHelp;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	/**
	 * Run count of the pending listener, held in a one-element array so the anonymous listener can
	 * change it; JUnit builds a new test instance for each test, so it starts at 0 every time.
	 */
	private final int[] ran = new int[1];
	/**
	 * Plays the action a logged-out person wanted; each run adds one to ran[0], so the count shows
	 * whether and how often the login flow ran it.
	 */
	private final View.OnClickListener pending = new View.OnClickListener() {
		public void onClick(View v) {
			ran[0]++;
		}
	};

	/** The task state that a login loads again (initsuperbuy.json) is unknown until it arrives. */
	@Before
	public void forgetTaskState() {
		// hasSign is static and outlives a test; clearing it means the waits on hasSign != null
		// only pass once this test's own login or start has reloaded the task state.
		InitTaskRequest.hasSign = null;
	}

	/** LoginHelp.login sends a logged-out person to LoginActivity, which asks the server for a code. */
	private LoginActivity openLogin(Activity host, final String mobile) throws Exception {
		// With nobody logged in, this call starts LoginActivity from host instead of running
		// pending; the intent is taken from the host's shadow and used to build the real screen.
		LoginHelp.login(host, pending, "other");
		Intent started = shadowOf(host).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
		((EditText) login.findViewById(R.id.tel_num_input)).setText(mobile);
		// The code request runs in the background, so the helper waits until the server has stored
		// a code for this number before returning; callers read that code from server.codes.
		login.findViewById(R.id.get_v_code).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.codes.containsKey(mobile);
			}
		});
		return login;
	}

	/**
	 * Types the code and taps login without waiting; each caller waits for its own sign of success
	 * or failure.
	 */
	private void enterCodeAndLogin(final LoginActivity login, String code) throws Exception {
		((EditText) login.findViewById(R.id.tel_code_input)).setText(code);
		login.findViewById(R.id.login).performClick();
	}

	@Test
	public void loginWithTheServersCodeRunsThePendingActionAndSavesTheSession() throws Exception {
		final int[] broadcasts = new int[1];
		// Counts the user-info update broadcast so the test can check that one successful login
		// sends it exactly once.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				broadcasts[0]++;
			}
		}, new IntentFilter("com.supergo.updatauserinfo"));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final LoginActivity login = openLogin(host, "13800138000");
		// The code the server stored for this number, so this login is meant to succeed.
		enterCodeAndLogin(login, server.codes.get("13800138000"));
		// The screen finishes and the task state reloads after the login reply; waiting on both
		// keeps the asserts below from running before either has happened.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() && InitTaskRequest.hasSign != null;
			}
		});

		assertEquals(1, ran[0]);
		assertEquals(1, broadcasts[0]);
		assertTrue(SolralixSpAppliction.isLogin);
		assertEquals("13800138000", SolralixSpAppliction.userInfo.getTelphoneNum());
		// The saved user id must name the server's record for this number, and the saved token
		// must equal that record's token.
		UserSharePrefenrence prefs = new UserSharePrefenrence(login);
		Backend.User user = server.users.get(prefs.getUserId());
		assertEquals("13800138000", user.mobile);
		assertEquals(user.token, prefs.getToken());
		// A successful login leaves no listener waiting in LoginHelp.
		assertNull(LoginHelp.listener);

		// Logged in, a pending action runs at once and no login screen opens.
		LoginHelp.login(host, pending, "like");
		// The count goes from 1 to 2 and no intent was started, so the second call ran pending
		// directly.
		assertEquals(2, ran[0]);
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void aNewStartRestoresTheSavedSessionThroughUserinfo() throws Exception {
		// Makes a server user and saves its uid and token as a finished login would, then runs the
		// application's onCreate again as a fresh start would.
		Backend.User user = server.newUser("13900139000");
		new UserSharePrefenrence(RuntimeEnvironment.getApplication()).saveUserInfo(user.uid, user.token);
		RuntimeEnvironment.getApplication().onCreate();
		// Restoring the session needs a server reply, so the wait covers both the login flag and
		// the reloaded task state.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SolralixSpAppliction.isLogin && InitTaskRequest.hasSign != null;
			}
		});
		// Uid, nickname, number and token all match the server record, so the start filled
		// userInfo from the saved id and token.
		assertEquals(user.uid, SolralixSpAppliction.userInfo.getUid());
		assertEquals(user.nick, SolralixSpAppliction.userInfo.getName());
		assertEquals("13900139000", SolralixSpAppliction.userInfo.getTelphoneNum());
		assertEquals(user.token, SolralixSpAppliction.token);
	}

	@Test
	public void theScreensChecksAndAWrongCodeLeaveThePersonLoggedOut() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Built without LoginHelp, so no pending listener is involved; the ten-digit number
		// 1380013800 is refused with the lawful-number toast, checked at once without waiting.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.tel_num_input)).setText("1380013800");
		login.findViewById(R.id.get_v_code).performClick();
		assertEquals(login.getString(R.string.please_enter_lawful_phone_num), ShadowToast.getTextOfLatestToast());

		final LoginActivity screen = openLogin(host, "13700137000");
		// An empty code is refused on the spot with the enter-code toast.
		enterCodeAndLogin(screen, "");
		assertEquals(screen.getString(R.string.please_enter_code), ShadowToast.getTextOfLatestToast());

		String code = server.codes.get("13700137000");
		// Picks a code that surely differs from the server's: 000000, or 111111 when the server
		// happened to choose 000000.
		enterCodeAndLogin(screen, code.equals("000000") ? "111111" : "000000");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.getString(R.string.user_login_fail).equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// A login whose request fails says so as well.
		Backend.Route route = down("user/mobilelogin.json");
		try {
			// Clears the wrong-code toast, otherwise the wait below would pass at once on the
			// earlier message.
			ShadowToast.reset();
			enterCodeAndLogin(screen, code);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return screen.getString(R.string.user_login_fail).equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			server.routes.put("user/mobilelogin.json", route);
		}
		// Neither failure logged anyone in, closed the screen, ran the pending action or saved a
		// user id.
		assertFalse(SolralixSpAppliction.isLogin);
		assertFalse(screen.isFinishing());
		assertEquals(0, ran[0]);
		assertEquals("", new UserSharePrefenrence(screen).getUserId());
	}
}
