/*
 * Checks the account tab against the Backend replacement started in AppTest. The avatar is chosen
 * from the album or the camera, cropped, uploaded and shown. The nickname is changed, refused and
 * kept across a refresh broadcast, and logout clears the session. The settings screen, About page,
 * FAQ web page and a refused upload are checked too. Each test logs a user in, builds the main
 * screen through accountTab, clicks views and waits with waitFor for replies that arrive on other
 * threads. Routes swapped with down() or routes.put are put back in finally blocks, so a timeout
 * still restores them.
 */
package com.solralix.x908;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.solralix.local.UserSharePrefenrence;
import com.solralix.x908.fragment.UserinfoFragment;
import com.solralix.x908.http.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account tab: the avatar, the nickname, logging out, and settings with About. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AccountTest extends AppTest {

	/**
	 * Set by accountTab; tests that start activities for a result read them from here.
	 */
	private SquareActivity square;
	/**
	 * Kept so a test can recreate the main screen and reach the new instance through get().
	 */
	private ActivityController<SquareActivity> controller;

	/** The main screen with the account tab on, once initApp.json has answered. */
	private View accountTab() throws Exception {
		controller = Robolectric.buildActivity(SquareActivity.class).setup();
		square = controller.get();
		// The startup dialog stays up until the init reply is handled, so clicking the tab earlier
		// would race it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		square.findViewById(R.id.square_mine).performClick();
		StartTest.aSecondPasses();
		// The tab's fragment is found by type among the attached fragments; if none is a
		// UserinfoFragment the AssertionError below ends the test.
		for (android.support.v4.app.Fragment f : square.getSupportFragmentManager().getFragments()) {
			if (f instanceof UserinfoFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no account tab");
	}

	/** Hands the result to the activity the screen started last for a result. */
	private void answer(Activity from, int resultCode, Intent data) {
		// getNextStartedActivityForResult consumes the recorded start, and receiveResult matches
		// its intent to deliver the result with the original request code.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(started.intent, resultCode, data);
	}

	@Test
	public void anAvatarFromTheAlbumIsCroppedUploadedAndShown() throws Exception {
		final Backend.User user = loggedIn("13600136000");
		final View tab = accountTab();
		// A 900 by 600 solid red JPEG in the app's media directory stands in for the album
		// picture.
		File picture = new File(BitmapUtils.getMediaPath(square), "red.jpg");
		Bitmap red = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		red.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));

		tab.findViewById(R.id.headface_layout).performClick();
		// Item 1 of the chooser dialog is the album, item 0 the camera, as the inline comments
		// say.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // the album
		answer(square, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Peeked, not consumed, so answer below can still take this start when it hands the crop
		// result back.
		ShadowActivity.IntentForResult toClip = shadowOf(square).peekNextStartedActivityForResult();
		// The crop screen gets a plain file path as a string extra, not the Uri the album
		// returned.
		assertEquals(picture.getPath(), toClip.intent.getStringExtra("pic_uri"));
		ClipPictureActivity crop = Robolectric.buildActivity(ClipPictureActivity.class, toClip.intent).setup().visible().get();
		crop.findViewById(R.id.tv_clip_picture_next).performClick();
		// The crop activity's own result code and intent are forwarded to the main screen as if
		// the crop had returned.
		answer(square, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The server sets user.head when it stores the upload, so the wait ends once the
				// app has taken that id as its head face.
				return user.head.equals(SolralixSpAppliction.userInfo.getHeadFace());
			}
		});
		StartTest.aSecondPasses();
		assertTrue(server.pictures.containsKey(user.head));
		// The fake server records each stored picture in the user's data under "picture" plus its
		// id.
		assertTrue(user.data.has("picture" + user.head));
		assertEquals(user.head, SolralixSpAppliction.userInfo.getHeadFace());
		Bitmap shown = ((BitmapDrawable) ((ImageView) tab.findViewById(R.id.headface)).getDrawable()).getBitmap();
		int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		// A loose test on the centre pixel (red above 200, green below 60) lets JPEG loss and
		// scaling pass while a wrong or blank image fails.
		assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60);
		StartTest.screen(square, "UserinfoFragment-avatar");
	}

	/** Types a nickname into the dialog the nickname opens and taps OK. */
	private void rename(View tab, String nick) {
		tab.findViewById(R.id.nickname).performClick();
		// The latest dialog is the nickname editor the click just opened; its EditText and OK view
		// are found by id.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.userinfo_edit)).setText(nick);
		dialog.findViewById(R.id.tv_dialog2_ok).performClick();
	}

	@Test
	public void aNewNicknameStaysWhenTheUserInfoIsRefreshed() throws Exception {
		final Backend.User user = loggedIn("13500135000");
		final View tab = accountTab();
		final TextView nick = (TextView) tab.findViewById(R.id.nickname);
		// A nickname of only spaces must be refused with a toast, so the app trims before checking
		// for empty.
		rename(tab, "  ");
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
		rename(tab, "Marsling");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "修改成功!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The server's record changed, not only the label.
		assertEquals("Marsling", user.nick);

		// The refresh a login or the restored session sends.
		LocalBroadcastManager.getInstance(square).sendBroadcast(new Intent(UserinfoFragment.UPDATA_USER_RECEIVER));
		StartTest.aSecondPasses();
		// After the refresh broadcast the label must still show the new name rather than an older
		// copy of the user info.
		assertEquals("Marsling", nick.getText().toString());
	}

	@Test
	public void aFailedNicknameChangeSaysSoAndShowsTheOldName() throws Exception {
		final Backend.User user = loggedIn("13500135001");
		View tab = accountTab();
		// down() returns the real route, which the finally block puts back even if the wait times
		// out.
		Backend.Route update = down("iuser/update.json");
		try {
			rename(tab, "Marsling");
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "修改失败!".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			server.routes.put("iuser/update.json", update);
		}
		// On failure the label goes back to the server's unchanged nickname.
		assertEquals(user.nick, ((TextView) tab.findViewById(R.id.nickname)).getText().toString());
	}

	/** The system recreates the main screen while the camera takes the avatar; the photo still goes to cropping. */
	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedGoesToCropping() throws Exception {
		loggedIn("13600136001");
		// Registered before the camera is chosen so the app's media-store insert for the photo
		// lands in Media.row.
		Media media = Media.register();
		accountTab().findViewById(R.id.headface_layout).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // the camera
		ShadowActivity.IntentForResult camera = shadowOf(square).getNextStartedActivityForResult();
		// The camera writes to the Uri given as EXTRA_OUTPUT, so the result intent carries no
		// data.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// recreate() destroys the activity and builds a new one; the result below goes to that new
		// instance with the first request code.
		controller.recreate();
		shadowOf(controller.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		// The app still inserts the photo into the media store under its file name after
		// recreation.
		assertEquals(new File(photo.getPath()).getName(), media.row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		assertEquals(photo.getPath(), shadowOf(controller.get()).getNextStartedActivityForResult().intent.getStringExtra("pic_uri"));
	}

	@Test
	public void logOutEndsTheSessionOnTheAppAndTheServer() throws Exception {
		final Backend.User user = loggedIn("13400134000");
		// uid and token are saved to the preferences first, so the test can check that logout
		// empties them.
		UserSharePrefenrence prefs = new UserSharePrefenrence(RuntimeEnvironment.getApplication());
		prefs.saveUserInfo(user.uid, user.token);
		View tab = accountTab();
		tab.findViewById(R.id.login).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The server sets the token to null once its logout route has been called.
				return user.token == null;
			}
		});
		assertFalse(SolralixSpAppliction.isLogin);
		assertEquals("", prefs.getUserId());
		assertEquals("", prefs.getToken());
		// The logged-out tab shows the login entry instead of logout, and the nickname falls back
		// to the default label.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.login_in).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.login).getVisibility());
		assertEquals("火星弟弟（妹妹）", ((TextView) tab.findViewById(R.id.nickname)).getText().toString());
	}

	@Test
	public void settingsCopyTheEmailClearTheCacheAndOpenAboutAndTheFaq() throws Exception {
		Backend.User user = loggedIn("13300133000");
		View tab = accountTab();
		tab.findViewById(R.id.app_set).performClick();
		// The settings screen is built from the intent the tab started, so it gets the same
		// extras.
		SetingActivity settings = Robolectric.buildActivity(SetingActivity.class, shadowOf(square).getNextStartedActivity())
				.setup().get();
		ClipboardManager clip = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);

		settings.findViewById(R.id.email_view).performClick();
		assertEquals("service@x908.example", clip.getText().toString());

		// An empty file in the cache directory; clearing the cache must delete it.
		final File cached = new File(settings.getCacheDir(), "picture.cache");
		new FileOutputStream(cached).close();
		settings.findViewById(R.id.clean_cache).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !cached.exists();
			}
		});

		// About: the version, the QQ group of initApp.json copied, the download address as a QR code.
		settings.findViewById(R.id.app_about).performClick();
		UserActivity about = Robolectric.buildActivity(UserActivity.class, shadowOf(settings).getNextStartedActivity())
				.setup().visible().get();
		assertEquals("1.0.4", ((TextView) about.findViewById(R.id.version)).getText().toString());
		// join_us both copies the group number to the clipboard and opens a dialog naming it.
		about.findViewById(R.id.join_us).performClick();
		assertEquals("800908908", clip.getText().toString());
		assertEquals("QQ交流群：800908908", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// The download QR code is drawn into a bitmap, so the image view must hold a
		// BitmapDrawable.
		assertTrue(((ImageView) about.findViewById(R.id.r_code_view)).getDrawable() instanceof BitmapDrawable);
		about.findViewById(R.id.check_update).performClick();
		assertEquals("请在wifi连接的情况下更新", ShadowToast.getTextOfLatestToast());
		StartTest.screen(about, "AppAboutFragment");

		// The FAQ page gets the user's uid and token.
		settings.findViewById(R.id.common_problem).performClick();
		RecommendActivity faq = Robolectric.buildActivity(RecommendActivity.class, shadowOf(settings).getNextStartedActivity())
				.setup().get();
		WebView page = (WebView) faq.findViewById(R.id.applist);
		// The FAQ URL carries the logged-in uid and token as query parameters.
		assertEquals("http://api.example/html/faq.html?uid=" + user.uid + "&token=" + user.token,
				shadowOf(page).getLastLoadedUrl());
		// A link tapped in the page opens there; only the app's own ft= links are kept from it.
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://api.example/html/help.html"));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://dubai.ixingji.com/s?ft=13&params=401"));
	}

	@Test
	public void anUploadWhosePictureIdIsRefusedEndsAsFailed() throws Exception {
		loggedIn("13200132000");
		// A one-element array, so the anonymous listener can increment it.
		final int[] failed = new int[1];
		// put returns the route it replaces; that route goes back in the finally block.
		Backend.Route kept = server.routes.put("u/getpictureid.json", new Backend.Route() {
			public Object handle(Backend.Call call) {
				return Backend.fail("no picture id");
			}
		});
		try {
			// A one-byte payload; the upload fails at the picture-id step before the bytes matter.
			SolralixSpAppliction.uplodPicWithMid(new byte[] { 1 }, new UploadListener() {
				public void onUploading(UploadTask task) {
				}

				public void onUploadFailed(UploadTask task, FailReason reason) {
					failed[0]++;
				}

				public void onUploadComplete(UploadTask task) {
				}

				public void onUploadCancelled(UploadTask task) {
				}
			});
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Exactly one failure callback is expected for the refused picture id.
					return failed[0] == 1;
				}
			});
		} finally {
			server.routes.put("u/getpictureid.json", kept);
		}
	}

	/** A media store that keeps the row it is given (Robolectric's refuses the _data column that apps of target API 22 write). */
	static class Media extends ContentProvider {
		/**
		 * Holds the values of the last insert, null until one is made.
		 */
		ContentValues row;

		static Media register() {
			Media media = new Media();
			// Registers this instance for MediaStore's authority, so resolver calls the app makes
			// there reach it.
			ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
			return media;
		}

		public boolean onCreate() { return true; }
		/**
		 * Returns the given Uri unchanged as the new row's address.
		 */
		public Uri insert(Uri uri, ContentValues values) { row = values; return uri; }
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}
}
