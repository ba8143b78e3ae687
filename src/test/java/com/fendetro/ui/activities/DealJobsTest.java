/*
 * Robolectric tests that drive the app's deal screens the way a user does, through the AppTest
 * helpers, against the backend replacement's seed data and the San Francisco location fix that
 * AppTest sets. Each test starts from the home screen, reaches the deals list through the left
 * menu or an outlet page, and opens screens only through waitFor, which fails if the app opens a
 * different screen first. Checks read either the visible texts of a screen, list or dialog, or the
 * backend's store, where coupons and redemptions are kept under the user's id, ">" and the deal's
 * id.
 */
package com.fendetro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;

/**
 * The deal jobs: browsing deals near the device, at a place and at an outlet, and viewing and
 * redeeming one.
 */
public class DealJobsTest extends AppTest {

	@Test
	public void browsesDealsNearbyAndAtAPlaceAndAsksForSocialFollowUp() {
		// No place is searched yet, so this first load lists the deals near the device's location
		// fix.
		DealsActivity deals = openDeals(startHome());
		ListView list = (ListView) deals.findViewById(R.id.deals_other_list);
		// grouped by source (MyPref, Partners, yipit), each group under its banner
		assertShows("Two Margheritas for one | @ Golden Gate Pizza Mission | Free shake with any burger | @ Bay Burger Co SoMa"
				+ " | Coffee happy hour | @ Mission Brew Valencia", texts(list));
		// Each of the three sources has one deal here, so every row heads its own group and must
		// show the banner image.
		for (String title : new String[] { "Two Margheritas for one", "Free shake with any burger", "Coffee happy hour" }) {
			assertEquals(View.VISIBLE, row(list, title).findViewById(R.id.banner_dealer_image).getVisibility());
		}
		searchDeals(deals, "New York");
		// An exact match proves the list was replaced, not extended; the trailing " | " is the
		// separator texts() puts after every text.
		assertEquals("Curry night | @ Hudson Curry House Midtown | ", texts(list));
		searchDeals(deals, "Bengaluru");
		// That is the third load, one short of the follow-up prompt, so no screen has been started
		// yet.
		assertNull(shadowOf(app).peekNextStartedActivity());
		// the fourth load asks the user to rate, like and share the app
		searchDeals(deals, "San Francisco");
		SocialActivity social = waitFor(SocialActivity.class);
		click(social, R.id.followup_btndontask);
		// Returns to the deals list, which is needed because the following searches type into it.
		back();
		// These are loads five to eight; after "don't ask" none of them may start the prompt
		// again.
		for (int i = 0; i < 4; i++) {
			searchDeals(deals, "Oakland");
		}
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void browsesDealsAtAnOutletAndOpensTheFooterPage() {
		HomeActivity home = startHome();
		click(home, R.id.home_tab_restaurants);
		ListView restaurants = (ListView) home.findViewById(R.id.listsearch_result);
		click(row(restaurants, "Mission Brew Valencia").findViewById(R.id.restName));
		OutletFullDetailActivity outlet = waitFor(OutletFullDetailActivity.class);
		click(outlet, R.id.o_dealshere_Layout);
		DealsActivity deals = waitFor(DealsActivity.class);
		// Exact equality: the outlet's deal list holds only its own deal.
		assertEquals("Coffee happy hour | @ Mission Brew Valencia | ", texts(deals.findViewById(R.id.deals_other_list)));
		click(deals, R.id.deals_footer);
		waitFor(WebViewActivity.class);
	}

	@Test
	public void viewsADealRedeemsItCallsVisitsAndSharesIt() throws Exception {
		DealsInfoActivity deal = openDeal(signedIn("Dee", "dee@deals.test"), null, "Two Margheritas for one");
		assertShows("Two Margheritas for one | @ 2170 Mission St | Mission District, San Francisco, California - 94110 |  4155550101"
				+ " | Buy one Margherita Pizza and get the second free | Tap to redeem", texts(deal));
		click(deal, R.id.redeem_button);
		// The app shows the coupon code that the backend made for this user and deal 1, the same
		// id the share screen gets below.
		String code = server.store.coupons.get(server.user("dee@deals.test").id + ">1");
		assertShows("Your coupon code is: " + code, dialogTexts());
		assertTrue(server.store.redeemed.contains(server.user("dee@deals.test").id + ">1"));
		dialogButton("OK");

		click(deal, R.id.call_button);
		assertShows("Call Golden Gate Pizza Mission @ 4155550101 ?", dialogTexts());
		dialogButton("Yes");
		// Taking the call intent here matters: otherwise the next waitFor would find it first and
		// fail.
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4155550101", call.getDataString());

		menu(deal, R.id.action_visit);
		assertEquals("1", waitFor(OutletFullDetailActivity.class).getIntent().getStringExtra("OUTLET_ID"));
		// Back to the deal screen, whose options menu is used next.
		back();
		menu(deal, R.id.action_share);
		assertEquals("1", waitFor(SharingActivity.class).getIntent().getStringExtra("DEAL_ID"));
	}

	@Test
	public void redeemsWithTheOutletsCode() throws Exception {
		HomeActivity home = signedIn("Cody", "cody@deals.test");
		// mode 2: the outlet's code alone; a blank code keeps the dialog open
		DealsInfoActivity deal = openDeal(home, null, "Free shake with any burger");
		assertShows("Tap to enter your coupon code!", texts(deal));
		click(deal, R.id.redeem_button);
		enterCode(" ");
		assertShows("Enter your coupon code to redeem the offer!", dialogTexts());
		enterCode("BURGER42");
		assertShows("The deal \"Free shake with any burger\" has been redeemed. Enjoy!", dialogTexts());
		dialogButton("OK");
		// Two Backs close the deal and the deals list, so openDeal can open the list again from
		// the home screen's left menu.
		back();
		back();
		// mode 3: tap to redeem gives the app's coupon code, then the outlet's code completes it
		deal = openDeal(home, "New York", "Curry night");
		click(deal, R.id.redeem_button);
		String code = server.store.coupons.get(server.user("cody@deals.test").id + ">3");
		assertShows("Your MyPref coupon code is " + code + ".\nPlease enter the code you have to redeem the offer!", dialogTexts());
		enterCode("CURRY20");
		assertShows("The deal \"Curry night\" has been redeemed. Enjoy!", dialogTexts());
		assertTrue(server.store.redeemed.contains(server.user("cody@deals.test").id + ">3"));
	}

	@Test
	public void redeemingWithoutLocationOpensTheNoLocationHelp() throws Exception {
		HomeActivity home = signedIn("Nell", "nell@deals.test");
		DealsInfoActivity deal = openDeal(home, null, "Two Margheritas for one");
		noLocation();
		// noLocation only clears the device's providers; the fix the app already stored in memory
		// must be cleared too.
		MainApplication.latitude = null;
		MainApplication.longitude = null;
		click(deal, R.id.redeem_button);
		HelpActivity help = waitFor(HelpActivity.class);
		assertTrue(help.findViewById(R.id.txt_nolocation_message).isShown());
		// The redemption was stopped before reaching the backend, so no record exists for deal 1.
		assertFalse(server.store.redeemed.contains(server.user("nell@deals.test").id + ">1"));
	}

	// ---- helpers ------------------------------------------------------------------------------

	private DealsActivity openDeals(HomeActivity home) {
		leftMenu(home, R.id.deals_nearby_Layout);
		return waitFor(DealsActivity.class);
	}

	private void searchDeals(DealsActivity deals, String place) {
		type(deals, R.id.searchLocationEdt_deals, place);
		// Pressing the search key is what starts the load; typing alone does not.
		search(deals, R.id.searchLocationEdt_deals);
	}

	/** Opens the deal with the given title from the deals near the place (or the device). */
	private DealsInfoActivity openDeal(HomeActivity home, String place, String title) {
		DealsActivity deals = openDeals(home);
		if (place != null) {
			searchDeals(deals, place);
		}
		click(row((ListView) deals.findViewById(R.id.deals_other_list), title).findViewById(R.id.dealsRowLayout));
		return waitFor(DealsInfoActivity.class);
	}

	/** Types the code into the code-entry dialog and submits it. */
	private void enterCode(String code) {
		((TextView) dialog().findViewById(R.id.delas_redeemcode_edt)).setText(code);
		// The text is set directly on the dialog's field, without type(); the click on Submit then
		// settles the app's requests.
		dialogButton("Submit");
	}
}
