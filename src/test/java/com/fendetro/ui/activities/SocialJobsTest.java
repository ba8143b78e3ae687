/*
 * Drives the social jobs: Facebook friends and invitations, sharing a dish, an outlet or a deal
 * over Twitter, Facebook, e-mail and text message, and the promotion prompt. Tests log in through
 * the app's Facebook button, seed other accounts by posting the server's Facebook sign-up form,
 * and check the server's follows and tweets, the feed dialogs that were recorded, or the intents
 * the app started. The Twitter test plays the browser's part by fetching the authorize URL itself
 * and passing the redirect to the web view client. The promotion prompt appears only after the
 * deals screen has been opened four times.
 */
package com.fendetro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import com.facebook.widget.WebDialog;
import com.fendetro.AppConstants;
import com.fendetro.R;
import com.fendetro.twitter.ShareOnTwitterActivity;

/**
 * Social jobs: Facebook friends, sharing a dish, an outlet or a deal, and the app promotion
 * prompt. The Facebook account is the SDK stand-in's one local account (stubs/facebook.properties).
 */
@Config(shadows = { AppTest.DeviceTabHost.class, AppTest.DeviceTabSpec.class })
public class SocialJobsTest extends AppTest {

	// The e-mail of the account that the app's Facebook login creates or reuses.
	static final String FACEBOOK_EMAIL = "maya.fernandes@mail.example";

	@Test
	public void addsFacebookFriendsOnTheAppAndInvitesTheRest() throws Exception {
		// The friend gets an app account with a Facebook id, so the friend shows on the first tab
		// as already on the app.
		facebookAccount("Ravi", "Kumar", "ravi@social.test", "100000000000002");
		BrowseFacebookActivity friends = facebookFriends();
		click(row(list(friends), "Ravi Kumar").findViewById(R.id.rellistitemtop));
		click(friends, R.id.fb_btn_send_request);
		// Sending a request for an app friend makes the Facebook user follow that friend on the
		// server.
		assertTrue(server.store.isFollowing(server.user(FACEBOOK_EMAIL), server.user("ravi@social.test")));
		// Once followed, the friend leaves the list, which then shows its empty text.
		assertShows("No friends found", texts(friends));
		inviteTab(friends);
		assertShows("Lena Novak | Omar Haddad", texts(list(friends)));
		click(row(list(friends), "Lena Novak").findViewById(R.id.rellistitemtop));
		click(friends, R.id.fb_btn_send_request);
		assertShows("Invitation sent successfully.", dialogTexts());
		dialogButton("OK");
		// A sent invitation closes the browse screen.
		assertTrue(friends.isFinishing());
	}

	@Test
	public void facebookInvitationNeedsAFriendTicked() throws Exception {
		BrowseFacebookActivity friends = facebookFriends();
		inviteTab(friends);
		click(friends, R.id.fb_btn_send_request);
		assertShows("Please select friends from the list.", dialogTexts());
		dialogButton("OK");
		// Without a ticked friend the screen shows a prompt and stays open.
		assertFalse(friends.isFinishing());
	}

	@Test
	public void sharesADishOnTwitterAndReportsADuplicate() throws Exception {
		HomeActivity home = startHome();
		click(find(home.getWindow().getDecorView(), "Margherita Pizza"));
		ProductDetailActivity dish = waitFor(ProductDetailActivity.class);
		click(dish, R.id.r_share_Layout);
		SharingActivity sharing = waitFor(SharingActivity.class);
		final ShareOnTwitterActivity twitter = twitter(sharing);
		final WebView page = (WebView) twitter.findViewById(R.id.twitter_webview);
		// The web view loads the authorize URL asynchronously, so the test waits for it first.
		until(() -> shadowOf(page).getLastLoadedUrl() != null);
		// Twitter's own pages, such as its login form, load in the web view
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl()));
		// the user signs in on Twitter's page, which sends the web view to the app's callback
		HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the Location header still holds the app's callback URL,
		// which is handed to the client as the web view would.
		authorize.setInstanceFollowRedirects(false);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, authorize.getHeaderField("Location"));
		until(() -> twitter.findViewById(R.id.tweet_layout).isShown());
		assertShows("I like Margherita Pizza on Fendetro. | 104", texts(twitter));
		// The tweet screen finishes with its result and goes back to the sharing screen, so the
		// second attempt has to open a new tweet screen.
		tweet(twitter);
		assertShows("Your tweet has been posted.", dialogTexts());
		assertEquals("I like Margherita Pizza on Fendetro.", server.tweets().get(server.tweets().size() - 1).get("status"));
		int tweets = server.tweets().size();
		tweet(twitter(sharing));
		assertShows("This tweet has already been posted.", dialogTexts());
		// A duplicate is refused, so the server's tweet count does not change.
		assertEquals(tweets, server.tweets().size());
	}

	@Test
	public void sharesAnOutletAndADealOnFacebookByEmailAndByMessage() throws Exception {
		HomeActivity home = startHome();
		click(home, R.id.home_tab_restaurants);
		// Earlier tests can leave feed dialogs behind, so the index of the new one is the list
		// size taken before this action.
		int dialogs = WebDialog.FEED_DIALOGS.size();
		rowMenu((ListView) home.findViewById(R.id.listsearch_result), "Golden Gate Pizza Mission", R.id.action_post_fb);
		assertTrue(WebDialog.FEED_DIALOGS.get(dialogs).getString("link").endsWith("&SCREEN_OPTION=2&ITEM_ID=1"));
		click(find(home.getWindow().getDecorView(), "Golden Gate Pizza Mission"));
		OutletFullDetailActivity outlet = waitFor(OutletFullDetailActivity.class);
		click(outlet, R.id.o_share_Layout);
		SharingActivity sharing = waitFor(SharingActivity.class);
		click(sharing, R.id.s_btnfacebook);
		assertTrue(sharing.isFinishing());
		back();
		click(outlet, R.id.o_share_Layout);
		click(waitFor(SharingActivity.class), R.id.s_btnemail);
		// The e-mail share goes through a chooser, so the real e-mail intent is the chooser's
		// wrapped intent.
		Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Golden Gate Pizza Mission @ ExampleApp", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("Golden Gate Pizza Mission\n2170 Mission St\nSan Francisco ,"));
		back();
		// Two backs close the sharing screen and the outlet screen, which returns to home for the
		// left menu.
		back();
		leftMenu(home, R.id.deals_nearby_Layout);
		DealsActivity deals = waitFor(DealsActivity.class);
		click(row((ListView) deals.findViewById(R.id.deals_other_list), "Two Margheritas for one").findViewById(R.id.dealsRowLayout));
		DealsInfoActivity deal = waitFor(DealsInfoActivity.class);
		menu(deal, R.id.action_share);
		click(waitFor(SharingActivity.class), R.id.s_btnmessage);
		Intent message = shadowOf(app).getNextStartedActivity();
		// The message share uses the text-message MIME type and puts its text in the sms_body
		// extra.
		assertEquals("vnd.android-dir/mms-sms", message.getType());
		assertEquals("I like Two Margheritas for one on Fendetro.\nwww.exampleapp.example", message.getStringExtra("sms_body"));
	}

	@Test
	public void promotionPromptOffersItsChoices() throws Exception {
		SocialActivity prompt = promotionPrompt(startHome());
		click(prompt, R.id.followup_btnrate);
		assertEquals("https://play.google.com/store/apps/details?id=com.fendetro&reviewId=0", shadowOf(app).getNextStartedActivity().getDataString());
		click(prompt, R.id.followup_btnlike);
		assertEquals("http://www.facebook.com/ExampleApp", shadowOf(app).getNextStartedActivity().getDataString());
		click(prompt, R.id.followup_btnfollow);
		assertEquals("http://twitter.com/ExampleApp", shadowOf(app).getNextStartedActivity().getDataString());
		click(prompt, R.id.followup_btntweet);
		// The tweet button opens the Twitter screen with this request code type, which the test
		// only checks and does not follow.
		assertEquals(153, waitFor(ShareOnTwitterActivity.class).getIntent().getIntExtra("Requestcodetype", 0));
		back();
		click(prompt, R.id.followup_btninvite);
		waitFor(PhoneContactsActivity.class);
		back();
		click(prompt, R.id.followup_btnaskmelater);
		// Ask-me-later only closes the prompt.
		assertTrue(prompt.isFinishing());
	}

	@Test
	public void promotionPromptDoNotAskAgainIsKept() throws Exception {
		HomeActivity home = startHome();
		SocialActivity prompt = promotionPrompt(home);
		click(prompt, R.id.followup_btndontask);
		assertTrue(prompt.isFinishing());
		// The two backs leave the deals screen and return to home.
		back();
		back();
		for (int i = 0; i < 4; i++) {
			leftMenu(home, R.id.deals_nearby_Layout);
			waitFor(DealsActivity.class);
			// After do-not-ask, reopening the deals screen starts nothing further, so the prompt
			// does not come back.
			assertNull(shadowOf(app).peekNextStartedActivity());
			back();
		}
	}

	/** Opens the deals four times, after which the app asks for its promotion. */
	private SocialActivity promotionPrompt(HomeActivity home) {
		for (int i = 0; i < 4; i++) {
			// Backs out of the previous deals screen before opening it again; the first round
			// starts from home.
			if (i > 0) {
				back();
			}
			leftMenu(home, R.id.deals_nearby_Layout);
			waitFor(DealsActivity.class);
		}
		return waitFor(SocialActivity.class);
	}

	/** Signs in with Facebook (accepting the terms the first time) and opens the Facebook friends. */
	private BrowseFacebookActivity facebookFriends() {
		// Checked before logging in, because the first Facebook login creates the account and
		// shows the terms that need accepting.
		boolean joined = server.user(FACEBOOK_EMAIL) != null;
		click(login(startHome()), R.id.btnLoginwithF);
		if (!joined) {
			click(waitFor(TermsOfServiceActivity.class), R.id.btnTermsAccept);
			back();
		}
		leftMenu(waitFor(HomeActivity.class), R.id.fb_connectivity_Layout);
		return waitFor(BrowseFacebookActivity.class);
	}

	private static ListView list(BrowseFacebookActivity friends) {
		// Each tab has its own list, so the list is taken from the current tab's view.
		return (ListView) ((TabHost) friends.findViewById(android.R.id.tabhost)).getCurrentView().findViewById(R.id.listrefscreen);
	}

	private void inviteTab(BrowseFacebookActivity friends) {
		// Tab 1 is the invite tab, which lists the Facebook friends who are not on the app.
		click(((TabHost) friends.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
	}

	private ShareOnTwitterActivity twitter(SharingActivity sharing) {
		click(sharing, R.id.s_btntwitter);
		return waitFor(ShareOnTwitterActivity.class);
	}

	/** Sends the tweet and hands the result back to the sharing screen. */
	private void tweet(final ShareOnTwitterActivity twitter) {
		// The tweet form shows only once the Twitter sign-in has finished.
		until(() -> twitter.findViewById(R.id.tweet_layout).isShown());
		click(twitter, R.id.tweet_send);
		until(() -> twitter.isFinishing());
		back();
	}

	/** Makes an account by a Facebook sign-up on another device. */
	private void facebookAccount(String first, String last, String email, String facebookId) throws Exception {
		String form = "FirstName=" + first + "&LastName=" + last + "&Email=" + URLEncoder.encode(email, "UTF-8") + "&FacebookId=" + facebookId;
		// The constant is joined after "http", so it carries the rest of the server URL; the
		// e-mail is URL-encoded, while names and ids go in as given.
		request("http" + AppConstants.MYPREF_URL + "authentication/index/facebooklogin", form);
	}
}
