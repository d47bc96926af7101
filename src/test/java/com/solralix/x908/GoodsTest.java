/*
 * Exercises the goods tabs of SquareActivity and the recommend-goods screen of UserActivity under
 * Robolectric, against the test server. The goods lists wrap their rows with a poster header and a
 * footer, which is why the rows helper expects two extra adapter items. Recommend tests first fill
 * in the item link and wait for confirm_upload through recommendScreen, then drive photo picking,
 * cropping and upload through recorded activity results. Replaced routes are restored in finally
 * blocks. Lifecycle tests destroy a screen and advance the main looper to check that nothing
 * scheduled still changes its views.
 */
package com.solralix.x908;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.solralix.entity.CommodityDetail;
import com.solralix.widgets.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class GoodsTest extends AppTest {

	/**
	 * The item link typed into the recommend screen. The server answers it with the item whose
	 * name recommendScreen checks.
	 */
	private static final String LINK = "https://item.taobao.com/item.htm?id=520001";

	@Test
	public void selectedFeedLoadsAndPages() throws Exception {
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		// square_order_to_buy opens the goods tabs; the selected tab's list lives in
		// bbbuy_ptrlayout1.
		square.findViewById(R.id.square_order_to_buy).performClick();
		final ListView list = ((PullToRefreshListView) square.findViewById(R.id.bbbuy_ptrlayout1)).getRefreshableView();
		waitFor(rows(list, 20));
		// ll_points holds one dot per poster page, and a pull that adds a poster raises it to 4 in
		// a later test.
		assertEquals(3, ((ViewGroup) square.findViewById(R.id.ll_points)).getChildCount());

		// The person scrolls to the end of the first page: the next page (start=20) is added below it.
		list.setSelection(list.getCount() - 1);
		// The selection only takes effect on a later layout, so the test waits until the last item
		// is really visible before reporting idle.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getLastVisiblePosition() == list.getCount() - 1;
			}
		});
		// The listener is called directly with IDLE, the state a finished scroll ends in.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 24 goods means an adapter count of 26. The second page, starting at 20, added 4.
		waitFor(rows(list, 24));
		assertEquals(View.VISIBLE, square.findViewById(R.id.footview_layout).getVisibility());
	}

	@Test
	public void anErrorReplyForThePostersDropsTheirHeaderAndTheGoodsStillLoad() throws Exception {
		Backend.Route posters = server.routes.put("placard/getPlacardList.json", new Backend.Route() {
			public Object handle(Backend.Call c) {
				return Backend.fail("服务繁忙");
			}
		});
		try {
			SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
			square.findViewById(R.id.square_order_to_buy).performClick();
			final ListView list = ((PullToRefreshListView) square.findViewById(R.id.bbbuy_ptrlayout1)).getRefreshableView();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Without the poster header, 20 goods and the footer make 21, instead of the
					// 22 that rows expects.
					return list.getHeaderViewsCount() == 0 && list.getAdapter().getCount() == 21; // 20 rows and the footer
				}
			});
		} finally {
			server.routes.put("placard/getPlacardList.json", posters);
		}
	}

	@Test
	public void eachTabKeepsItsGoodsWhenTheTabsSwitchBeforeAReply() throws Exception {
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		square.findViewById(R.id.square_order_to_buy).performClick();
		final ListView selected = ((PullToRefreshListView) square.findViewById(R.id.bbbuy_ptrlayout1)).getRefreshableView();
		final ListView newest = ((PullToRefreshListView) square.findViewById(R.id.bbbuy_ptrlayout2)).getRefreshableView();
		waitFor(rows(selected, 20));

		// The person taps the newest tab and, before its goods arrive, the selected tab again.
		square.findViewById(R.id.news_layout).performClick();
		square.findViewById(R.id.select_layout).performClick();
		// The selected tab must keep its 22 items (20 goods, header and footer) while the newest
		// tab fills to 21 on its own.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return selected.getAdapter().getCount() == 22 && newest.getAdapter().getCount() == 21;
			}
		});
		// Item 1, just after the header, is goods 201, so the newest tab's reply did not overwrite
		// the selected list.
		assertEquals(201, ((CommodityDetail) selected.getItemAtPosition(1)).getId());
	}

	@Test
	public void aPullShowsTheServersNewPosterAndTheGoneScreensPagerStandsStill() throws Exception {
		ActivityController<SquareActivity> screen = Robolectric.buildActivity(SquareActivity.class).setup();
		SquareActivity square = screen.get();
		square.findViewById(R.id.square_order_to_buy).performClick();
		PullToRefreshListView ptr = (PullToRefreshListView) square.findViewById(R.id.bbbuy_ptrlayout1);
		waitFor(rows(ptr.getRefreshableView(), 20));
		// After the pull, the dots number 4 and the new poster with pid 203 sits at pager index 3.
		pullWithANewPoster(ptr, 0, "203", (ViewGroup) ptr.findViewById(R.id.ll_points), 4);
		ViewPager pager = (ViewPager) ptr.findViewById(R.id.vp_bbbuy_item_poster);
		((View) pager.getAdapter().instantiateItem(pager, 3)).performClick();
		assertEquals("203", shadowOf(square).getNextStartedActivity().getStringExtra("pid"));

		screen.pause().stop().destroy();
		// The page is read after destroy and again after 20 seconds of looper time. Equal values
		// show no scheduled page change ran.
		int page = pager.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals(page, pager.getCurrentItem());
	}

	@Test
	public void theShareButtonSendsTheItemsPriceTitleTextAndLink() throws Exception {
		Backend.User user = loggedIn("13800138030");
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		square.findViewById(R.id.square_order_to_buy).performClick();
		ListView list = ((PullToRefreshListView) square.findViewById(R.id.bbbuy_ptrlayout1)).getRefreshableView();
		waitFor(rows(list, 20));
		// Row 1 is the first goods row, after the poster header.
		list.getAdapter().getView(1, null, list).findViewById(R.id.share_btn).performClick();
		Activity share = Robolectric.buildActivity(UmengShareActivity.class, shadowOf(square).getNextStartedActivity()).setup().get();

		// The share screen starts an intent that wraps the SEND intent as EXTRA_INTENT.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("【23.4元】Canvas tote bag", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// EXTRA_TEXT has three lines: the priced title, the description, and the share link.
		String[] text = send.getStringExtra(Intent.EXTRA_TEXT).split("\n");
		assertEquals("【23.4元】Canvas tote bag|Canvas tote bag, recommended by a member.", text[0] + "|" + text[1]);
		assertTrue(text[2], text[2].startsWith("https://api.example/shop/share/getItemShare.json?") && text[2].contains("itemId=201"));
		// The public link names the sharer but carries no session token.
		assertTrue(text[2], text[2].contains("uid=" + user.uid) && !text[2].contains("token"));
	}

	@Test
	public void recommendationWithPhotoAppearsInTheNewestFeed() throws Exception {
		Backend.User user = loggedIn("13800000010");
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		square.findViewById(R.id.Posting).performClick();
		UserActivity screen = recommendScreen(shadowOf(square).getNextStartedActivity());

		// A photo from the album, cropped in ClipPictureActivity.
		File png = new File(screen.getFilesDir(), "photo.png");
		// A 400x300 solid PNG is written to app files, so the picked result points at a real file.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(30, 120, 200));
		FileOutputStream out = new FileOutputStream(png);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// delete_pic opens the picture menu. Menu item 2 starts the request that receiveResult
		// answers with the PNG's file uri.
		screen.findViewById(R.id.delete_pic).performClick();
		screen.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(2));
		ShadowActivity shadow = shadowOf(screen);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// Once the pick is answered, the screen asks for a crop, which is captured here and built
		// as ClipPictureActivity.
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, crop).setup().get();
		clip.findViewById(R.id.tv_clip_picture_next).performClick();
		// The clip screen's next button sets its result, which is handed back to the recommend
		// screen as the crop's result.
		shadow.receiveResult(crop, Activity.RESULT_OK, shadowOf(clip).getResultIntent());

		((EditText) screen.findViewById(R.id.recommended_reasons_text)).setText("Steams dumplings and buns well");
		screen.findViewById(R.id.confirm_upload).performClick();
		// The newest list belongs to square, so after upload the square must show the newest tab
		// with the new goods.
		final ListView newest = ((PullToRefreshListView) square.findViewById(R.id.bbbuy_ptrlayout2)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return newest.isShown() && newest.getAdapter().getCount() > 1
						&& "Steams dumplings and buns well".equals(((CommodityDetail) newest.getItemAtPosition(0)).getDescrp());
			}
		});
		assertTrue(screen.isFinishing());
		// The new row shows the uploaded picture, and the server recorded that picture under its own id.
		String mid = ((CommodityDetail) newest.getItemAtPosition(0)).getHeadMid();
		assertEquals(SolralixSpAppliction.uploadMid, mid);
		assertTrue(server.pictures.containsKey(mid));
		// The server stores the picture with extension jpg even though the picked file was a PNG.
		assertEquals("jpg", user.data.getJSONObject("picture" + mid).getString("ext"));
	}

	@Test
	public void tooShortReasonSendsNothing() throws Exception {
		loggedIn("13800000011");
		UserActivity screen = recommendScreen(new Intent(SolralixSpAppliction.app, UserActivity.class)
				.putExtra("fragment_name", "recommend_goods_fragment"));
		// The goods count is taken before the attempt, so a rejected reason can be shown to add
		// nothing.
		int goods = ((JSONArray) server.seed("goods")).length();
		((EditText) screen.findViewById(R.id.recommended_reasons_text)).setText("Nice thing");
		screen.findViewById(R.id.confirm_upload).performClick();
		assertEquals("内容描述至少为25个字符", ShadowToast.getTextOfLatestToast());
		// A second passes so that a request, had one been sent, could reach the server before the
		// count is compared.
		StartTest.aSecondPasses();
		assertEquals(goods, ((JSONArray) server.seed("goods")).length());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void failedRequestsSaySoCloseTheProgressAndKeepTheScreen() throws Exception {
		loggedIn("13800000012");
		// The three routes cover the ticker, the item lookup and the save. Each is replaced by a
		// failing one, with the original kept at the same index for restoring.
		String[] keys = { "marquee/list.json", "recommenditem/getRecommendItem.json", "irecommenditem/saveRecommendItem.json" };
		Backend.Route[] routes = new Backend.Route[keys.length];
		for (int i = 0; i < keys.length; i++) {
			routes[i] = down(keys[i]);
		}
		try {
			final UserActivity screen = Robolectric.buildActivity(UserActivity.class, recommend()).setup().get();
			StartTest.aSecondPasses(); // the ticker's request fails
			((EditText) screen.findViewById(R.id.taobao_url)).setText(LINK);
			screen.findViewById(R.id.get_goods_information).performClick();
			waitFor(toast("网络错误，请重试"));
			// The lookup fails with a network-error toast, and the progress dialog must already be
			// closed.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			// Only the lookup is restored, so the form can fill while the save still fails.
			server.routes.put(keys[1], routes[1]);
			screen.findViewById(R.id.get_goods_information).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return screen.findViewById(R.id.confirm_upload).isShown();
				}
			});
			((EditText) screen.findViewById(R.id.recommended_reasons_text)).setText("Steams dumplings and buns well");
			screen.findViewById(R.id.confirm_upload).performClick();
			waitFor(toast("上传失败"));
			// The failed save closes its dialog and keeps the screen open, so the person can
			// retry.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(screen.isFinishing());
		} finally {
			for (int i = 0; i < keys.length; i++) {
				server.routes.put(keys[i], routes[i]);
			}
		}
	}

	@Test
	public void theTickerStopsWhenTheScreenCloses() throws Exception {
		ActivityController<UserActivity> screen = Robolectric.buildActivity(UserActivity.class, recommend()).setup();
		StartTest.aSecondPasses();
		TextView ticker = (TextView) screen.get().findViewById(R.id.purchase_info);
		String line = ticker.getText().toString();
		// After a second the ticker shows a line, so the later comparison is against real text.
		assertFalse(line.isEmpty());
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		// After destroy, 8 seconds of looper time leave the text unchanged, showing no scheduled
		// update ran.
		assertEquals(line, ticker.getText().toString());
	}

	/** The system recreates the screen while the camera takes the photo; the photo still goes to cropping. */
	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedGoesToCropping() throws Exception {
		// The registered media provider keeps the inserted row, whose display name is checked
		// below.
		AccountTest.Media media = AccountTest.Media.register();
		ActivityController<UserActivity> screen = Robolectric.buildActivity(UserActivity.class, recommend()).setup();
		screen.get().findViewById(R.id.delete_pic).performClick();
		screen.get().onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(1));
		ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
		// The camera request carries the output uri the screen chose before it is recreated.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		screen.recreate();
		// The result reaches the recreated instance with null data, so only the output path chosen
		// before recreate can lead to the photo.
		shadowOf(screen.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		assertEquals(new File(photo.getPath()).getName(), media.row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		// The crop request must name the same path as the camera's output.
		assertEquals(photo.getPath(), shadowOf(screen.get()).getNextStartedActivityForResult().intent.getStringExtra("pic_uri"));
	}

	private static Intent recommend() {
		return new Intent(SolralixSpAppliction.app, UserActivity.class).putExtra("fragment_name", "recommend_goods_fragment");
	}

	/**
	 * Matches only while the expected text is the latest toast, so an earlier toast with the same
	 * text and a newer different one fail.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** The recommend screen after the person typed the Taobao link and got the item's name and picture. */
	private UserActivity recommendScreen(Intent intent) throws Exception {
		// The intent is a parameter so both the Posting route and a direct open can use this path.
		final UserActivity screen = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.taobao_url)).setText(LINK);
		screen.findViewById(R.id.get_goods_information).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.confirm_upload).isShown();
			}
		});
		// Fetching the item fills the reasons field with the item's name, which tests overwrite
		// before uploading.
		assertEquals("Bamboo steamer basket, two tiers", ((TextView) screen.findViewById(R.id.recommended_reasons_text)).getText().toString());
		return screen;
	}

	/**
	 * Returns a condition for waitFor instead of waiting, so callers pick when to poll. For
	 * example, 20 goods means an adapter count of 22.
	 */
	private static Callable<Boolean> rows(final ListView list, final int rows) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// the poster header and the footer
				return list.getAdapter().getCount() == rows + 2;
			}
		};
	}
}
