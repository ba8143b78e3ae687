/*
 * Robolectric tests cover the app's feeds, notifications, push handling, leaderboard and event
 * page. Other users act through real HTTP requests to the in-process backend. `otherDevice`
 * creates or logs in an account and pulls the `AuthToken` out of the JSON reply, and `post` sends
 * form requests with that token as a query parameter, failing the test on any error reply. Once
 * the backend holds this activity, the test starts `HomeActivity` and follows links, rows and
 * menus, checking screen texts, intent extras and store state. Push messages are simulated by
 * starting `GCMIntentService` with a RECEIVE intent, the way the push service would deliver them.
 */
package com.fendetro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.GCMIntentService;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.google.android.gcm.GCMRegistrar;

/**
 * The feed jobs: the home food feed, the news and network feeds, notifications, push messages,
 * the leaderboard and the special event page. Other users act on the backend from their own
 * devices.
 */
public class FeedJobsTest extends AppTest {

	/**
	 * The constants must match the feed's texts exactly, because `find` and `assertShows` look
	 * them up by these strings.
	 */
	private static final String INTEREST_LOGGED_OUT = "Life's a Foodathon and we're all foodies! Please login to help us make Foodles tastier!";
	private static final String INTEREST_SAVED = "We're working hard to make this feed longer and more appetizing! Stick on!";

	@Test
	public void homeFeedInterestAsksForTheLoginFirst() throws Exception {
		account("Iris", "Tester", "iris@feeds.test", "secret1");
		HomeActivity home = startHome();
		click(home, R.id.home_tab_foodles);
		click(find(home.getWindow().getDecorView(), INTEREST_LOGGED_OUT));
		logInWhenAsked("iris@feeds.test", "secret1");
		assertShows(INTEREST_SAVED, texts(home));
		assertTrue(server.user("iris@feeds.test").interestClicked);
	}

	@Test
	public void homeFeedLinksOpenProfileDishOutletDealAndUserList() throws Exception {
		String cy = null;
		// `cy` is reassigned on every pass, so after the loop it holds Cy's token for the check-in
		// and deal redemption below.
		for (String name : new String[] { "Abe", "Bo", "Cy" }) {
			post(cy = otherDevice(name, null), "prefref/index/prefproduct", "ProductID=14");
		}
		post(cy, "checkin/index/checkin", "OutletID=9");
		post(cy, "deals/index/dealredeem", "DealID=4");
		HomeActivity home = startHome();
		click(home, R.id.home_tab_foodles);
		ListView feed = (ListView) home.findViewById(R.id.feed_listView);
		// The three prefs of product 14 fold into one row. It names the two newest users (Cy, then
		// Bo) and counts the remaining one, so "1" is a link.
		String prefs = "Cy Tester, Bo Tester and 1 others Preffed Blueberry Muffin @ Mission Brew";
		linkOpens(feed, prefs, "Cy Tester", FriendFullDetailActivity.class);
		linkOpens(feed, prefs, "Blueberry Muffin", ProductDetailActivity.class);
		linkOpens(feed, prefs, "Mission Brew", OutletListActivity.class);
		// `linkOpens` does not press back for `UserListActivity`, so the list is still open and
		// needs the explicit back below.
		assertShows("Abe Tester", texts(linkOpens(feed, prefs, "1", UserListActivity.class)));
		back();
		linkOpens(feed, "Cy Tester checked in @ Serenity Spa Union Square", "Serenity Spa Union Square", OutletFullDetailActivity.class);
		String deal = "Cy Tester redeemed the deal Dosa breakfast combo";
		assertShows("Masala Dosa with Filter Coffee", texts(linkOpens(feed, deal, "Dosa breakfast combo", DealsInfoActivity.class)));
	}

	@Test
	public void signedOutOpensAProfileFromTheFeedItsTabsAndFollowsAfterALogin() throws Exception {
		account("Lea", "Tester", "lea@feeds.test", "secret1");
		String dee = otherDevice("Dee", null);
		post(dee, "prefref/index/prefproduct", "ProductID=11");
		post(dee, "useractivity/index/followrequest", "TargetUserId=" + server.user("lea@feeds.test").id);
		post(dee, "checkin/index/checkin", "OutletID=7");
		HomeActivity home = startHome();
		click(home, R.id.home_tab_foodles);
		ListView feed = (ListView) home.findViewById(R.id.feed_listView);
		// The follow request Dee sent to Lea gives the feed a row that links Dee's profile.
		clickLink((TextView) row(feed, "following Lea Tester").findViewById(R.id.tv_feed_msgTemplate), "Dee Tester");
		FriendFullDetailActivity profile = waitFor(FriendFullDetailActivity.class);
		ListView list = (ListView) profile.findViewById(R.id.listfriendsdetails);
		assertShows("Dee Tester preffed Filter Coffee @ Namma Dosa", texts(list));
		click(profile, R.id.f_prefs_layout);
		assertShows("Filter Coffee | @ Namma Dosa", texts(list));
		tapRow(list, "Filter Coffee");
		assertEquals("11", waitFor(ProductDetailActivity.class).getIntent().getStringExtra("PRODUCT_ID"));
		back();
		click(profile, R.id.f_friends_layout);
		tapRow(list, "Lea Tester");
		assertEquals("" + server.user("lea@feeds.test").id, waitFor(FriendFullDetailActivity.class).getIntent().getStringExtra("USER_ID"));
		back();
		click(profile, R.id.f_checkins_layout);
		tapRow(list, "Namma Dosa Koramangala | 80 Feet Road");
		assertEquals("7", waitFor(OutletFullDetailActivity.class).getIntent().getStringExtra("OUTLET_ID"));
		back();
		// the feed's menu brings the feed back from a tab
		menu(profile, R.id.action_checkin);
		assertShows("Dee Tester checked in", texts(list));
		// The follow bar needs a signed-in user, so it asks for a login first and then follows,
		// which turns the label into "Unfollow".
		click(profile, R.id.rl_bottom_bar);
		logInWhenAsked("lea@feeds.test", "secret1");
		assertShows("Unfollow", texts(profile));
		assertTrue(server.store.isFollowing(server.user("lea@feeds.test"), server.user("dee@feeds.test")));
	}

	@Test
	public void newsFeedPagesAndItsRowsOpenTheirScreens() throws Exception {
		account("Nora", "Tester", "nora@feeds.test", "secret1");
		String gus = otherDevice("Gus", null);
		post(otherDevice("nora@feeds.test"), "useractivity/index/followrequest", "TargetUserId=" + server.user("gus@feeds.test").id);
		String all = "";
		for (int product = 1; product <= 12; product++) {
			// The loop builds "&ProductID[]=1&ProductID[]=2..." up to 12, and `substring(1)` drops
			// the leading ampersand before the string is sent.
			all += "&ProductID[]=" + product;
		}
		post(gus, "prefref/index/prefmultiple", all.substring(1));
		for (int outlet = 1; outlet <= 9; outlet++) {
			post(gus, "checkin/index/checkin", "OutletID=" + outlet);
		}
		HomeActivity home = signIn(startHome(), "nora@feeds.test", "secret1");
		leftMenu(home, R.id.my_newsfeeds_Layout);
		UserNewsFeedsActivity news = waitFor(UserNewsFeedsActivity.class);
		ListView list = (ListView) news.findViewById(R.id.listnewsfeedscreen);
		assertShows("Gus Tester checked in Serenity Spa Union Square", texts(list));
		// the feed's request keeps the session's token off plain http
		assertFalse(server.tokensInTheClear().contains("notifications/notificationdata/newsfeed"));
		// a page of 20 (and the pull-to-refresh header); the last row asks for the next page
		assertEquals(21, list.getCount());
		list.setSelection(list.getCount() - 1);
		// The list's views must be built before the scroll to the end can request the next page.
		shadowOf(list).populateItems();
		settle();
		// The oldest pref, Margherita Pizza (product 1), only appears on the second page.
		assertShows("Gus Tester preffed Margherita Pizza @ Golden Gate Pizza", texts(list));
		tapRow(list, "Gus Tester preffed Margherita Pizza @ Golden Gate Pizza");
		assertEquals("1", waitFor(ProductDetailActivity.class).getIntent().getStringExtra("PRODUCT_ID"));
		back();
		list.setSelection(0);
		tapRow(list, "Gus Tester checked in Serenity Spa Union Square");
		assertEquals("9", waitFor(OutletFullDetailActivity.class).getIntent().getStringExtra("OUTLET_ID"));
	}

	@Test
	public void networkFeedFiltersByType() throws Exception {
		account("Olga", "Tester", "olga@feeds.test", "secret1");
		String hugo = otherDevice("Hugo", null);
		post(otherDevice("olga@feeds.test"), "useractivity/index/followrequest", "TargetUserId=" + server.user("hugo@feeds.test").id);
		post(hugo, "prefref/index/prefproduct", "ProductID=13");
		post(hugo, "checkin/index/checkin", "OutletID=8");
		leftMenu(signIn(startHome(), "olga@feeds.test", "secret1"), R.id.network_foodles_Layout);
		NetworkFoodlesActivity network = waitFor(NetworkFoodlesActivity.class);
		ListView list = (ListView) network.findViewById(R.id.listfriendsdetails);
		assertShows("Hugo Tester checked in @ Mission Brew Valencia | just now | Hugo Tester preffed Cappuccino @ Mission Brew | just now"
				+ " | Olga Tester is now following Hugo Tester", texts(list));
		// `tokensInTheClear` lists the request paths that carried the token over plain http, so
		// this path must not appear in it.
		assertFalse(server.tokensInTheClear().contains("notifications/notificationdata/mynewsfeed"));
		tapRow(list, "Hugo Tester preffed Cappuccino");
		assertEquals("13", waitFor(ProductDetailActivity.class).getIntent().getStringExtra("PRODUCT_ID"));
		back();
		menu(network, R.id.action_checkin);
		// With the check-in filter on, only Hugo's check-in row remains.
		assertEquals("Hugo Tester checked in @ Mission Brew Valencia | just now | ", texts(list));
		tapRow(list, "Hugo Tester checked in");
		assertEquals("8", waitFor(OutletFullDetailActivity.class).getIntent().getStringExtra("OUTLET_ID"));
		back();
		// a refresh keeps the filter
		pullToRefresh(list);
		assertEquals("Hugo Tester checked in @ Mission Brew Valencia | just now | ", texts(list));
	}

	@Test
	public void notificationsNewestFirstFollowBackAndOpenTheirTarget() throws Exception {
		account("Pia", "Tester", "pia@feeds.test", "secret1");
		String pia = "TargetUserId=" + server.user("pia@feeds.test").id;
		post(otherDevice("Hal", null), "useractivity/index/followrequest", pia);
		post(otherDevice("Ivy", null), "useractivity/index/followrequest", pia);
		HomeActivity home = signIn(startHome(), "pia@feeds.test", "secret1");
		click(home, R.id.home_menu_button);
		// The left menu shows the unread count: two follow requests, so (2).
		assertShows("Notifications | (2) | ", texts(home.findViewById(R.id.home_left_menu)));
		click(home, R.id.my_notifications_Layout);
		NotificationActivity notifications = waitFor(NotificationActivity.class);
		ListView list = (ListView) notifications.findViewById(R.id.listnotifscreen);
		// The pattern expects Ivy's notification first because it is newer. Only the older row
		// still offers the Follow button at the point matched.
		assertTrue(texts(list).matches("Ivy Tester started following you\\. \\| .* \\| Follow \\| Hal Tester started following you\\. .*"));
		click(row(list, "Hal Tester started following you.").findViewById(R.id.btn_follow));
		// Following back makes the two users friends in the store, and the row hides its button.
		assertTrue(server.store.areFriends(server.user("pia@feeds.test"), server.user("hal@feeds.test")));
		assertFalse(row(list, "Hal Tester started following you.").findViewById(R.id.btn_follow).isShown());
		click(row(list, "Ivy Tester started following you.").findViewById(R.id.notifListRLayout));
		assertEquals("" + server.user("ivy@feeds.test").id, waitFor(FriendFullDetailActivity.class).getIntent().getStringExtra("USER_ID"));
		back();
		back();
		click(home, R.id.home_menu_button);
		// Opening the notification screen marks the notifications as read, so the count is gone.
		assertFalse(texts(home.findViewById(R.id.home_left_menu)).contains("(2)"));
	}

	@Test
	public void pushRegistersAndOpensTheScreenItsTypeNames() throws Exception {
		startHome();
		String regId = GCMRegistrar.getRegistrationId(app);
		// Starting the app registers the device, and the newest registration the backend holds
		// must carry the id the registrar reports.
		assertEquals(regId, server.deviceRegistrations().get(server.deviceRegistrations().size() - 1).get("device"));
		// With the app in the foreground, a push of type "1" with id "2" shows a dialog, and its
		// Open button opens the deal screen.
		push("1", "2", "A free shake with every burger today");
		assertShows("A free shake with every burger today", dialogTexts());
		dialogButton("Open");
		assertShows("Free shake with any burger", texts(waitFor(DealsInfoActivity.class)));
		leaveApp();
		// With the app left, the same service posts a system notification instead, and its content
		// intent opens `DealsActivity`.
		push("7", "0", "New deals near you");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(0);
		assertEquals("New deals near you", shown.tickerText);
		shown.contentIntent.send();
		waitFor(DealsActivity.class);
	}

	@Test
	public void leaderboardAfterTheLoginByRegionOpensAProfile() throws Exception {
		account("Quin", "Tester", "quin@feeds.test", "secret1");
		// The second argument is appended after the email in the login form, so Nia logs in with a
		// New York latitude and longitude.
		String ny = otherDevice("Nia", "&Latitude=40.7128&Longitude=-74.0060");
		post(ny, "prefref/index/prefproduct", "ProductID=7");
		HomeActivity home = startHome();
		// Tapping Open on the leaderboard push needs a login, and the login prompt comes before
		// the screen.
		push("8", "0", "You are on the leaderboard");
		dialogButton("Open");
		logInWhenAsked("quin@feeds.test", "secret1");
		leftMenu(home, R.id.leaderBoard_Layout);
		LeaderBoardActivity status = waitFor(LeaderBoardActivity.class);
		assertShows("L1 | Foodie Novice | View leaderboard | Prefs | 5 To Go To", texts(status));
		click(status, R.id.view_lb_btn);
		LeaderBoardList board = waitFor(LeaderBoardList.class);
		ListView list = (ListView) board.findViewById(R.id.lb_listview);
		assertShows("Quin Tester", texts(list));
		// the regions are California, New York and Karnataka
		click(board, R.id.region_icon);
		// Wheel index 1 picks the second region, New York, where only Nia has activity.
		pickOnWheel(1);
		assertEquals("1 | Nia Tester | Foodie Novice | ", texts(list));
		click(row(list, "Nia Tester").findViewById(R.id.rellistitemtop1));
		assertEquals("" + server.user("nia@feeds.test").id, waitFor(FriendFullDetailActivity.class).getIntent().getStringExtra("USER_ID"));
	}

	@Test
	public void eventPageSignsInThroughTheDeviceWhenClosed() throws Exception {
		account("Rui", "Tester", "rui@feeds.test", "secret1");
		startHome();
		// from its second start on, the app names this device in its requests
		HomeActivity home = startHome();
		leftMenu(home, R.id.the_foodathon_Layout);
		FoodathonActivity event = waitFor(FoodathonActivity.class);
		String device = MainApplication.mDeviceRegistrationID;
		// The event page's URL carries the device id and the session token as query parameters.
		assertTrue(shadowOf((WebView) event.findViewById(R.id.foodathon_webview)).getLastLoadedUrl()
				.startsWith("http://webapp.example/foodathon?DeviceId=" + device + "&AuthToken="));
		// the user logs in on the event page
		post(null, "deviceid/" + device + "/authentication/index/login", "Email=rui%40feeds.test&Password=secret1");
		back();
		click(home, R.id.home_menu_button);
		assertShows("Rui Tester", texts(home.findViewById(R.id.home_left_menu)));
		// after a logout the event page's device check signs nobody in
		click(home, R.id.settings_bar);
		click(waitFor(GSettingActivity.class), R.id.logoutRLayout);
		home = waitFor(HomeActivity.class);
		// Signed out, the page's device check finds no session, so the menu still offers Login
		// afterwards.
		leftMenu(home, R.id.the_foodathon_Layout);
		waitFor(FoodathonActivity.class);
		back();
		click(home, R.id.home_menu_button);
		assertShows("Login", texts(home.findViewById(R.id.home_left_menu)));
	}

	// ---- helpers ------------------------------------------------------------------------------

	/**
	 * Logs in on another device (making the account, named first@feeds.test, when a first name is
	 * given) and returns the session token.
	 */
	private String otherDevice(String first, String where) throws Exception {
		// The email is the lowercased first name at `feeds.test`, which is the form the tests use
		// in `server.user` lookups.
		String email = first.toLowerCase() + "@feeds.test";
		account(first, "Tester", email, "secret1");
		return otherDevice(email + (where == null ? "" : where));
	}

	private String otherDevice(String emailAndMore) throws Exception {
		// Only the `@` is encoded, so any extra form fields passed along in `emailAndMore` go
		// through as they are.
		String reply = post(null, "authentication/index/login", "Email=" + emailAndMore.replace("@", "%40") + "&Password=secret1");
		// The regex takes the first quoted `AuthToken` value in the reply. The assertion prints
		// the whole reply when there is none.
		Matcher m = Pattern.compile("\"AuthToken\"\\s*:\\s*\"([^\"]+)\"").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	/** A request to the backend from another device (or a web page): the reply's text. */
	private String post(String token, String path, String form) throws Exception {
		// A null token sends the request without a session, as the login does.
		String reply = request("http://api2.backend.example/" + path + (token == null ? "" : "?AuthToken=" + token), form);
		// A request counts as successful only when `ErrorCode` is "0" and `RequestStatus` is not
		// "1".
		assertTrue(reply, reply.contains("\"ErrorCode\":\"0\"") && !reply.contains("\"RequestStatus\":\"1\""));
		return reply;
	}

	/** Taps the link over the given words in the feed row showing the text, and opens the screen it starts. */
	private <T extends android.app.Activity> T linkOpens(ListView feed, String rowText, String words, Class<T> type) {
		// The link is found by its words in the row's message template, so several links in one
		// row can be told apart.
		clickLink((TextView) row(feed, rowText).findViewById(R.id.tv_feed_msgTemplate), words);
		T screen = waitFor(type);
		// `UserListActivity` is returned still open so the caller can read its list before going
		// back.
		if (!type.equals(UserListActivity.class)) {
			back();
		}
		return screen;
	}

	/** A push message arrives (the push service's part): a RECEIVE intent to the app's service. */
	private void push(String type, String id, String body) {
		// The explicit class sends the intent straight to the app's service, with the type, id and
		// body extras the service reads.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class);
		message.putExtra("Type", type);
		message.putExtra("ID", id);
		message.putExtra("body", body);
		app.startService(message);
		settle();
	}
}
