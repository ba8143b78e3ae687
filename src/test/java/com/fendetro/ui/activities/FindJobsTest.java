package com.fendetro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;

import backend.Store;

/**
 * Finding food and places: the dish and restaurant searches of the home
 * screen with their filters, suggestions, featured strip and pages, the map page, the lists of
 * outlets, directions and calls, the outlet and dish screens, and the suggestions of a new
 * restaurant and of a correction.
 */
public class FindJobsTest extends AppTest {

	/** Bagel places opened in New York for the page tests, one chain each. */
	private static final int BAGEL_SHOPS = 21;
	private static boolean bagelsOpen;

	@Test
	public void searchDishesNearAPlaceWithTheFilterSuggestionsAndFeaturedStrip() {
		HomeActivity home = startHome();
		click(home, R.id.advanced_search);
		type(home, R.id.max_price, "10");
		click(home, R.id.by_tab2);
		click(home, R.id.btn_done);
		assertFalse(home.findViewById(R.id.rlay_adv_search_main).isShown());
		// the cheapest first, none above the maximum
		assertTrue(results(home), results(home).startsWith("Blueberry Muffin"));
		assertFalse(results(home).contains("Margherita Pizza"));
		click(home, R.id.advanced_search);
		click(home, R.id.btn_clearall);
		click(home, R.id.btn_done);
		assertTrue(results(home), results(home).startsWith("Margherita Pizza"));

		click(tile(home, "Burgers"));
		assertEquals("Burgers", home.getSearchText());
		assertShows("Classic Cheeseburger", results(home));
		assertFalse(results(home).contains("Margherita Pizza"));

		// the device's city goes into the suggestions' address
		MainApplication.setCurrentLocation("San Francisco");
		type(home, R.id.home_search_text, "piz");
		tapSuggestion(home, "Pizza");
		type(home, R.id.searchLocationEdt_home, "Oak");
		tapSuggestion(home, "Oakland, CA");
		assertShows("Margherita Pizza | @ Golden Gate Pizza", results(home));
		// the distance to the Oakland branch
		assertShows("0.11 mi", results(home));
	}

	@Test
	public void dishFilterRefusesAMaximumPriceBelowTheMinimum() {
		HomeActivity home = startHome();
		click(home, R.id.advanced_search);
		type(home, R.id.min_price, "14");
		type(home, R.id.max_price, "10");
		click(home, R.id.btn_done);
		assertShows(home.getString(R.string.Error_Price), dialogTexts());
		assertShows("Margherita Pizza", results(home));
	}

	@Test
	public void dishResultsComeInPages() {
		HomeActivity home = startHome();
		bagelShops();
		searchAt(home, "bagel", "New York");
		assertShows("Bagel 01", results(home));
		assertFalse(home.findViewById(R.id.previous).isShown());
		click(home, R.id.next);
		assertShows("Bagel 21", results(home));
		assertFalse(results(home).contains("Bagel 01"));
		click(home, R.id.previous);
		assertShows("Bagel 01", results(home));
	}

	/**
	 * The stand-alone filter screens, which nothing in the code opens: opened by their intent,
	 * they keep the filter and return 17, the result the search tabs search again on.
	 */
	@Test
	public void standAloneFilterScreensKeepTheirFilter() {
		Activity dishFilter = open(new Intent(app, AdvancedSearch.class));
		type(dishFilter, R.id.min_price, "5");
		type(dishFilter, R.id.max_price, "12");
		click(dishFilter, R.id.btn_done);
		assertEquals(17, shadowOf(dishFilter).getResultCode());
		assertEquals("12.0", app.getSharedPreferences("advanced_search", 0).getString("max_price", null));

		Activity outletFilter = open(new Intent(app, AdvancedSearchOutlet.class));
		click(outletFilter, R.id.has_deals_option);
		click(outletFilter, R.id.btn_done);
		assertEquals(17, shadowOf(outletFilter).getResultCode());
		assertEquals("1", app.getSharedPreferences("advanced_search_outlet", 0).getString("has_deals", null));
	}

	@Test
	public void searchRestaurantsNearAPlaceWithTheFilterAndPages() {
		HomeActivity home = startHome();
		click(home, R.id.home_tab_restaurants);
		click(home, R.id.advanced_search);
		click(home, R.id.has_deals_option);
		type(home, R.id.distance_search, "1.2");
		click(home, R.id.btn_done);
		String list = results(home);
		assertShows("Golden Gate Pizza Mission", list);
		assertShows("Mission Brew Valencia", list);
		assertFalse(list, list.contains("Serenity Spa"));
		assertFalse(list, list.contains("Bay Burger Co SoMa"));

		click(home, R.id.advanced_search);
		click(home, R.id.btn_clearall);
		click(home, R.id.btn_done);
		bagelShops();
		searchAt(home, "bagel", "New York");
		assertShows("Bagel Shop 01", results(home));
		click(home, R.id.next);
		assertShows("Bagel Shop 21", results(home));
		click(home, R.id.previous);
		assertShows("Bagel Shop 01", results(home));
	}

	@Test
	public void restaurantSearchWithNoPlaceAndNoFixOpensTheNoLocationHelp() {
		// no fix on the device
		noLocation();
		HomeActivity home = startHome();
		// the dishes tab's first search goes there too (HomeJobsTest)
		waitFor(HelpActivity.class);
		back();
		click(home, R.id.home_tab_restaurants);
		assertTrue(waitFor(HelpActivity.class).findViewById(R.id.txt_nolocation_message).isShown());
	}

	@Test
	public void mapShowsTheRestaurantsRedoesTheSearchAndOpensAPin() throws Exception {
		HomeActivity home = startHome();
		click(home, R.id.home_tab_restaurants);
		searchAt(home, "pizza", "");
		click(home, R.id.viewonmap_button);
		LocationMapActivity map = waitFor(LocationMapActivity.class);
		WebView page = (WebView) map.findViewById(R.id.web_view);
		String pins = mapPage(page, null);
		assertShows("Golden Gate Pizza Mission", pins);

		click(find(page, "Redo Search"));
		// the page answers the button's script with the centre of the map: Oakland now
		bridge(page, "getCenterLocation", "37.8044", "-122.2712");
		pins = mapPage(page, pins);
		assertShows("Golden Gate Pizza Oakland", pins);
		assertFalse(pins, pins.contains("Golden Gate Pizza Mission"));

		bridge(page, "clickOnAndroid", 0);
		assertShows("Golden Gate Pizza Oakland", texts(waitFor(OutletFullDetailActivity.class)));
		back();
		back();
		assertShows("Golden Gate Pizza Oakland", results(home));
	}

	@Test
	public void whereADishIsServedAndAChainsOtherBranches() {
		HomeActivity home = startHome();
		click(row(list(home), "Margherita Pizza").findViewById(R.id.place_count));
		OutletListActivity places = waitFor(OutletListActivity.class);
		String list = texts(places);
		assertShows("Golden Gate Pizza Mission", list);
		assertShows("Golden Gate Pizza Oakland", list);
		assertShows("Golden Gate Pizza Marina", list);
		tapRow((ListView) places.findViewById(R.id.outlet_listView), "Golden Gate Pizza Marina");
		assertShows("2001 Chestnut St", texts(waitFor(OutletFullDetailActivity.class)));

		home = startHome();
		click(home, R.id.home_tab_restaurants);
		searchAt(home, "pizza", "");
		// its two matching dishes are named, and no others are counted
		assertFalse(texts(row(list(home), "Golden Gate Pizza Mission")).contains("others"));
		click(row(list(home), "Golden Gate Pizza Mission").findViewById(R.id.outlet_loc));
		list = texts(waitFor(OutletListActivity.class));
		assertShows("Golden Gate Pizza Marina", list);
		assertShows("Golden Gate Pizza Oakland", list);
		assertFalse(list, list.contains("Bay Burger"));
	}

	@Test
	public void directionsToAndACallToAnOutletAreLoggedAndSent() {
		HomeActivity home = startHome();
		int logs = server.store.activityLogs.size();
		// a dish of Bay Burger Co (vendor 2) at its SoMa outlet (4)
		click(row(list(home), "Classic Cheeseburger").findViewById(R.id.distance));
		Intent maps = shadowOf(app).getNextStartedActivity();
		assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
		assertTrue(maps.getDataString(), maps.getDataString().endsWith("&daddr=37.7855,-122.3966"));

		click(home, R.id.home_tab_restaurants);
		click(row(list(home), "Golden Gate Pizza Mission").findViewById(R.id.tv_callnow));
		assertShows("Call Golden Gate Pizza Mission @ 4155550101 ?", dialogTexts());
		dialogButton("Yes");
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4155550101", call.getDataString());

		leaveAndReturn();
		assertEquals(logs + 1, server.store.activityLogs.size());
		Map<String, String> log = server.store.activityLogs.get(logs);
		assertShows("\"outletid\":\"1\"", log.get("calls"));
		assertShows("\"outletid\":\"4\"", log.get("directions"));
	}

	@Test
	public void aRestaurantRowOpensTheOutlet() {
		HomeActivity home = startHome();
		click(home, R.id.home_tab_restaurants);
		click(row(list(home), "Bay Burger Co SoMa").findViewById(R.id.restName));
		OutletFullDetailActivity outlet = waitFor(OutletFullDetailActivity.class);
		assertEquals("4", outlet.getIntent().getStringExtra("OUTLET_ID"));
		assertShows("600 Folsom St", texts(outlet));
	}

	@Test
	public void aDishRowOpensTheDish() {
		HomeActivity home = startHome();
		click(row(list(home), "Tiramisu").findViewById(R.id.productname));
		ProductDetailActivity dish = waitFor(ProductDetailActivity.class);
		assertEquals("3", dish.getIntent().getStringExtra("PRODUCT_ID"));
		assertShows("Mascarpone and espresso", texts(dish));
	}

	@Test
	public void suggestANewRestaurantWithItsPhotos() throws Exception {
		String email = account("Rita", "Tester", "rita.find@example.com", "secret1");
		HomeActivity home = startHome();
		click(home, R.id.home_tab_restaurants);
		click(home, R.id.add_outlet);
		logInWhenAsked(email, "secret1");
		AddOutletActivity add = waitFor(AddOutletActivity.class);

		int images = server.images().size();
		addPhoto(add, R.id.addrest_iv, "front.png");
		addPhoto(add, R.id.addmenu_iv, "menu.png");
		assertShows("front.png", texts(add.findViewById(R.id.rest_image_rl)));
		assertShows("menu.png", texts(add.findViewById(R.id.menu_image_rl)));
		assertEquals(images + 2, server.images().size());
		// the uploads keep the session's token off plain http
		assertFalse(server.tokensInTheClear().contains("outlets/outletsuserdata/suggestoutletimage"));

		type(add, R.id.edtOutletName, "Sunset Noodles");
		type(add, R.id.edtAddress1, "1200 Irving St");
		type(add, R.id.edtPhone, "4155550199");
		click(add, R.id.submitButton);
		assertShows("Thank you! We will add Sunset Noodles", dialogTexts());
		Store.Outlet suggested = server.store.outlet(Integer.parseInt(add.getIntent().getStringExtra("SUGGESTED_OUTLET_ID")));
		assertEquals("1200 Irving St", suggested.address1);
		assertEquals(server.user(email), suggested.suggestedBy);
		assertEquals("suggested", server.images().get(images).kind);
		assertEquals(suggested.id, server.images().get(images).ownerId);
	}

	@Test
	public void aNewRestaurantNeedsAnAddressOrAWebsite() throws Exception {
		HomeActivity home = signedIn("Nora", "nora.find@example.com");
		click(home, R.id.home_tab_restaurants);
		click(home, R.id.add_outlet);
		AddOutletActivity add = waitFor(AddOutletActivity.class);
		type(add, R.id.edtOutletName, "Sunset Noodles");
		click(add, R.id.submitButton);
		assertShows(add.getString(R.string.MSG_OUTLETADDRESS_CHECK), dialogTexts());
	}

	@Test
	public void suggestACorrectionForAnOutlet() throws Exception {
		String email = account("Cora", "Tester", "cora.find@example.com", "secret1");
		HomeActivity home = startHome();
		click(home, R.id.home_tab_restaurants);
		click(row(list(home), "Golden Gate Pizza Mission").findViewById(R.id.restName));
		OutletFullDetailActivity outlet = waitFor(OutletFullDetailActivity.class);
		click(outlet, R.id.o_share_Layout);
		SharingActivity share = waitFor(SharingActivity.class);
		// signed out: the login first, then the correction opens
		click(share, R.id.s_btnSugCrrtn);
		logInWhenAsked(email, "secret1");
		RetailOutletCorrection correction = waitFor(RetailOutletCorrection.class);
		String url = shadowOf((WebView) correction.findViewById(R.id.roc_webView)).getLastLoadedUrl();
		assertShows("RetailOutletID=1&", url);
		// the web view's part: it shows the form page, and the user sends a new phone number
		assertShows("2170 Mission St", request(url, null));
		assertShows("Thank you", request(url, "Name=Golden+Gate+Pizza+Mission&Address=2170+Mission+St&Phone=4155550111&Comment=New+number"));
		Map<String, String> sent = server.store.corrections.get(server.store.corrections.size() - 1);
		assertEquals("1", sent.get("outletid"));
		assertEquals("4155550111", sent.get("phone"));
		assertEquals("" + server.user(email).id, sent.get("userid"));
	}

	// ---- helpers -------------------------------------------------------------------------------

	private static ListView list(Activity home) {
		return (ListView) home.findViewById(R.id.listsearch_result);
	}

	/** What the search tab's result list shows. */
	private static String results(Activity home) {
		return texts(list(home));
	}

	/** Taps the suggestion that reads the given text. */
	private void tapSuggestion(Activity home, String text) {
		ListView list = (ListView) home.findViewById(R.id.suggestion_text_list);
		assertTrue("no suggestions", list.isShown());
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).equals(text + " | ")) {
				list.performItemClick(list.getChildAt(i), i, i);
				settle();
				return;
			}
		}
		throw new AssertionError("no suggestion " + text + ": " + texts(list));
	}

	/** The tile of the featured strip that stands for the given category. */
	private static View tile(Activity home, String name) {
		ViewGroup strip = (ViewGroup) home.findViewById(R.id.idGalleryImage);
		for (int i = 0; i < strip.getChildCount(); i++) {
			TextView label = (TextView) strip.getChildAt(i).findViewById(R.id.txtOnImgGl);
			if (name.contentEquals(label.getText())) {
				return strip.getChildAt(i);
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** Searches the search tab showing for a text at a place (blank: where the device is). */
	private void searchAt(Activity home, String text, String place) {
		type(home, R.id.home_search_text, text);
		type(home, R.id.searchLocationEdt_home, place);
		search(home, R.id.home_search_text);
	}

	/**
	 * Opens BAGEL_SHOPS bagel places in New York, each its own chain with one bagel on its menu,
	 * as restaurants join the service; once per backend.
	 */
	private void bagelShops() {
		Store store = server.store;
		synchronized (store) {
			if (bagelsOpen) {
				return;
			}
			bagelsOpen = true;
			for (int i = 1; i <= BAGEL_SHOPS; i++) {
				String n = String.format("%02d", i);
				Store.Vendor vendor = new Store.Vendor();
				vendor.id = store.newId();
				vendor.name = "Bagel Shop " + n;
				store.vendors.add(vendor);
				Store.Outlet o = new Store.Outlet();
				o.id = store.newId();
				o.vendor = vendor;
				o.place = store.place(3);
				o.name = vendor.name;
				o.address1 = i + " Bagel Row";
				o.address2 = "Midtown";
				o.postal = "10001";
				o.phone = "21255501" + n;
				o.description = "Bagels";
				o.lat = 40.7128 + i * 0.001;
				o.lng = -74.0060;
				store.outlets.add(o);
				Store.Product p = new Store.Product();
				p.id = store.newId();
				p.vendor = vendor;
				p.category = store.category(1);
				p.name = "Bagel " + n;
				p.description = "Boiled and baked";
				p.created = Store.now();
				store.products.add(p);
				Store.Offer offer = new Store.Offer();
				offer.outlet = o;
				offer.product = p;
				offer.price = 3;
				o.offers.add(offer);
			}
		}
	}

	/** The page the map screen loads after the given one, once its background task has built it. */
	private String mapPage(WebView page, String before) {
		until(() -> loaded(page) != null && !loaded(page).equals(before));
		return loaded(page);
	}

	private static String loaded(WebView page) {
		return shadowOf(page).getLastLoadDataWithBaseURL() == null ? null : shadowOf(page).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Calls a method of the page's "Android" bridge the way the page's script does. A WebView
	 * lets a page call only the methods marked @JavascriptInterface.
	 */
	private void bridge(WebView page, String name, Object... args) throws Exception {
		Object bridge = shadowOf(page).getJavascriptInterface("Android");
		assertNotNull("the page has no bridge", bridge);
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				assertTrue(name + " is not open to the page", m.isAnnotationPresent(JavascriptInterface.class));
				m.setAccessible(true);
				m.invoke(bridge, args);
				settle();
				return;
			}
		}
		throw new AssertionError("the bridge has no " + name);
	}

	/** Adds a photo on the add-restaurant screen: the photo screen opens the picker. */
	private void addPhoto(AddOutletActivity add, int button, String name) throws Exception {
		click(add, button);
		AddPhotoActivity photo = waitFor(AddPhotoActivity.class);
		click(photo, R.id.GalleryButton);
		pickImage(photo, name);
		back();
	}
}
