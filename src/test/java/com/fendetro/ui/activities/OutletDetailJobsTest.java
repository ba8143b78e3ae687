/*
 * Drives the outlet detail screen and a restaurant row's popup menu through the app's UI, then
 * checks both what the screens show and what the backend store recorded. Each test reaches the
 * outlet through restaurants, which switches home to the restaurants tab, and openOutlet, which
 * taps the outlet's row and waits for the detail screen; the row-menu tests act on the list
 * directly instead. Signed-out tests create an account first and log in when the app asks, so the
 * store entry checked afterwards belongs to that account. The store checks assume store outlet 1
 * is the outlet named by OUTLET.
 */
package com.fendetro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.fendetro.R;

import backend.BackendServer;
import backend.Store;

/**
 * The outlet detail screen and the outlet jobs of a restaurant row's menu: view an outlet, check
 * in there or from its row (shared on Facebook), list my check-ins, open its menu and gallery,
 * follow and unfollow it (signed out: after a login).
 */
public class OutletDetailJobsTest extends AppTest {

	/**
	 * Row, dialog and feed texts are matched against this name, so it must equal the name the
	 * backend serves for store outlet 1.
	 */
	private static final String OUTLET = "Golden Gate Pizza Mission";

	@Test
	public void viewOutletFromRestaurantRow() {
		OutletFullDetailActivity detail = openOutlet(restaurants(startHome()));
		String shown = texts(detail);
		assertShows("2170 Mission St, Mission District, San Francisco", shown);
		assertShows("0.89 mi", shown);
		// its feed: the outlet's deal
		assertShows(OUTLET + " offers Two Margheritas for one", shown);
	}

	@Test
	public void checkInThere() throws Exception {
		OutletFullDetailActivity detail = openOutlet(restaurants(signedIn("Cleo", "cleo@outlet.test")));
		click(detail, R.id.od_checkin_button);
		assertShows("Checked-in @ " + OUTLET, dialogTexts());
		TextView button = (TextView) detail.findViewById(R.id.od_checkin_button);
		assertEquals("Checked-in", button.getText().toString());
		// The button must be disabled after the check-in, not only relabelled.
		assertFalse(button.isEnabled());
		// Confirms the tap reached the backend, not just the screen.
		assertTrue(server.store.checkedInToday(server.user("cleo@outlet.test"), server.store.outlet(1)));
	}

	@Test
	public void checkInSignedOutLogsInFirst() throws Exception {
		account("Otto", "Tester", "otto@outlet.test", "secret1");
		OutletFullDetailActivity detail = openOutlet(restaurants(startHome()));
		click(detail, R.id.od_checkin_button);
		// Signed out, the check-in tap asks for a login first; the check-in still goes through
		// afterwards, as the dialog and store checks show.
		logInWhenAsked("otto@outlet.test", "secret1");
		assertShows("Checked-in @ " + OUTLET, dialogTexts());
		assertTrue(server.store.checkedInToday(server.user("otto@outlet.test"), server.store.outlet(1)));
	}

	@Test
	public void openMenuAndGallery() throws Exception {
		// The photo goes straight into the store before the screen opens, so the gallery has
		// exactly one outlet image; ownerId 1 ties it to the outlet.
		Store.Image photo = new Store.Image();
		photo.id = server.store.newId();
		photo.kind = "outlet";
		photo.ownerId = 1;
		photo.by = server.user(account("Gil", "Tester", "gil@outlet.test", "secret1"));
		photo.date = Store.now();
		photo.bytes = BackendServer.png("pizza", false);
		server.store.images.add(photo);
		OutletFullDetailActivity detail = openOutlet(restaurants(startHome()));
		click(detail, R.id.o_menu_Layout);
		ListView menu = (ListView) detail.findViewById(R.id.od_list);
		// the sections open on a tap
		click(row(menu, "Pizza").findViewById(R.id.menu_header));
		// The expected text runs through the first item's name, description and price, then the
		// next item's name.
		assertShows("Margherita Pizza | Tomato, mozzarella and basil | 12.50 | Pepperoni Pizza", texts(menu));
		assertShows("Desserts", texts(menu));
		click(detail, R.id.o_gallery_Layout);
		GridView grid = (GridView) waitFor(ImageGridActivity.class).findViewById(R.id.image_gridview);
		// Makes Robolectric lay out the adapter's cells; without it getChildCount would not count
		// them.
		shadowOf(grid).populateItems();
		// the add-a-photo cell, then the photo
		assertEquals(2, grid.getChildCount());
	}

	@Test
	public void checkInFromRowSharesItAndListMyCheckIns() throws Exception {
		// a Facebook account, which may share on Facebook
		click(login(startHome()), R.id.btnLoginwithF);
		click(waitFor(TermsOfServiceActivity.class), R.id.btnTermsAccept);
		back();
		HomeActivity home = waitFor(HomeActivity.class);
		leftMenu(home, R.id.fb_share_toggle);
		click(home, R.id.home_menu_button);
		// The post count is read before the check-in, so the post it makes is found at index posts
		// whatever earlier tests added to Request.FEED_POSTS.
		int posts = Request.FEED_POSTS.size();
		rowMenu(restaurants(home), OUTLET, R.id.action_checkin);
		assertShows("Checked-in @ " + OUTLET, dialogTexts());
		dialogButton("OK");
		// The shared text joins the outlet name with its street and city, a shorter address than
		// the detail screen shows.
		assertEquals("I just checked in at " + OUTLET + ", 2170 Mission St, San Francisco.",
				Request.FEED_POSTS.get(posts).getString("name"));
		leftMenu(home, R.id.my_checkins_Layout);
		assertShows(OUTLET + " | 2170 Mission St", texts(waitFor(CheckInActivity.class)));
	}

	@Test
	public void followAndUnfollowRestaurant() throws Exception {
		account("Finn", "Tester", "finn@outlet.test", "secret1");
		ListView list = restaurants(startHome());
		// The store keeps a follow as user id, ">" and outlet id; for user id 7 the key is "7>1".
		String follow = server.user("finn@outlet.test").id + ">1";
		// The menu title follows the follow state, so it is checked before, between and after the
		// two taps.
		assertEquals("Follow", openRowMenu(list, OUTLET).findItem(R.id.action_follow).getTitle().toString());
		rowMenu(list, OUTLET, R.id.action_follow);
		// Only the first tap asks for a login; the unfollow tap below runs signed in.
		logInWhenAsked("finn@outlet.test", "secret1");
		assertTrue(server.store.outletFollows.contains(follow));
		assertEquals("Unfollow", openRowMenu(list, OUTLET).findItem(R.id.action_follow).getTitle().toString());
		rowMenu(list, OUTLET, R.id.action_follow);
		assertFalse(server.store.outletFollows.contains(follow));
		assertEquals("Follow", openRowMenu(list, OUTLET).findItem(R.id.action_follow).getTitle().toString());
	}

	// ---- helpers ------------------------------------------------------------------------------

	/** Shows the restaurants tab and returns its result list. */
	private ListView restaurants(HomeActivity home) {
		click(home, R.id.home_tab_restaurants);
		return (ListView) home.findViewById(R.id.listsearch_result);
	}

	/** Taps the outlet's name in its row and returns the detail screen the app opens. */
	private OutletFullDetailActivity openOutlet(ListView list) {
		click(row(list, OUTLET).findViewById(R.id.restName));
		OutletFullDetailActivity detail = waitFor(OutletFullDetailActivity.class);
		// Failing here points at a wrong row or screen before later checks run.
		assertShows(OUTLET, texts(detail));
		return detail;
	}
}
