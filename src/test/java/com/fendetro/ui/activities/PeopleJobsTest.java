/*
 * Exercises people features reached from the left menu: user search, the follow network, profiles
 * with follow and unfriend, and inviting contacts, by signing different accounts in and out on the
 * one device and checking the backend store. The helpers build on each other: profile searches by
 * a word and opens the named result, follow uses profile, taps the bottom bar and goes back twice
 * to home, and signOut goes through settings. Contacts is a content provider backed by an
 * in-memory SQLite database that contacts() installs under the contacts authority before the
 * invitation screen opens. Follows must be made before the other user signs in, since each test
 * then views them from that user's side.
 */
package com.fendetro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.fendetro.R;

import backend.Store;

/**
 * People jobs from the left menu: finding users, the user's network, a user's profile and
 * inviting the phone's contacts. Other users act through the app, signed in on this device.
 */
public class PeopleJobsTest extends AppTest {

	@Test
	public void findsUsersByNameAndOpensTheirProfile() throws Exception {
		account("Quentin", "Zebulon", "quentin@people.test", "secret1");
		HomeActivity home = signedIn("Finder", "finder@people.test");
		FriendFullDetailActivity profile = profile(home, "Quentin", "Quentin Zebulon");
		assertShows("Quentin Zebulon", texts(profile));
		// The profile receives the user id as a string extra, hence the "" + conversion of the
		// numeric id.
		assertEquals("" + server.user("quentin@people.test").id, profile.getIntent().getStringExtra("USER_ID"));
	}

	@Test
	public void blankSearchAsksForText() throws Exception {
		HomeActivity home = signedIn("Blank", "blank@people.test");
		leftMenu(home, R.id.find_friends_Layout);
		SearchActivity search = waitFor(SearchActivity.class);
		// Text made only of spaces gets the same prompt as no text.
		type(search, R.id.item_searchbox, "   ");
		search(search, R.id.item_searchbox);
		assertShows("Please enter text.", dialogTexts());
	}

	@Test
	public void networkListsFollowingAndFollowersFilteredByName() throws Exception {
		account("Xavier", "Quill", "xavier@people.test", "secret1");
		account("Wanda", "Quill", "wanda@people.test", "secret1");
		account("Mona", "Tester", "mona@people.test", "secret1");
		// Yara follows Mona, then Mona follows both Quills, so Mona's following list holds the
		// Quills and her requests tab holds Yara.
		HomeActivity home = follow(signedIn("Yara", "yara@people.test"), "Mona", "Mona Tester");
		home = signIn(signOut(home), "mona@people.test", "secret1");
		home = follow(follow(home, "Xavier", "Xavier Quill"), "Wanda", "Wanda Quill");
		leftMenu(home, R.id.friend_list_Layout);
		FriendsActivity network = waitFor(FriendsActivity.class);
		assertShows("Xavier Quill | Wanda Quill", texts(network));
		// The lower-case "xav" still matches "Xavier", so the filter ignores case.
		type(network, R.id.friend_serchbox, "xav");
		assertShows("Xavier Quill", texts(network));
		assertFalse(texts(network).contains("Wanda"));
		click(network, R.id.cancel_button);
		click(network, R.id.requests_tab);
		ListView list = (ListView) network.findViewById(R.id.listfriendsscreen);
		// The requests tab lists followers, which here excludes both Quills.
		assertFalse(texts(list).contains("Quill"));
		click(row(list, "Yara Tester").findViewById(R.id.rellistitemtop));
		assertShows("Yara Tester", texts(waitFor(FriendFullDetailActivity.class)));
	}

	@Test
	public void profileShowsActivityFollowsUnfollowsAndRemovesFriend() throws Exception {
		account("Sam", "Tester", "sam@people.test", "secret1");
		// Ruth follows Sam, then Sam signs in and sees Ruth's follow on her profile.
		HomeActivity home = follow(signedIn("Ruth", "ruth@people.test"), "Sam", "Sam Tester");
		home = signIn(signOut(home), "sam@people.test", "secret1");
		Store.User sam = server.user("sam@people.test"), ruth = server.user("ruth@people.test");
		FriendFullDetailActivity profile = profile(home, "Ruth", "Ruth Tester");
		assertShows("Ruth Tester is now following Sam Tester", texts(profile));
		// Unfriend stays hidden while the follow goes only one way.
		assertFalse(texts(profile).contains("Unfriend"));
		// The first tap follows back and makes them friends, the second unfollows, the third
		// follows again so Unfriend can be shown once the profile reopens.
		click(profile, R.id.rl_bottom_bar);
		assertShows("Unfollow", texts(profile));
		assertTrue(server.store.areFriends(sam, ruth));
		click(profile, R.id.rl_bottom_bar);
		assertShows("Follow", texts(profile));
		assertFalse(server.store.isFollowing(sam, ruth));
		click(profile, R.id.rl_bottom_bar);
		// Two backs leave the profile and the search screen; the profile is reopened so it shows
		// the friendship.
		back();
		back();
		profile = profile(home, "Ruth", "Ruth Tester");
		click(profile, R.id.f_unfriend_layout);
		assertShows("Do you want to remove Ruth Tester as your friend?", dialogTexts());
		dialogButton("Ok");
		assertShows("Ruth Tester has been removed from your friends.", dialogTexts());
		// Removing the friend also ends Sam's follow of Ruth.
		assertFalse(server.store.isFollowing(sam, ruth));
		assertFalse(texts(profile).contains("Unfriend"));
	}

	@Test
	public void invitesPhoneContactsByEmail() throws Exception {
		PhoneContactsActivity invite = contacts(signedIn("Inviter", "inviter@people.test"));
		// Carl has no e-mail and is left out, while a contact with two addresses gives one row per
		// address.
		assertShows("Ann Lee | ann@mail.example | Bob Stone | bob@mail.example | Bob Stone | bob.work@mail.example", texts(invite));
		assertFalse(texts(invite).contains("Carl"));
		click(row((ListView) invite.findViewById(R.id.listViewFrdList), "ann@mail.example").findViewById(R.id.frdListRLayout));
		type(invite, R.id.edt_inviteEmails, "dan@mail.org; eve@mail.info");
		click(invite, R.id.btnDone);
		assertShows("Your invitations have been sent.", dialogTexts());
		String sent = "";
		for (Map<String, String> invitation : server.invitations()) {
			sent += invitation.get("name") + "<" + invitation.get("email") + "> ";
		}
		// Invitations from earlier tests stay in the server's list, hence endsWith; this test adds
		// the selected contact first, then the typed addresses in order.
		assertTrue(sent, sent.endsWith("Ann Lee<ann@mail.example> <dan@mail.org> <eve@mail.info> "));
	}

	@Test
	public void invitationNeedsAFriendAndValidAddresses() throws Exception {
		PhoneContactsActivity invite = contacts(signedIn("Careless", "careless@people.test"));
		// Comparing with this count shows that none of the three refused attempts sent anything.
		int before = server.invitations().size();
		click(invite, R.id.btnDone);
		assertShows("Please select the friends to invite.", dialogTexts());
		// A single address without a dotted domain is refused with one message, while a list with
		// one bad address gets another.
		type(invite, R.id.edt_inviteEmails, "dan@mail");
		click(invite, R.id.btnDone);
		assertShows("Please enter your e-mail address.", dialogTexts());
		type(invite, R.id.edt_inviteEmails, "dan@mail.org; eve@mail");
		click(invite, R.id.btnDone);
		assertShows("One of the e-mail addresses is not valid.", dialogTexts());
		assertEquals(before, server.invitations().size());
	}

	/** Fills the phone's contacts (the host's) and opens the invitation screen from the left menu. */
	private PhoneContactsActivity contacts(HomeActivity home) {
		// Registers Contacts under the contacts authority so the app's queries reach it; it must
		// be set up before the invitation screen opens.
		Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		contacts.add("Ann Lee", "ann@mail.example");
		contacts.add("Bob Stone", "bob@mail.example", "bob.work@mail.example");
		contacts.add("Carl Nomail");
		leftMenu(home, R.id.invite_friends_Layout);
		return waitFor(PhoneContactsActivity.class);
	}

	/** Finds a user by a word of the name and opens the profile from the result row. */
	private FriendFullDetailActivity profile(HomeActivity home, String word, String name) {
		leftMenu(home, R.id.find_friends_Layout);
		SearchActivity search = waitFor(SearchActivity.class);
		type(search, R.id.item_searchbox, word);
		search(search, R.id.item_searchbox);
		tapRow((ListView) search.findViewById(R.id.listsearch_result), name);
		return waitFor(FriendFullDetailActivity.class);
	}

	/** Follows a user from the profile and comes back home. */
	private HomeActivity follow(HomeActivity home, String word, String name) {
		click(profile(home, word, name), R.id.rl_bottom_bar);
		back();
		back();
		return home;
	}

	private HomeActivity signOut(HomeActivity home) {
		click(settings(home), R.id.logoutRLayout);
		return waitFor(HomeActivity.class);
	}

	/** The phone's contacts as the contacts provider keeps them: contacts and their e-mail rows. */
	public static class Contacts extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, so each installed provider starts with
			// empty tables.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
			// The column names are those the contacts provider uses, with the address kept in
			// data1.
			db.execSQL("CREATE TABLE emails (contact_id INTEGER, data1 TEXT)");
			return true;
		}

		/**
		 * The contact's generated row id becomes contact_id of each e-mail row; with no e-mails
		 * the contact has no e-mail rows.
		 */
		void add(String name, String... emails) {
			ContentValues contact = new ContentValues();
			contact.put("display_name", name);
			long id = db.insert("contacts", null, contact);
			for (String email : emails) {
				ContentValues row = new ContentValues();
				row.put("contact_id", id);
				row.put("data1", email);
				db.insert("emails", null, row);
			}
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any URI other than the contacts one is served from the e-mail table; selection and
			// args pass through, so a filter on contact_id works here.
			String table = uri.equals(ContactsContract.Contacts.CONTENT_URI) ? "contacts" : "emails";
			return db.query(table, projection, selection, args, null, null, order);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The provider is read-only: writes return null or 0 and change nothing.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
