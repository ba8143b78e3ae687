/*
 * Drives the app's photo screens through Robolectric against the in-process backend server that
 * the shared test base holds. Each test signs in or seeds accounts, walks the real screens by
 * clicking views and delivering picked images, and then checks the server's stored images, abuse
 * reports and follow entries. The helpers seed photos straight into the store, open the newest
 * photo of the first dish, and build raw touch events for swipes and a two-finger pinch. Waiting
 * rests on settling the main looper and polling the views, because images arrive from the server
 * asynchronously.
 */
package com.fendetro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.R;
import com.fendetro.utils.TouchImageView;

import backend.BackendServer;
import backend.Store;

/**
 * Photos of dishes and outlets: add a photo, browse and view photos, report an abusive photo, see
 * who viewed or preffed a dish.
 */
public class PhotoJobsTest extends AppTest {

	@Test
	public void addDishPhotoFromRowMenu() throws Exception {
		// Row-menu photo adding needs a signed-in user, so the test starts signed in and the add
		// screen opens without a login prompt.
		HomeActivity home = signedIn("Phil", "phil@photo.test");
		ListView list = (ListView) home.findViewById(R.id.listsearch_result);
		rowMenu(list, "Margherita Pizza", R.id.action_add_photo);
		AddPhotoActivity add = waitFor(AddPhotoActivity.class);
		click(add, R.id.GalleryButton);
		pickImage(add, "picked.png");
		assertTrue(add.isFinishing());
		// The add screen must finish with this result code so that home reacts by loading its
		// gallery again.
		assertEquals(250, shadowOf(add).getResultCode());
		// The upload is appended to the server's image list, so the last entry is the photo just
		// sent; a parallel upload would break this lookup.
		Store.Image photo = server.images().get(server.images().size() - 1);
		assertEquals("product", photo.kind);
		// The dish row of the first dish is expected to store its photo under owner id 1, the same
		// id the photo() helper uses for that dish.
		assertEquals(1, photo.ownerId);
		assertEquals(server.user("phil@photo.test"), photo.by);
		// home loads its gallery again
		back();
	}

	@Test
	public void addOutletPhotoFromRowMenuAfterALogin() throws Exception {
		account("Rex", "Tester", "rex@photo.test", "secret1");
		HomeActivity home = startHome();
		click(home, R.id.home_tab_restaurants);
		rowMenu((ListView) home.findViewById(R.id.listsearch_result), "Mission Brew Valencia", R.id.action_add_photo);
		// Picking "add photo" while signed out routes through the login screen first, and only
		// then does the add screen open.
		logInWhenAsked("rex@photo.test", "secret1");
		AddPhotoActivity add = waitFor(AddPhotoActivity.class);
		click(add, R.id.GalleryButton);
		pickImage(add, "picked.png");
		Store.Image photo = server.images().get(server.images().size() - 1);
		assertEquals("outlet", photo.kind);
		// The outlet row picked on the restaurants tab is expected to map to owner id 8 on the
		// server.
		assertEquals(8, photo.ownerId);
		assertEquals(server.user("rex@photo.test"), photo.by);
	}

	@Test
	public void addOutletPhotoInItsGallery() throws Exception {
		HomeActivity home = signedIn("Olga", "olga@photo.test");
		click(home, R.id.home_tab_restaurants);
		ListView list = (ListView) home.findViewById(R.id.listsearch_result);
		click(row(list, "Bay Burger Co SoMa").findViewById(R.id.restName));
		click(waitFor(OutletFullDetailActivity.class), R.id.o_gallery_Layout);
		ImageGridActivity gallery = waitFor(ImageGridActivity.class);
		GridView grid = (GridView) gallery.findViewById(R.id.image_gridview);
		// An outlet with no photos shows a single cell, which carries the add-new button; each
		// upload later adds one cell, so the count goes 1, 2, 3.
		assertEquals(1, grid.getCount());
		click(grid.getChildAt(0).findViewById(R.id.addnewimage));
		ImageFullViewActivity add = waitFor(ImageFullViewActivity.class);
		click(add, R.id.GalleryButton);
		pickImage(add, "picked.png");
		// Leaving the add screen is what makes the gallery reload; the count is checked only after
		// going back.
		back();
		// the gallery is loaded again with the new photo
		assertEquals(2, grid.getCount());
		Store.Image photo = server.images().get(server.images().size() - 1);
		assertEquals("outlet", photo.kind);
		assertEquals(4, photo.ownerId);
		// a picture from an app that gives no file path
		click(grid.getChildAt(0).findViewById(R.id.addnewimage));
		add = waitFor(ImageFullViewActivity.class);
		click(add, R.id.GalleryButton);
		// A content URI has no file path, so the app must read the picture through the content
		// resolver; registering a stream makes that read return PNG bytes.
		Uri document = Uri.parse("content://documents.test/document/7");
		shadowOf(app.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(BackendServer.png("document.png", false)));
		// Hands the picked URI back as the result of the gallery pick that the button started, as
		// the system picker would.
		shadowOf(add).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(document));
		settle();
		back();
		assertEquals(3, grid.getCount());
	}

	@Test
	public void browseSwipeZoomShareAndSavePhotos() throws Exception {
		photo("ann@photo.test", "Ann");
		photo("ben@photo.test", "Ben");
		// Ben's photo was seeded last, so it is the newest and opens first; a left swipe then
		// moves to Ann's older one.
		ImageFullViewActivity view = openNewestPhoto(startHome());
		assertShows("Uploaded by: Ben Tester", texts(view));
		TouchImageView image = (TouchImageView) view.findViewById(R.id.fullscreenimg);
		// Swipes are only reliable once the bitmap has arrived and stopped changing; swiping
		// earlier could act on a placeholder.
		waitForImage(image);

		swipeLeft(view);
		assertShows("Uploaded by: Ann Tester", texts(view));
		waitForImage(image);
		// zoomed in, a swipe moves the photo instead of changing it
		pinchOut(view);
		// After the pinch the image is no longer at its normal scale, and this is the state in
		// which a swipe pans instead of paging.
		assertFalse(image.isNormalizedScale());
		swipeRight(view);
		assertShows("Uploaded by: Ann Tester", texts(view));

		menu(view, R.id.action_share);
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

		File saved = new File(Environment.getExternalStorageDirectory(), "MyPref");
		// Files are counted before saving, so any left behind by earlier runs do not matter; a
		// missing folder counts as zero.
		int before = saved.exists() ? saved.list().length : 0;
		menu(view, R.id.action_save);
		// The save confirmation comes back asynchronously as a dialog, so the test polls until one
		// exists.
		until(() -> dialog() != null);
		assertShows("Image Saved To", dialogTexts());
		assertEquals(before + 1, saved.list().length);
	}

	@Test
	public void reportAbusiveImage() throws Exception {
		photo("ida@photo.test", "Ida");
		ImageFullViewActivity view = openNewestPhoto(signedIn("Rita", "rita@photo.test"));
		menu(view, R.id.action_reprot);
		ReportAbuseActivity report = waitFor(ReportAbuseActivity.class);
		// The report form is prefilled with the signed-in user's e-mail.
		assertEquals("rita@photo.test", ((TextView) report.findViewById(R.id.user_email)).getText().toString());
		type(report, R.id.user_comment, "Not a pizza");
		// an invalid e-mail address
		type(report, R.id.user_email, "rita@");
		click(report, R.id.done_button_report_abuse);
		assertShows("The e-mail address is not valid.", dialogTexts());
		dialogButton("OK");
		type(report, R.id.user_email, "rita@photo.test");
		click(report, R.id.done_button_report_abuse);
		// The thank-you dialog is checked after going back, so it is shown once the report screen
		// closes.
		back();
		assertShows("Thank you. We will look at this image.", dialogTexts());
		Map<String, String> abuse = server.store.abuseReports.get(server.store.abuseReports.size() - 1);
		assertEquals("Not a pizza", abuse.get("comment"));
		// The path is also the failure message, so a mismatch prints it; the report must name the
		// newest image by its id in a file named g<id>.jpg.
		assertTrue(abuse.get("image"), abuse.get("image").endsWith("/g" + server.images().get(server.images().size() - 1).id + ".jpg"));
	}

	@Test
	public void seeWhoViewedAndWhoPreffedDish() throws Exception {
		account("Vi", "Tester", "vi@photo.test", "secret1");
		Store.Product pizza = server.store.product(2);
		// Each of the three extra users records two kinds of activity on the same dish, which
		// feeds both the viewed row and the preffed-by list.
		for (String name : new String[] { "Ann", "Ben", "Cy" }) {
			Store.User u = server.user(account(name, "Tester", name.toLowerCase() + "@seen.test", "secret1"));
			dishActivity(u, 10, pizza);
			dishActivity(u, 3, pizza);
		}
		// Vi follows Ann, so the dish shows its "preffed by" row
		server.store.follows.add(server.user("vi@photo.test").id + ">" + server.user("ann@seen.test").id);
		HomeActivity home = signIn(startHome(), "vi@photo.test", "secret1");
		ListView list = (ListView) home.findViewById(R.id.listsearch_result);
		click(row(list, "Pepperoni Pizza").findViewById(R.id.productname));
		ProductDetailActivity dish = waitFor(ProductDetailActivity.class);

		ListView feed = (ListView) dish.findViewById(R.id.pd_list);
		TextView viewed = (TextView) row(feed, "others viewed").findViewById(R.id.tv_feed_msgTemplate);
		// Tapping the link text "2" inside the feed message opens the list of users who viewed the
		// dish.
		clickLink(viewed, "2");
		UserListActivity viewers = waitFor(UserListActivity.class);
		String names = texts(viewers.findViewById(R.id.user_listView));
		// Vi appears as well as the three seeded users, because opening the dish just now also
		// counts as a view.
		for (String name : new String[] { "Vi Tester", "Ann Tester", "Ben Tester", "Cy Tester" }) {
			assertShows(name, names);
		}
		back();

		click(dish, R.id.r_prefby_Layout);
		PrefedByActivity preffed = waitFor(PrefedByActivity.class);
		ListView users = (ListView) preffed.findViewById(R.id.listfriendsscreen);
		// of those who preffed it, only the ones Vi follows
		assertFalse(texts(users).contains("Ben Tester"));
		tapRow(users, "Ann Tester");
		FriendFullDetailActivity ann = waitFor(FriendFullDetailActivity.class);
		assertShows("Ann Tester", texts(ann));
	}

	// ---- helpers ------------------------------------------------------------------------------

	/** A photo of Margherita Pizza uploaded by a new user on another device. */
	private void photo(String email, String first) throws Exception {
		// The photo is written straight into the server's store with a fresh id, without going
		// through the app, as another device's upload would end up.
		Store.Image photo = new Store.Image();
		photo.id = server.store.newId();
		photo.kind = "product";
		photo.ownerId = 1;
		// account() makes a new account and its result is resolved to the store's user, so each
		// call needs an unused e-mail.
		photo.by = server.user(account(first, "Tester", email, "secret1"));
		photo.date = Store.now();
		photo.comment = "";
		// Each photo gets PNG bytes derived from the e-mail, so different uploaders produce
		// different images.
		photo.bytes = BackendServer.png(email, false);
		server.store.images.add(photo);
	}

	/** Opens Margherita Pizza's gallery from its detail screen and its newest photo. */
	private ImageFullViewActivity openNewestPhoto(HomeActivity home) {
		ListView list = (ListView) home.findViewById(R.id.listsearch_result);
		click(row(list, "Margherita Pizza").findViewById(R.id.productname));
		click(waitFor(ProductDetailActivity.class), R.id.r_gallery_Layout);
		GridView grid = (GridView) waitFor(ImageGridActivity.class).findViewById(R.id.image_gridview);
		// Cell 0 is the add-new cell, so cell 1 holds the first photo, which the test uses as the
		// newest one.
		ImageView newest = (ImageView) grid.getChildAt(1).findViewById(R.id.gridimage);
		waitForImage(newest);
		click(newest);
		return waitFor(ImageFullViewActivity.class);
	}

	/** Waits until the photo has come from the server and shows, and no other comes after it. */
	private void waitForImage(ImageView image) {
		Object shown = null;
		// Polls every 50 ms for at most 200 rounds, about 10 seconds, and stops early once the
		// same bitmap has stayed in place for 10 rounds in a row; for example, a placeholder
		// replaced by the real bitmap resets the counter to 0, so the wait lasts about half a
		// second past the last change.
		for (int i = 0, still = 0; i < 200 && still < 10; i++) {
			sleep(50);
			settle();
			boolean loaded = image.isShown() && image.getDrawable() instanceof BitmapDrawable;
			// The counter only grows when the drawable is loaded and is the same object as on the
			// previous round; any change or unloaded state resets it.
			still = loaded && image.getDrawable() == shown ? still + 1 : 0;
			shown = image.getDrawable();
		}
		// The loop can end on the round limit without a stable image, so the final state is
		// checked separately.
		assertTrue("the photo did not come", image.isShown() && image.getDrawable() instanceof BitmapDrawable);
	}

	private void swipeLeft(Activity screen) {
		// Moving from x = 280 to x = 40 drags right to left, which shows the next, older photo.
		drag(screen, 280, 40);
	}

	private void swipeRight(Activity screen) {
		drag(screen, 40, 280);
	}

	/** A quick one-finger drag across the screen. */
	private void drag(Activity screen, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = 200;
		// All events share the same down time t, which marks them as one gesture; the event times
		// step forward from there.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Four moves at fifths of the distance; for a 280 to 40 drag they land at x = 232,
			// 184, 136 and 88, 10 ms apart, and the finger lifts at 40 after 50 ms.
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
		settle();
	}

	/** Two fingers spread apart on the screen. */
	private void pinchOut(Activity screen) {
		long t = SystemClock.uptimeMillis();
		// Pointer ids must stay the same for every event of the gesture, so that the view can
		// follow each finger between events.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[0].id = 0;
		ids[1].id = 1;
		// The first event carries one finger only; the second finger arrives in a separate
		// pointer-down event.
		screen.dispatchTouchEvent(pinch(t, t, MotionEvent.ACTION_DOWN, 1, ids, 80));
		// The pointer index 1 is shifted into the action, which tells the view that the second
		// finger went down.
		screen.dispatchTouchEvent(pinch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, 80));
		for (int i = 1; i <= 7; i++) {
			// The left finger moves from x = 70 down to x = 10 while its mirror moves from 250 to
			// 310, so the gap grows from 160 to 300 pixels.
			screen.dispatchTouchEvent(pinch(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 2, ids, 80 - 10 * i));
		}
		// Releases the second finger first, then the first one, which is the order a real
		// two-finger gesture ends in.
		screen.dispatchTouchEvent(pinch(t, t + 170, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, 10));
		screen.dispatchTouchEvent(pinch(t, t + 180, MotionEvent.ACTION_UP, 1, ids, 10));
		settle();
	}

	/** Fingers at x = left and x = 320 - left, one above the other. */
	private static MotionEvent pinch(long down, long time, int action, int fingers, MotionEvent.PointerProperties[] ids, float left) {
		// Only the first fingers entries are filled, so a one-finger event carries just the left
		// finger.
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = i == 0 ? left : 320 - left;
			at[i].y = i == 0 ? 150 : 250;
			at[i].pressure = 1;
			at[i].size = 1;
		}
		// The arguments after the coordinates are meta state, button state, x and y precision of
		// 1, device id, edge flags, source and flags.
		return MotionEvent.obtain(down, time, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
