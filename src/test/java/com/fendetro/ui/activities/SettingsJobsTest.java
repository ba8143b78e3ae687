/*
 * Covers the settings jobs end to end: each test reaches a settings screen from a signed-in or
 * signed-out home, changes values through the real widgets and dialogs, and then reads the
 * server's user record or sessions to confirm the change. The tab-host shadows from the shared
 * base are installed through the config annotation, so the Facebook browse screen's tabs can be
 * switched. Pages opened in a browser or web view are fetched through request(), which lets the
 * test check the server pages themselves.
 */
package com.fendetro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import backend.Store;

import com.facebook.Session;
import com.fendetro.R;

/**
 * The settings jobs: postal address, profile picture, notification settings, share toggles and
 * search history, log out, deactivation, connecting Facebook and the info pages.
 */
@Config(shadows = { AppTest.DeviceTabHost.class, AppTest.DeviceTabSpec.class })
public class SettingsJobsTest extends AppTest {

	// Shared setup for address tests that need no other settings action; it signs in a fresh user,
	// whose e-mail must not be used elsewhere.
	private UpdateAddressActivity openAddress(String first, String email) throws Exception {
		GSettingActivity settings = settings(signedIn(first, email));
		click(settings, R.id.addressRLayout);
		return waitFor(UpdateAddressActivity.class);
	}

	@Test
	public void updatesPostalAddress() throws Exception {
		GSettingActivity settings = settings(signedIn("Ada", "address@example.com"));
		click(settings, R.id.addressRLayout);
		UpdateAddressActivity address = waitFor(UpdateAddressActivity.class);
		type(address, R.id.edtAddress1, "12 Main St");
		click(address, R.id.edtCountry);
		// Wheel choices are indexes into the lists the server returns; 0, 0 and 1 are expected to
		// give the country, state and city shown in the next assertion.
		pickOnWheel(0);
		click(address, R.id.edtState);
		pickOnWheel(0);
		click(address, R.id.edtCity);
		pickOnWheel(1);
		type(address, R.id.edtZipCode, "94612");
		assertShows("United States | California | Oakland | 94612", texts(address));
		click(address, R.id.btnUpdate);
		assertShows("Your address has been updated.", dialogTexts());
		dialogButton("OK");
		// Confirming the success dialog closes the address screen.
		assertTrue(address.isFinishing());
		assertEquals("12 Main St", server.user("address@example.com").get("addressline1"));
		assertEquals("Oakland", server.user("address@example.com").get("city"));
		// again from the saved address: another state, then a city of it
		back();
		click(settings, R.id.addressRLayout);
		address = waitFor(UpdateAddressActivity.class);
		// The second pass starts from the saved address; after a new state is picked, a city of
		// that state must be picked again.
		click(address, R.id.edtState);
		pickOnWheel(1);
		click(address, R.id.edtCity);
		pickOnWheel(0);
		click(address, R.id.btnUpdate);
		dialogButton("OK");
		assertEquals("New York", server.user("address@example.com").get("city"));
	}

	@Test
	public void blankAddressLineIsRefused() throws Exception {
		UpdateAddressActivity address = openAddress("Bea", "blankaddress@example.com");
		click(address, R.id.edtState);
		// The state wheel depends on a chosen country, and the city wheel depends on a chosen
		// state, so opening either too early gives a prompt instead of a wheel.
		assertShows("Please choose a country first.", dialogTexts());
		dialogButton("OK");
		click(address, R.id.edtCity);
		assertShows("Please choose a state first.", dialogTexts());
		dialogButton("OK");
		type(address, R.id.edtZipCode, "94103");
		click(address, R.id.btnUpdate);
		assertShows("Please enter your address.", dialogTexts());
		// The refused update must leave the server's empty address line unchanged.
		assertEquals("", server.user("blankaddress@example.com").get("addressline1"));
	}

	@Test
	public void changesProfilePicture() throws Exception {
		HomeActivity home = signedIn("Cleo", "picture@example.com");
		leftMenu(home, R.id.profile_name_layout);
		UserProfileActivity profile = waitFor(UserProfileActivity.class);
		click(profile, R.id.user_pimage);
		ImageFullViewActivity full = waitFor(ImageFullViewActivity.class);
		click(full, R.id.GalleryButton);
		// A PNG is picked, yet the server's stored bytes must start with the JPEG start-of-image
		// marker byte.
		pickImage(full, "me.png");
		assertShows("Your profile picture has been updated.", dialogTexts());
		dialogButton("OK");
		assertEquals(250, shadowOf(full).getResultCode());
		// the app sends the picture as a JPEG
		assertEquals((byte) 0xFF, server.user("picture@example.com").image[0]);
	}

	@Test
	public void changesNotificationAndMailSettings() throws Exception {
		GSettingActivity settings = settings(signedIn("Finn", "mysettings@example.com"));
		click(settings, R.id.mySettingsRLayout);
		MySettingActivity mine = waitFor(MySettingActivity.class);
		// Update stays disabled until a setting row is changed, so an untouched form cannot be
		// sent.
		assertFalse(mine.findViewById(R.id.btnUpdate).isEnabled());
		click(mine, R.id.rel_mypref_setting_6);
		click(mine, R.id.btnUpdate);
		assertShows("Your settings have been updated.", dialogTexts());
		dialogButton("OK");
		assertTrue(mine.isFinishing());
		// The two delivery setting ids are stored as strings on the user record.
		assertEquals("1", server.user("mysettings@example.com").get("promotionemaildeliverysettingid"));
		assertEquals("2", server.user("mysettings@example.com").get("notificationemaildeliverysettingid"));
	}

	@Test
	public void sharesOnTwitterAndClearsSearchHistory() {
		HomeActivity home = startHome();
		type(home, R.id.home_search_text, "Pepperoni");
		search(home, R.id.home_search_text);
		// An empty search field with focus shows the search history as suggestions, which is what
		// the click below brings up.
		type(home, R.id.home_search_text, "");
		click(home, R.id.home_search_text);
		assertShows("Pepperoni", texts(home.findViewById(R.id.suggestion_text_list)));

		// The Twitter share toggle is flipped from the left menu; settings must then show the same
		// state.
		leftMenu(home, R.id.tw_share_toggle);
		click(home, R.id.settings_bar);
		GSettingActivity settings = waitFor(GSettingActivity.class);
		assertTrue(((ToggleButton) settings.findViewById(R.id.tw_share_toggle)).isChecked());
		click(settings, R.id.relClearHistory);
		assertShows("Do you want to clear search history?", dialogTexts());
		dialogButton("Yes");
		back();
		click(home, R.id.home_search_text);
		// After the history is cleared, focusing the empty field shows no suggestion list at all.
		assertFalse(home.findViewById(R.id.suggestion_text_list).isShown());
	}

	@Test
	public void logsOut() throws Exception {
		GSettingActivity settings = settings(signedIn("Dora", "logout@example.com"));
		click(settings, R.id.logoutRLayout);
		assertSignedOut(waitFor(HomeActivity.class));
		// Logging out must also end the server-side session, not only the local state.
		assertFalse(server.store.sessions.containsValue(server.user("logout@example.com")));
	}

	@Test
	public void deactivatesAccount() throws Exception {
		GSettingActivity settings = settings(signedIn("Eve", "deactivate@example.com"));
		click(settings, R.id.relDeactivate);
		assertShows("Are you sure to deactivate the account?", dialogTexts());
		dialogButton("OK");
		HomeActivity home = waitFor(HomeActivity.class);
		// Deactivation hands off to the browser with a view intent for the server's deactivation
		// page.
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertShows("deactivateAccount.php", page.getDataString());
		assertSignedOut(home);
		// the browser's part: the page's form, sent with the account's e-mail and password
		assertShows("<form", request(page.getDataString(), null));
		assertShows("Your account has been deactivated.", request(page.getDataString(), "Email=deactivate%40example.com&Password=secret1"));
		assertFalse(server.store.sessions.containsValue(server.user("deactivate@example.com")));
		// A later password login with the deactivated account must be refused with its own
		// message.
		LoginActivity login = login(home);
		type(login, R.id.edtUserId, "deactivate@example.com");
		type(login, R.id.edtPassword, "secret1");
		click(login, R.id.btnEnter);
		assertShows("This account has been deactivated.", dialogTexts());
	}

	/** The left menu offers to log in, and its profile row opens the login screen. */
	private void assertSignedOut(HomeActivity home) {
		click(home, R.id.home_menu_button);
		// Signed out, the menu's name field reads "Login" in place of a user name.
		assertEquals("Login", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
		click(home, R.id.profile_name_layout);
		waitFor(LoginActivity.class);
	}

	/**
	 * A Facebook account (signed in through the app) opens the Facebook session on the invite
	 * tab, which connects it to the current account again (5061, 5057, then 5039).
	 */
	@Test
	public void connectsFacebookToTheAccount() {
		// The first Facebook login shows the terms, and accepting them then going back lands on
		// home.
		click(login(startHome()), R.id.btnLoginwithF);
		TermsOfServiceActivity terms = waitFor(TermsOfServiceActivity.class);
		click(terms, R.id.btnTermsAccept);
		back();
		HomeActivity home = waitFor(HomeActivity.class);

		leftMenu(home, R.id.fb_connectivity_Layout);
		BrowseFacebookActivity browse = waitFor(BrowseFacebookActivity.class);
		// Tab 1 is the second tab of the browse screen; the friend's name showing there proves the
		// session was used.
		click(((TabHost) browse.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
		assertShows("Ravi Kumar", texts(browse));
		// 5057 connected the new session's Facebook account, then 5039 stored its token
		Store.User user = server.user("maya.fernandes@mail.example");
		assertEquals("100000000000001", user.facebookId);
		// The stored token must be the one held by the active Facebook session, so the session and
		// the server agree.
		assertEquals(Session.getActiveSession().getAccessToken(), user.fbToken);
	}

	@Test
	public void showsInfoPages() throws Exception {
		// The info pages need no account, so the test starts signed out.
		GSettingActivity settings = settings(startHome());
		click(settings, R.id.relAboutUs);
		AboutUsActivity about = waitFor(AboutUsActivity.class);
		assertShows("100 Market St, San Francisco, CA 94105\n\n5 Residency Road, Bengaluru 560025 | 4155550100 | 8055550100 | hello@webapp.example | http://webapp.example", texts(about));
		// Each contact row starts an intent: telephone rows call, the mail row sends to its
		// address, and the web row views the link.
		assertStarts(about, R.id.about_us_addr_telephone, Intent.ACTION_CALL, "tel:4155550100");
		assertStarts(about, R.id.about_us_addr_telephone_india, Intent.ACTION_CALL, "tel:8055550100");
		assertStarts(about, R.id.about_us_addr_mail, Intent.ACTION_SENDTO, "mailto:hello@webapp.example");
		assertStarts(about, R.id.about_us_addr_web, Intent.ACTION_VIEW, "http://webapp.example");
		back();
		click(settings, R.id.relTerms);
		TermsOfServiceActivity terms = waitFor(TermsOfServiceActivity.class);
		// Opened from settings, the terms page is for reading only, so it offers no accept button.
		assertFalse(terms.findViewById(R.id.btnTermsAccept).isShown());
		assertPage(terms, R.id.webView, "Terms of Service");
		back();
		click(settings, R.id.relPrivacy);
		assertPage(waitFor(PrivacyPolicyActivity.class), R.id.webView, "Privacy Policy");
		back();
		click(settings, R.id.ourPartnersRLayout);
		assertPage(waitFor(OurPartnerActivity.class), R.id.webView, "Our Partners");
	}

	private void assertStarts(Activity screen, int id, String action, String uri) {
		click(screen, id);
		// Takes the next started activity, so each click must start exactly one intent before this
		// check.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(action, started.getAction());
		assertEquals(uri, started.getDataString());
	}

	/** The web view has loaded a page, and the page has the title. */
	private static void assertPage(Activity screen, int id, String title) throws Exception {
		// The web view does not render here, so the page is fetched again through request() to
		// check its title tag.
		assertShows("<title>" + title + "</title>", request(shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl(), null));
	}
}
