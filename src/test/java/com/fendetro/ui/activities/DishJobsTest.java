/*
 * Robolectric tests drive the app's dish and outlet screens against an in-process backend, then
 * check both what the screens show and what `server.store` recorded. Each test starts from
 * `HomeActivity`, signed in or out, and reaches the other screens through row menus, the left menu
 * and clicks. The `pref` and `review` helpers write `Store.Activity` records straight into the
 * store, so the app sees them only on its next fetch, as if made on another device. `dosaDish`
 * grows the menu of outlet 6 so that paging and refresh have new rows to find.
 */
package com.fendetro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fendetro.R;

import backend.Store;

/**
 * Dishes and outlets: pref a dish, choose favourite categories and dishes, the prefs list, write
 * and read reviews, rate an outlet.
 */
public class DishJobsTest extends AppTest {

	/** The colour of a preffed dish's name in the home list. */
	private static final int PREFFED = Color.parseColor("#C29829");

	/**
	 * Starting signed out, the pref action first asks for a login and then carries on. The test
	 * checks three results: the dialog, the row name turning `PREFFED`, and the store holding the
	 * pref of product 2, the dish this row shows.
	 */
	@Test
	public void prefDishLoggedOutLogsInFirst() throws Exception {
		account("Lou", "Tester", "lou@dish.test", "secret1");
		HomeActivity home = startHome();
		ListView list = (ListView) home.findViewById(R.id.listsearch_result);
		rowMenu(list, "Pepperoni Pizza", R.id.action_pref_it);
		logInWhenAsked("lou@dish.test", "secret1");
		assertShows("Pepperoni Pizza has been prefed", dialogTexts());
		assertEquals(PREFFED, name(list, "Pepperoni Pizza").getCurrentTextColor());
		assertTrue(server.store.isPref(server.user("lou@dish.test"), server.store.product(2)));
	}

	@Test
	public void prefDishAlreadyPreffed() throws Exception {
		HomeActivity home = signedIn("Ada", "ada@dish.test");
		ListView list = (ListView) home.findViewById(R.id.listsearch_result);
		// preffed meanwhile on another device: the list still offers the pref
		pref(server.user("ada@dish.test"), server.store.product(3), 1);
		rowMenu(list, "Tiramisu", R.id.action_pref_it);
		assertShows("You have already preffed Tiramisu.", dialogTexts());
		assertEquals(PREFFED, name(list, "Tiramisu").getCurrentTextColor());
		// Once the app knows the dish is preffed, its row menu hides the pref item.
		assertFalse(openRowMenu(list, "Tiramisu").findItem(R.id.action_pref_it).isVisible());
	}

	@Test
	public void chooseFavouriteCategoriesThenDishes() throws Exception {
		HomeActivity home = signedIn("Cat", "cat@dish.test");
		leftMenu(home, R.id.fb_connectivity_Layout);
		click(waitFor(BrowseFacebookActivity.class), R.id.setting_button);
		SettingActivity settings = waitFor(SettingActivity.class);
		click(settings, R.id.mypreferencizeRLayout);
		PreferencizeActivity categories = waitFor(PreferencizeActivity.class);
		GridView grid = (GridView) categories.findViewById(R.id.preferencize_GalleryImage);
		// The grid shows six categories, and Next stays disabled until at least one is tapped.
		assertEquals(6, grid.getCount());
		assertFalse(categories.findViewById(R.id.preferencize_next_button).isEnabled());
		// Grid positions are 0-based while the check at the end expects category ids 3 and 4. So
		// position 2 maps to id 3 and position 3 maps to id 4.
		tapCell(grid, 2); // Indian
		tapCell(grid, 3); // Desserts
		click(categories, R.id.preferencize_next_button);

		PreferedDishesActivity dishes = waitFor(PreferedDishesActivity.class);
		ListView list = (ListView) dishes.findViewById(R.id.listview_prefered_dishes);
		assertShows("Tiramisu", texts(list));
		// Done needs a newly chosen dish
		assertFalse(dishes.findViewById(R.id.prefered_dishes_done_button).isEnabled());
		// Changing the location to New York reloads the dish list, which is why Butter Chicken
		// only shows after this step.
		click(dishes, R.id.prefered_dishes_loc_button);
		SearchCity city = waitFor(SearchCity.class);
		type(city, R.id.city_serchbox, "New");
		tapRow((ListView) city.findViewById(R.id.city_search_list), "New York, NY");
		back();
		assertShows("Butter Chicken", texts(list));
		// Tapping the row marks Mango Lassi as newly chosen, and that is what enables Done.
		click(row(list, "Mango Lassi").findViewById(R.id.listrowlayout));
		click(dishes, R.id.prefered_dishes_done_button);
		back();
		back();
		// Back is pressed three times because the settings, settings-list and Facebook screens
		// each need one press before the screen under test shows again.
		assertScreen(BrowseFacebookActivity.class, back());
		assertShows("1 dish has been added to your prefs.", dialogTexts());
		Store.User cat = server.user("cat@dish.test");
		assertEquals(new HashSet<Integer>(Arrays.asList(3, 4)), cat.prefCategories);
		// Product 9 is the Mango Lassi picked above.
		assertTrue(server.store.isPref(cat, server.store.product(9)));
	}

	@Test
	public void myPrefsListPagesRefreshSortAndDirections() throws Exception {
		HomeActivity home = signedIn("Pat", "pat@dish.test");
		Store.User pat = server.user("pat@dish.test");
		// a day a pref, Margherita Pizza first: 21 prefs, one more than a page
		for (int id = 1; id <= 15; id++) {
			pref(pat, server.store.product(id), id);
		}
		String[] more = { "Rava Idli", "Onion Uttapam", "Medu Vada", "Kesari Bath", "Pongal", "Set Dosa" };
		for (int k = 0; k < more.length; k++) {
			pref(pat, dosaDish(more[k]), 16 + k);
		}
		leftMenu(home, R.id.my_prefrecnes_Layout);
		PrefsActivity prefs = waitFor(PrefsActivity.class);
		ListView list = (ListView) prefs.findViewById(R.id.listprefsscreen);
		// The `rows` helper leaves out header and footer views, so the count is only the prefs.
		assertEquals(20, rows(list));
		// the second page comes when the list is scrolled to its end
		list.setSelection(list.getCount() - 1);
		settle();
		assertEquals(21, rows(list));

		click(prefs, R.id.bydate_tab);
		assertEquals("Set Dosa", firstName(list));
		click(prefs, R.id.byname_tab);
		assertEquals("Aromatherapy Massage", firstName(list));

		// directions to the nearest outlet serving it
		click(row(list, "Tiramisu").findViewById(R.id.preflist_distance));
		Intent maps = shadowOf(app).getNextStartedActivity();
		assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
		assertShows("daddr=37.762,-122.4194", maps.getDataString());

		// preffed meanwhile on another device
		pref(pat, dosaDish("Neer Dosa"), 28);
		pullToRefresh(list);
		assertShows("Neer Dosa", texts(list));
	}

	@Test
	public void writeReviewOfDish() throws Exception {
		HomeActivity home = signedIn("Rob", "rob@dish.test");
		ListView list = (ListView) home.findViewById(R.id.listsearch_result);
		rowMenu(list, "Cappuccino", R.id.action_review);
		RefEventActivity review = waitFor(RefEventActivity.class);
		// a blank comment keeps the button disabled
		type(review, R.id.refcomment_box, "   ");
		assertFalse(review.findViewById(R.id.button_refevent).isEnabled());
		type(review, R.id.refcomment_box, "Rich and smooth");
		click(review, R.id.button_refevent);
		assertTrue(review.isFinishing());
		// Type 7 is the review type, the same one the `review` helper writes.
		assertEquals("Rich and smooth", server.store.activities(server.user("rob@dish.test"), 7).get(0).comment);
		back();
		// the last review comes back when the dish is reviewed again
		rowMenu(list, "Cappuccino", R.id.action_review);
		// Opening the review screen for the same dish again fills the box with the user's last
		// comment.
		assertEquals("Rich and smooth", ((TextView) waitFor(RefEventActivity.class).findViewById(R.id.refcomment_box)).getText().toString());
	}

	@Test
	public void readMyReviewsAndDishReviews() throws Exception {
		account("Otto", "Tester", "otto@dish.test", "secret1");
		HomeActivity home = signedIn("Rae", "rae@dish.test");
		review(server.user("otto@dish.test"), 13, "Too milky");
		review(server.user("rae@dish.test"), 13, "Rich and smooth");
		leftMenu(home, R.id.my_reviews_Layout);
		UserReviewActivity mine = waitFor(UserReviewActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.listreviewscreen);
		assertShows("Reviewd: Cappuccino @ Mission Brew | \"Rich and smooth\"", texts(list));
		assertFalse(texts(list).contains("Too milky"));
		tapRow(list, "Reviewd: Cappuccino @ Mission Brew");
		ProductDetailActivity dish = waitFor(ProductDetailActivity.class);
		click(dish, R.id.r_review_Layout);
		UserReviewActivity dishReviews = waitFor(UserReviewActivity.class);
		String texts = texts(dishReviews.findViewById(R.id.listreviewscreen));
		assertShows("You Wrote: | \"Rich and smooth\"", texts);
		assertShows("Otto Tester Writes: | \"Too milky\"", texts);
	}

	@Test
	public void rateOutlet() throws Exception {
		HomeActivity home = signedIn("Ray", "ray@dish.test");
		click(home, R.id.home_tab_restaurants);
		ListView list = (ListView) home.findViewById(R.id.listsearch_result);
		rowMenu(list, "Bay Burger Co", R.id.action_rate_it);
		OutletRatingActivity rating = waitFor(OutletRatingActivity.class);
		// all ratings zero
		click(rating, R.id.rat_button);
		assertShows("Please rate at least one category.", dialogTexts());
		dialogButton("OK");
		((RatingBar) rating.findViewById(R.id.cat1_rat)).setRating(4);
		((RatingBar) rating.findViewById(R.id.cat3_rat)).setRating(2);
		click(rating, R.id.rat_button);
		assertShows("Thank you for your rating.", dialogTexts());
		int ray = server.user("ray@dish.test").id;
		// Ratings are keyed as user id, then 4, then category number, joined by `>`. For user id
		// 12 and category 1 the key is "12>4>1", which holds 4. Category 2 was never rated, so it
		// has no entry.
		assertEquals(Integer.valueOf(4), server.store.ratings.get(ray + ">4>1"));
		assertEquals(null, server.store.ratings.get(ray + ">4>2"));
		assertEquals(Integer.valueOf(2), server.store.ratings.get(ray + ">4>3"));
	}

	// ---- helpers ------------------------------------------------------------------------------

	/** A pref of the user's on the given day of May 2013, made on another device. */
	private void pref(Store.User user, Store.Product dish, int day) {
		Store.Activity pref = new Store.Activity();
		// Type 3 marks a pref.
		pref.type = 3;
		pref.user = user;
		pref.product = dish;
		// `%02d` pads the day to two digits, so day 5 becomes 05 and the times sort as text in day
		// order.
		pref.time = String.format("2013-05-%02d 10:00:00", day);
		server.store.add(pref);
	}

	/** A review of the user's, written on another device. */
	private void review(Store.User user, int dish, String comment) {
		Store.Activity review = new Store.Activity();
		review.type = 7;
		review.user = user;
		review.product = server.store.product(dish);
		review.comment = comment;
		server.store.add(review);
	}

	/** A new dish of Namma Dosa, served in Bengaluru only (out of the San Francisco searches). */
	private Store.Product dosaDish(String name) {
		Store.Product dish = new Store.Product();
		// The id is 100 plus the current product count. Each call adds one product, so
		// back-to-back calls get back-to-back ids, for example 115 and then 116 when the store
		// starts with 15 products.
		dish.id = 100 + server.store.products.size();
		dish.vendor = server.store.vendor(4);
		dish.category = server.store.category(3);
		dish.name = name;
		dish.description = name;
		dish.created = "2013-01-01 10:00:00";
		server.store.products.add(dish);
		Store.Offer offer = new Store.Offer();
		offer.outlet = server.store.outlet(6);
		offer.product = dish;
		offer.price = 90;
		// Attaching the offer to outlet 6 is what makes the dish served somewhere. Without it, no
		// outlet lists the dish.
		offer.outlet.offers.add(offer);
		return dish;
	}

	/** The number of rows a list shows, its header and footer rows aside. */
	private static int rows(ListView list) {
		// The count excludes list chrome such as the pull-to-refresh header and the loading
		// footer.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String firstName(ListView list) {
		// `populateItems` makes the list build its child views. Child 0 is a header when there is
		// one, so the first data row sits at index `getHeaderViewsCount()`.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.productname_pref)).getText().toString();
	}

	/** Taps a cell of a grid. */
	private void tapCell(GridView grid, int position) {
		// `getChildAt` counts only visible children, so the adapter position is shifted by the
		// first visible position.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
		settle();
	}

	private TextView name(ListView list, String text) {
		return (TextView) row(list, text).findViewById(R.id.productname);
	}
}
