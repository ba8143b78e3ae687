/*
 * Exercises the dish detail screen against the in-process backend: each test opens a dish from the
 * home search list through openDish, acts on the detail screen, and then checks both the visible
 * text and the server's store. The pref tests seed or expect pref entries for numbered store
 * products, and signing in is either done in advance or forced by a pref attempt made while signed
 * out.
 */
package com.fendetro.ui.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.ListView;

import com.fendetro.R;

import backend.Store;

/**
 * The dish detail screen: view a dish from its search row, un-pref it, see who preffed it and
 * where it is served; preffing it while signed out logs in first.
 */
public class ProductDetailJobsTest extends AppTest {

	@Test
	public void viewDishFromDishRow() {
		ProductDetailActivity detail = openDish(startHome(), "Cappuccino");
		String shown = texts(detail);
		assertShows("Mission Brew", shown);
		assertShows("Espresso with steamed milk", shown);
		// Nobody has preffed this dish on a fresh store, so its count shows zero.
		assertShows("0 Prefs", shown);
	}

	@Test
	public void unprefPreffedDish() throws Exception {
		HomeActivity home = signedIn("Una", "una@dish-detail.test");
		Store.User me = server.user("una@dish-detail.test");
		// Seeds a pref for product 2 on the server before the screen opens, so the detail screen
		// loads it as already preffed.
		dishActivity(me, 3, server.store.product(2));
		ProductDetailActivity detail = openDish(home, "Pepperoni Pizza");
		click(detail, R.id.r_unpref_Layout);
		assertShows("Pepperoni Pizza has been removed from your prefs.", dialogTexts());
		assertFalse(server.store.isPref(me, server.store.product(2)));
		// Un-preffing swaps the two layouts: the unpref row hides and the pref row shows again.
		assertFalse(detail.findViewById(R.id.r_unpref_Layout).isShown());
		assertTrue(detail.findViewById(R.id.pd_pref_Layout).isShown());
	}

	@Test
	public void whoPreffedItAndWhereItIsServed() throws Exception {
		HomeActivity home = signedIn("Wes", "wes@dish-detail.test");
		Store.User friend = server.user(account("Flora", "Friend", "flora@dish-detail.test", "secret1"));
		// The follow entry is Wes's id, then '>', then the friend's id, which makes the friend's
		// pref show on Wes's preffed-by list.
		server.store.follows.add(server.user("wes@dish-detail.test").id + ">" + friend.id);
		dishActivity(friend, 3, server.store.product(1));
		ProductDetailActivity detail = openDish(home, "Margherita Pizza");
		click(detail, R.id.r_prefby_Layout);
		assertShows("Flora Friend", texts(waitFor(PrefedByActivity.class)));
		back();
		click(detail, R.id.r_servedat_Layout);
		String servedAt = texts(waitFor(OutletListActivity.class));
		assertShows("Golden Gate Pizza Mission", servedAt);
		assertShows("Golden Gate Pizza Marina", servedAt);
		assertShows("Golden Gate Pizza Oakland", servedAt);
	}

	@Test
	public void prefSignedOutLogsInFirst() throws Exception {
		account("Lars", "Tester", "lars@dish-detail.test", "secret1");
		ProductDetailActivity detail = openDish(startHome(), "Tiramisu");
		// Tapping pref while signed out opens login first; the pref is carried out only after the
		// login succeeds.
		click(detail, R.id.pd_pref_Layout);
		logInWhenAsked("lars@dish-detail.test", "secret1");
		assertShows("Tiramisu has been prefed", dialogTexts());
		// Product 3 is expected to be the Tiramisu opened above.
		assertTrue(server.store.isPref(server.user("lars@dish-detail.test"), server.store.product(3)));
		assertTrue(detail.findViewById(R.id.r_unpref_Layout).isShown());
	}

	// ---- helpers ------------------------------------------------------------------------------

	/** Taps the dish's name in its row of the dish search and returns the detail screen. */
	private ProductDetailActivity openDish(HomeActivity home, String dish) {
		ListView list = (ListView) home.findViewById(R.id.listsearch_result);
		click(row(list, dish).findViewById(R.id.productname));
		ProductDetailActivity detail = waitFor(ProductDetailActivity.class);
		// Fails early if the tapped row opened a different dish.
		assertShows(dish, texts(detail));
		return detail;
	}
}
