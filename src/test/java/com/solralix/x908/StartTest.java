package com.solralix.x908;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.solralix.local.SkinSp;
import com.solralix.local.UserSharePrefenrence;
import com.solralix.widgets.library.PullToRefreshListView;
import com.solralix.x908.http.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: the app from its launcher to the main screen, each screen printed and saved as target/NAME.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest extends AppTest {

	@Test
	public void startReachesTheMainScreenWithTheServersConfiguration() throws Exception {
		// Statics an earlier test in this JVM may have set from initApp.json.
		Constants.KF_EMAIL = null;
		SkinSp.COLOR_NET = null;
		// The server's skin must replace this near-white value: the last assert expects
		// 0xFFE53935, which is red 229, green 57, blue 53.
		SkinSp.SKIN_RED = 248;
		SkinSp.SKIN_GREEN = 247;
		SkinSp.SKIN_BLUE = 247;
		// QuitActivity is the first screen here, and the intent it starts is what builds
		// LaunchActivity.
		Activity quit = Robolectric.buildActivity(QuitActivity.class).setup().get();
		screen(quit, "QuitActivity");

		Activity launch = Robolectric.buildActivity(LaunchActivity.class, shadowOf(quit).getNextStartedActivity()).setup().get();
		screen(launch, "LaunchActivity");
		// The splash starts the next screen only after three seconds of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Intent next = shadowOf(launch).getNextStartedActivity();
		Activity square = Robolectric.buildActivity(SquareActivity.class, next).setup().get();
		final ListView articles = ((PullToRefreshListView) square.findViewById(R.id.square_fragment_pull_listview))
				.getRefreshableView();
		// The configuration reply and the article list arrive separately, so the test waits for
		// both.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Constants.KF_EMAIL != null && articles.getCount() > 0;
			}
		});
		aSecondPasses();
		screen(square, "SquareActivity");

		assertEquals("service@x908.example", Constants.KF_EMAIL);
		assertEquals("9001", new UserSharePrefenrence(square).getLaunchMid());
		assertEquals(20, articles.getCount());
		assertEquals(0xFFE53935, Color.rgb(SkinSp.SKIN_RED, SkinSp.SKIN_GREEN, SkinSp.SKIN_BLUE));
	}

	@Test
	public void leavingTheSplashWithinThreeSecondsOpensNothing() throws Exception {
		ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
		// Leaving and destroying the splash before its three seconds pass must cancel its delayed
		// start.
		launch.get().onBackPressed();
		launch.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(launch.get()).getNextStartedActivity());
	}

	/** A second of the app's time passes while its replies and pictures come in (Picasso fades them in). */
	static void aSecondPasses() throws Exception {
		// There are ten steps of 100 ms. The real sleep lets background replies arrive while the
		// looper clock moves by the same 100 ms, one second in all.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Prints the screen's name and saves what its window shows as target/NAME.png. */
	static void screen(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window must be laid out first, because Bitmap.createBitmap throws on a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Two frames: views that pick their colour while drawing (TitleStyleView) show it in the second.
		root.draw(new Canvas(bitmap));
		root.draw(new Canvas(bitmap));
		// The path is relative to the directory the tests run in.
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + name + " (target/" + name + ".png)");
	}
}
