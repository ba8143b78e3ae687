/*
 * Answers the app's account and people requests from the in-memory Store. register maps each
 * request path to a handler, and every handler reads the request's parameters, changes Store, and
 * returns a Json map or a Reply page, or throws Fail with a code and a message. All handlers share
 * the static store that register sets, so register must run before any request is handled.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.Activity;
import backend.Store.Place;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend replacement (stubs/server): accounts and people. Sign-up, log-in (e-mail and
 * Facebook), sessions, profile and settings, passwords, pictures, friends and follows, invitations,
 * user search, leaderboards, device registration and the country/state/city lists; the info pages
 * and the deactivation page that the app opens.
 */
public class AccountApi
{
	private static Store store;
	
	public static void register(BackendServer server)
	{
		store = server.store;
		Map<String, BackendServer.Handler> m = server.routes;
		m.put("useraccount/index/register", AccountApi::register);
		m.put("authentication/index/login", AccountApi::login);
		m.put("authentication/index/checkwebviewdevice", AccountApi::checkDevice);
		m.put("authentication/index/checkfacebookuser", r -> Json.obj("IsUserExist", store.userByFacebook(r.p("FacebookId")) != null ? "1" : "0"));
		m.put("authentication/index/facebooklogin", AccountApi::facebookLogin);
		m.put("authentication/index/fbdata", AccountApi::facebookData);
		m.put("useractivity/index/connectaccountwithfacebook", AccountApi::connectFacebook);
		m.put("authentication/index/logout", AccountApi::logout);
		m.put("authentication/index/deviceregistration", AccountApi::deviceRegistration);
		m.put("useraccount/index/checkemail", AccountApi::checkEmail);
		m.put("useraccount/index/forgetpassword", AccountApi::forgotPassword);
		m.put("useractivity/index/changepassword", AccountApi::changePassword);
		m.put("useractivity/index/updatebasicdetail", r -> update(r, "FirstName", "firstname", "LastName", "lastname", "DateOfBirth",
			"dateofbirth", "GenderID", "genderid", "EducationID", "educationid", "OccupationID", "occupationid"));
		m.put("useractivity/index/updatesecuritysettings", r -> update(r, "SecurityQuestionID", "securityquestionid", "SecurityAnswer",
			"securityanswer"));
		m.put("useractivity/index/updateuserprefrences", r -> update(r, "DateGenderID", "dategenderid", "SendNotificationEmails",
			"sendnotificationemails", "PreferedProductsVisibleToVendor", "preferedproductsvisibletovendor", "SignedUpForMyDate", "signedupformydate",
			"FriendVisibilityID", "friendvisibilityid", "FollowerVisibilityID", "followersvisible", "FollowingVisibilityID", "followedbyvisible"));
		m.put("useractivity/index/updateuseraddress", AccountApi::updateAddress);
		m.put("useractivity/index/setprefvisibility", r -> update(r, "PrefVisibilityID", "prefvisibilityid"));
		m.put("useractivity/index/setprefvisibilitycustomusers", AccountApi::setCustomVisibility);
		m.put("useractivity/userdata/getsettings", AccountApi::getSettings);
		m.put("useractivity/index/setsettings", AccountApi::setSettings);
		m.put("useractivity/userdata/getprofile", AccountApi::getProfile);
		m.put("useractivity/userdata/getuserdetail", AccountApi::getUserDetail);
		m.put("useractivity/index/updateuserimage", AccountApi::updateImage);
		m.put("useraccount/index/showuserimage", AccountApi::showImage);
		m.put("useractivity/index/invitefriendsbyemail", AccountApi::invite);
		m.put("useractivity/index/friendrequest", r -> friendRequest(r, r.p("FriendUserID")));
		m.put("useractivity/index/friendrequestmuliple", AccountApi::friendRequests);
		m.put("useractivity/index/responsetofriendrequest", AccountApi::respond);
		m.put("useractivity/index/removefriend", AccountApi::removeFriend);
		m.put("useractivity/index/followrequest", r -> follow(r, true));
		m.put("useractivity/index/unfollowuser", r -> follow(r, false));
		m.put("useractivity/userdata/getuserfollowinglist", r -> network(r, r.me(), "following"));
		m.put("useractivity/userdata/getuserfriendlist", r -> network(r, other(r, r.p("UserID")), "following"));
		m.put("useractivity/userdata/getfollowerlist", r -> network(r, r.me(), "followers"));
		m.put("searchuser/index/userdetailsearch", AccountApi::searchUsers);
		m.put("searchuser/index/searchfacebookfriend", AccountApi::facebookFriends);
		m.put("useractivity/userdata/getuserfacebookfriends", AccountApi::facebookFriendsToInvite);
		m.put("useractivity/userdata/currentleaderboard", AccountApi::currentLevel);
		m.put("useractivity/userdata/leaderboard", AccountApi::leaderboard);
		m.put("points/pointsdata/getleaderboard", AccountApi::kingdomLeaders);
		m.put("common/index/getcountrylist", AccountApi::countries);
		m.put("common/index/getstatelist", AccountApi::states);
		m.put("common/index/getcitylist", AccountApi::cities);
		m.put("About/TermsofService/M", r -> page("Terms of Service", "<p>By using the app you agree to share what you pref, review and check in.</p>"));
		m.put("About/PrivacyPolicy/M", r -> page("Privacy Policy", "<p>We keep your account, prefs and activity to show them to you and your friends.</p>"));
		m.put("About/Partners/M", r -> page("Our Partners", "<p>Restaurants and brands that offer their deals in the app.</p>"));
		m.put("deactivateAccount.php", AccountApi::deactivate);
	}
	
	/** A plain web page with a title. */
	static Reply page(String title, String body)
	{
		return new Reply(200, "text/html", "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
	}
	
	/**
	 * The deactivation page (opened in the browser): a form for the account's e-mail and password;
	 * sending it deactivates the account, ends its sessions and its devices' sign-in.
	 */
	static Object deactivate(Req r)
	{
		String done = "";
		if (r.method.equals("POST"))
		{
			User u = store.userByEmail(r.p("Email"));
			if (u == null || u.password == null || !u.password.equals(r.p("Password")))
			{
				done = "<p>Invalid e-mail or password.</p>";
			}
			else
			{
				u.f.put("userstatusid", "2");
				store.sessions.values().removeIf(x -> x == u);
				store.devices.values().removeIf(x -> x == u);
				done = "<p>Your account has been deactivated.</p>";
			}
		}
		return page("Deactivate your account", done + "<form method=\"post\" action=\"deactivateAccount.php\">" + PlaceApi.field("Email", "")
			+ PlaceApi.field("Password", "") + "<input type=\"submit\" value=\"Deactivate\"></form>");
	}
	
	/** A user named by id in a request, or a refusal. */
	static User other(Req r, String id) throws Fail
	{
		User u = id == null ? null : store.user(Store.i(id));
		if (u == null)
		{
			throw new Fail(1, "This user does not exist.");
		}
		return u;
	}
	
	// ---- sign-up, log-in, sessions ---------------------------------------------------------
	
	static Object register(Req r) throws Fail
	{
		if (r.p("Email") == null || r.p("Password") == null)
		{
			throw new Fail(2, "E-mail and password are required.");
		}
		if (store.userByEmail(r.p("Email")) != null)
		{
			throw new Fail(2, "This e-mail address is already registered.");
		}
		User u = newUser(r);
		u.password = r.p("Password");
		return Json.obj("UserId", "" + u.id);
	}
	
	private static User newUser(Req r)
	{
		User u = new User();
		u.id = store.newId();
		u.f.put("email", r.p("Email"));
		u.f.put("firstname", r.p("FirstName"));
		u.f.put("lastname", r.p("LastName"));
		u.f.put("dateofbirth", r.p("DateOfBirth"));
		u.f.put("genderid", r.p("GenderID"));
		u.f.put("userstatusid", "1");
		u.f.put("registrationdate", Store.now());
		for (String k : new String[] { "prefsvisible", "friendsvisible", "followersvisible", "followedbyvisible", "sendnotificationemails" })
		{
			u.f.put(k, "1");
		}
		u.f.put("prefvisibilityid", "5");
		u.f.put("notificationemaildeliverysettingid", "2");
		u.f.put("promotionemaildeliverysettingid", "2");
		located(r, u);
		store.users.add(u);
		return u;
	}
	
	/** Keeps where a user was last seen (their region on the leaderboard). */
	private static void located(Req r, User u)
	{
		if (!Double.isNaN(r.d("Latitude")) && !Double.isNaN(r.d("Longitude")))
		{
			u.f.put("latitude", r.p("Latitude"));
			u.f.put("longitude", r.p("Longitude"));
		}
	}
	
	/** A new session for the user: the answer of every log-in. */
	static Map<String, Object> session(Req r, User u)
	{
		String token = UUID.randomUUID().toString().replace("-", "");
		store.sessions.put(token, u);
		if (r.deviceId != null)
		{
			store.devices.put(r.deviceId, u);
		}
		if (r.p("TimeZone") != null)
		{
			u.timeZone = r.p("TimeZone");
		}
		if (r.p("versionName") != null)
		{
			u.version = r.p("versionName");
		}
		located(r, u);
		return Json.obj("UserDetail", Json.list(store.userJson(u, u)), "AuthToken", token, "UserId", "" + u.id,
			"UnReadNotification", "" + store.unread(u), "MoreRecords", "0", "RecordCount", "1");
	}
	
	static Object login(Req r) throws Fail
	{
		User u = store.userByEmail(r.p("Email"));
		if (u == null || u.password == null || !u.password.equals(r.p("Password")))
		{
			throw new Fail(3, "Invalid e-mail or password.");
		}
		if ("2".equals(u.get("userstatusid")))
		{
			throw new Fail(3, "This account has been deactivated.");
		}
		if (r.p("FacebookId") != null)
		{
			// reconnect: the Facebook account whose e-mail this account has is joined to it
			u.facebookId = r.p("FacebookId");
			u.fbToken = r.p("FacebookToken");
		}
		return session(r, u);
	}
	
	/** The session of the user last logged in from this device (the deviceid/{id}/ prefix). */
	static Object checkDevice(Req r)
	{
		User u = r.deviceId == null ? null : store.devices.get(r.deviceId);
		return u == null ? Json.obj() : session(r, u);
	}
	
	static Object facebookLogin(Req r) throws Fail
	{
		if (r.p("FacebookId") == null)
		{
			throw new Fail(2, "Facebook id is required.");
		}
		User u = store.userByFacebook(r.p("FacebookId"));
		if (u == null)
		{
			User byEmail = store.userByEmail(r.p("Email"));
			if (byEmail != null)
			{
				// the e-mail has an account of its own: the app asks for its password (5066)
				return Json.obj("ErrorCode", "203", "ErrorMessage", "This e-mail address is already registered. Enter its password to connect Facebook.",
					"Result", Json.obj());
			}
			u = newUser(r);
			u.facebookId = r.p("FacebookId");
		}
		return session(r, u);
	}
	
	static Object facebookData(Req r) throws Fail
	{
		User u = other(r, r.p("UserId"));
		if (r.p("FacebookId") == null || !r.p("FacebookId").equals(u.facebookId))
		{
			throw new Fail(2, "This Facebook account is not connected to the user.");
		}
		u.fbToken = r.p("FacebookToken");
		return Json.obj();
	}
	
	static Object connectFacebook(Req r) throws Fail
	{
		User me = r.me();
		User owner = store.userByFacebook(r.p("FacebookId"));
		if (r.p("FacebookId") == null || owner != null && owner != me)
		{
			throw new Fail(1, "This Facebook account is already connected to another user.");
		}
		me.facebookId = r.p("FacebookId");
		return Json.obj("ActionMessage", "Your account is now connected with Facebook.");
	}
	
	static Object logout(Req r) throws Fail
	{
		r.me();
		store.sessions.remove(r.token);
		// the device no longer signs its user in (the event page's device check)
		store.devices.remove(r.deviceId);
		// the app keeps waiting for this key before it forgets a logout (NetworkTask, mIsLogoutProcess)
		return Json.obj("AuthToken", "");
	}
	
	static Object deviceRegistration(Req r) throws Fail
	{
		String token = r.p("DeviceToken");
		if (token == null)
		{
			throw new Fail(2, "Device token is required.");
		}
		Map<String, String> found = null;
		for (Map<String, String> d : store.deviceRegistrations)
		{
			found = d.get("device").equals(token) ? d : found;
		}
		if (found == null)
		{
			found = new java.util.LinkedHashMap<String, String>();
			found.put("device", token);
			found.put("id", "" + store.newId());
			store.deviceRegistrations.add(found);
		}
		found.put("name", r.p("DeviceName") == null ? "" : r.p("DeviceName"));
		found.put("userid", r.user == null ? "" : "" + r.user.id);
		return Json.obj("DeviceID", found.get("id"));
	}
	
	// ---- account -----------------------------------------------------------------------------
	
	static Object checkEmail(Req r) throws Fail
	{
		if (store.userByEmail(r.path.get("Email")) != null)
		{
			throw new Fail(1, "This e-mail address is already registered.");
		}
		return Json.obj("RequestStatus", "0", "ActionMessage", "This e-mail address is available.");
	}
	
	static Object forgotPassword(Req r) throws Fail
	{
		User u = store.userByEmail(r.p("Email"));
		if (u == null)
		{
			throw new Fail(1, "No account uses this e-mail address.");
		}
		// No mail leaves the server. The password is replaced at once, and the message is only
		// appended to store.mails, so the reply's "has been sent" text holds only for whoever
		// reads that list.
		u.password = "pw" + UUID.randomUUID().toString().substring(0, 8);
		Map<String, String> mail = new java.util.LinkedHashMap<String, String>();
		mail.put("to", u.get("email"));
		mail.put("subject", "Your new password");
		mail.put("body", "Hello " + u.get("firstname") + ", your password has been reset. Your new password is: " + u.password);
		mail.put("password", u.password);
		store.mails.add(mail);
		return Json.obj("RequestStatus", "0", "ActionMessage", "A new password has been sent to " + u.get("email") + ".");
	}
	
	static Object changePassword(Req r) throws Fail
	{
		User me = r.me();
		if (me.password == null || !me.password.equals(r.p("CurrentPassword")))
		{
			throw new Fail(1, "Your current password is not correct.");
		}
		if (r.p("NewPassword") == null)
		{
			throw new Fail(1, "Enter a new password.");
		}
		me.password = r.p("NewPassword");
		return Json.obj("RequestStatus", "0", "ActionMessage", "Your password has been changed.");
	}
	
	/** Stores the given parameters (request name, key pairs) on the session's user. */
	static Object update(Req r, String... names) throws Fail
	{
		User me = r.me();
		for (int k = 0; k + 1 < names.length; k += 2)
		{
			if (r.p(names[k]) != null)
			{
				me.f.put(names[k + 1], r.p(names[k]));
			}
		}
		return Json.obj("RequestStatus", "0", "ActionMessage", "Your details have been updated.");
	}
	
	static Object updateAddress(Req r) throws Fail
	{
		User me = r.me();
		update(r, "AddressLine1", "addressline1", "AddressLine2", "addressline2", "PostalCode", "postalcode", "Latitude", "latitude",
			"Longitude", "longitude");
		Place p = store.place(r.i("CityID", -1));
		if (p != null)
		{
			me.f.put("cityid", "" + p.id);
			me.f.put("city", p.city);
			me.f.put("stateid", "" + p.stateId);
			me.f.put("state", p.state);
			me.f.put("countryid", "" + p.countryId);
			me.f.put("country", p.country);
			if (r.p("Latitude") == null)
			{
				me.f.put("latitude", "" + p.lat);
				me.f.put("longitude", "" + p.lng);
			}
		}
		return Json.obj("RequestStatus", "0", "ActionMessage", "Your address has been updated.");
	}
	
	static Object setCustomVisibility(Req r) throws Fail
	{
		User me = r.me();
		me.visibleTo.clear();
		for (String id : r.all("VisibleToUserIDs[]"))
		{
			me.visibleTo.add(Store.i(id));
		}
		me.f.put("prefvisibilityid", "4");
		return Json.obj("RequestStatus", "0");
	}
	
	static Object getSettings(Req r) throws Fail
	{
		User me = r.me();
		List<Object> custom = new ArrayList<Object>();
		for (User o : store.users)
		{
			if (store.areFriends(me, o))
			{
				custom.add(Json.obj("frienduserid", "" + o.id, "firstname", o.get("firstname"), "lastname", o.get("lastname"),
					"userimageavailable", o.image == null ? "0" : "1", "isvisibleto", me.visibleTo.contains(o.id) ? "1" : "0"));
			}
		}
		return Json.obj("Settings", Json.list(Json.obj("prefvisibilityid", me.get("prefvisibilityid"), "notificationemaildeliverysettingid",
			me.get("notificationemaildeliverysettingid"), "promotionemaildeliverysettingid", me.get("promotionemaildeliverysettingid"))),
			"CustomPrefVisibleToUserList", custom);
	}
	
	static Object setSettings(Req r) throws Fail
	{
		User me = r.me();
		update(r, "NotificationEmailDeliverySettingID", "notificationemaildeliverysettingid", "PromotionEmailDeliverySettingID",
			"promotionemaildeliverysettingid", "PrefVisibilityID", "prefvisibilityid");
		if (r.has("VisibleToUserIDs[]"))
		{
			me.visibleTo.clear();
			for (String id : r.all("VisibleToUserIDs[]"))
			{
				me.visibleTo.add(Store.i(id));
			}
		}
		return Json.obj("RequestStatus", "0", "ActionMessage", "Your settings have been saved.");
	}
	
	static Object getProfile(Req r) throws Fail
	{
		return Json.obj("UserDetail", Json.list(store.userJson(other(r, r.p("TargetUserId")), r.user)), "MoreRecords", "0", "RecordCount", "1");
	}
	
	static Object getUserDetail(Req r) throws Fail
	{
		User me = r.me();
		Map<String, Object> m = store.userJson(me, me);
		for (String k : new String[] { "country", "countryid", "state", "stateid", "city", "cityid", "addressline1", "addressline2",
			"postalcode", "latitude", "longitude", "securityquestionid", "securityanswer", "contactnumber", "dategenderid",
			"sendnotificationemails", "preferedproductsvisibletovendor", "signedupformydate", "friendvisibilityid" })
		{
			m.put(k, me.get(k));
		}
		m.put("pointsinlastsevendays", "" + store.points(me, Store.time(new java.util.Date(System.currentTimeMillis() - 7 * 86400000L))));
		return Json.obj("UserDetail", Json.list(m), "MoreRecords", "0", "RecordCount", "1");
	}
	
	static Object updateImage(Req r) throws Fail
	{
		User me = r.me();
		byte[] image = r.files.get("UserImage");
		if (image == null || image.length == 0)
		{
			throw new Fail(1, "No image was received.");
		}
		me.image = image;
		return Json.obj("RequestStatus", "0", "UserId", "" + me.id, "ActionMessage", "Your profile picture has been updated.");
	}
	
	static Object showImage(Req r)
	{
		User u = store.user(r.i("UserId", -1));
		if (u == null)
		{
			return new Reply(404, "text/plain", "No such user.");
		}
		// A user with no uploaded picture gets a generated PNG from BackendServer.png, keyed by
		// "user" plus the id, so an existing user always has an image.
		return u.image != null ? new Reply(200, "image/jpeg", u.image)
			: new Reply(200, "image/png", BackendServer.png("user" + u.id, "thumb".equals(r.path.get("Type"))));
	}
	
	static Object invite(Req r) throws Fail
	{
		User me = r.me();
		// Email[] and Name[] go in pairs; a typed address comes with a blank name
		List<String> emails = r.params.getOrDefault("Email[]", new ArrayList<String>());
		List<String> names = r.params.getOrDefault("Name[]", new ArrayList<String>());
		int sent = 0;
		for (int k = 0; k < emails.size(); k++)
		{
			if (emails.get(k) != null && emails.get(k).contains("@"))
			{
				Map<String, String> invitation = new java.util.LinkedHashMap<String, String>();
				invitation.put("from", "" + me.id);
				invitation.put("email", emails.get(k).trim());
				invitation.put("name", k < names.size() && names.get(k) != null ? names.get(k) : "");
				store.invitations.add(invitation);
				sent++;
			}
		}
		if (sent == 0)
		{
			throw new Fail(1, "Choose at least one friend to invite.");
		}
		return Json.obj("RequestStatus", "0", "ActionMessage", "Invitation sent to " + sent + (sent == 1 ? " friend." : " friends."));
	}
	
	// ---- friends and follows ---------------------------------------------------------------
	
	/** The session's user follows (asks to befriend) another; following back makes them friends. */
	static Object friendRequest(Req r, String id) throws Fail
	{
		User me = r.me();
		if (id == null)
		{
			return Json.obj("UserID", "" + me.id, "RequestStatus", "0");
		}
		User to = other(r, id);
		if (to == me)
		{
			throw new Fail(1, "You cannot follow yourself.");
		}
		if (!store.follows.add(me.id + ">" + to.id))
		{
			throw new Fail(1, store.areFriends(me, to) ? "You are already friends with " + to.name() + "." : "You already follow " + to.name() + ".");
		}
		Activity a = new Activity();
		a.type = 2;
		a.user = me;
		a.user2 = to;
		store.add(a);
		if (store.areFriends(me, to))
		{
			store.note(to, me, 2, me.name() + " followed you back. You are now friends.", null, null);
			return Json.obj("UserID", "" + to.id, "RequestStatus", "0", "ActionMessage", "You and " + to.name() + " are now friends.");
		}
		store.note(to, me, 1, me.name() + " started following you.", null, null);
		return Json.obj("UserID", "" + to.id, "RequestStatus", "0", "ActionMessage", "You now follow " + to.name() + ".");
	}
	
	static Object friendRequests(Req r) throws Fail
	{
		r.me();
		int sent = 0;
		for (String id : r.all("FriendUserID[]"))
		{
			try
			{
				friendRequest(r, id);
				sent++;
			}
			catch (Fail f)
			{
				// already followed: nothing more to send
			}
		}
		return Json.obj("RequestStatus", "0", "ActionMessage", sent + (sent == 1 ? " friend request sent." : " friend requests sent."));
	}
	
	/** Accepting a request follows back; declining removes the request. */
	static Object respond(Req r) throws Fail
	{
		User me = r.me();
		User from = other(r, r.p("FriendUserID"));
		if (!store.relation(me, from).equals("2"))
		{
			throw new Fail(1, from.name() + " has not sent you a friend request.");
		}
		if ("1".equals(r.p("ResponseType")))
		{
			return friendRequest(r, "" + from.id);
		}
		store.follows.remove(from.id + ">" + me.id);
		return Json.obj("UserID", "" + from.id, "ActionMessage", "The friend request has been declined.");
	}
	
	static Object removeFriend(Req r) throws Fail
	{
		User me = r.me();
		User other = other(r, r.p("FriendID"));
		if (!store.areFriends(me, other))
		{
			throw new Fail(1, "You are not friends with " + other.name() + ".");
		}
		store.follows.remove(me.id + ">" + other.id);
		store.follows.remove(other.id + ">" + me.id);
		return Json.obj("UserID", "" + other.id, "ActionMessage", other.name() + " has been removed from your friends.");
	}
	
	static Object follow(Req r, boolean follow) throws Fail
	{
		User me = r.me();
		User other = other(r, r.p("TargetUserId"));
		if (follow)
		{
			return friendRequest(r, "" + other.id);
		}
		if (!store.follows.remove(me.id + ">" + other.id))
		{
			throw new Fail(1, "You do not follow " + other.name() + ".");
		}
		return Json.obj("ActionMessage", "You no longer follow " + other.name() + ".");
	}
	
	/** Those a user follows (friends among them), or those following the user who are not followed back. */
	static Object network(Req r, User u, String which) throws Fail
	{
		List<Object> list = new ArrayList<Object>();
		for (User o : store.users)
		{
			boolean in = which.equals("following") ? store.isFollowing(u, o) : store.relation(u, o).equals("2");
			if (o != u && in)
			{
				Map<String, Object> row = store.userRow(o, r.user);
				row.put("datetime", since(u, o));
				list.add(row);
			}
		}
		return BackendServer.page(r, list, 50, Json.obj(), which.equals("following") ? "FollowingList" : "FollowerList");
	}
	
	/** When one of two users first followed the other ("" if never). */
	private static String since(User a, User b)
	{
		for (Activity act : store.activities)
		{
			if (act.type == 2 && (act.user == a && act.user2 == b || act.user == b && act.user2 == a))
			{
				return act.time;
			}
		}
		return "";
	}
	
	static Object searchUsers(Req r)
	{
		String text = r.p("SearchText") == null ? "" : r.p("SearchText").toLowerCase();
		Place city = store.place(r.i("CurrentCityID", -1));
		List<User> found = new ArrayList<User>();
		for (User u : store.users)
		{
			String name = (u.get("firstname") + " " + u.get("lastname")).toLowerCase();
			if (u != r.user && !text.isEmpty() && (name.contains(text) || u.get("email").equalsIgnoreCase(text)))
			{
				found.add(u);
			}
		}
		// people of the searcher's city first, then by name
		Collections.sort(found, Comparator.comparing((User u) -> city == null || !u.get("cityid").equals("" + city.id)).thenComparing(User::name));
		List<Object> rows = new ArrayList<Object>();
		for (User u : found)
		{
			rows.add(store.userRow(u, r.user));
		}
		return BackendServer.page(r, rows, 50, Json.obj(), "UserList");
	}
	
	/**
	 * The Facebook friends (id -> name) of a user's Facebook account. Facebook here is the SDK
	 * stand-in, whose one account and its friends are in stubs/facebook.properties.
	 */
	static Map<String, String> facebookGraph(User u)
	{
		Map<String, String> friends = new java.util.LinkedHashMap<String, String>();
		java.util.Properties account = new java.util.Properties();
		try (java.io.Reader in = new java.io.FileReader("stubs/facebook.properties"))
		{
			account.load(in);
		}
		catch (java.io.IOException e)
		{
			// A missing or unreadable file gives an empty map rather than a Fail, so both Facebook
			// friend lists then come back empty.
			return friends;
		}
		if (u.facebookId != null && u.facebookId.equals(account.getProperty("id")))
		{
			for (String friend : account.getProperty("friends", "").split(","))
			{
				if (friend.contains(":"))
				{
					friends.put(friend.substring(0, friend.indexOf(':')).trim(), friend.substring(friend.indexOf(':') + 1).trim());
				}
			}
		}
		return friends;
	}
	
	/**
	 * The user's Facebook friends who have joined and whom the user does not follow yet: the people
	 * the app may add as friends from there.
	 */
	static Object facebookFriends(Req r) throws Fail
	{
		User me = r.me();
		List<Object> rows = new ArrayList<Object>();
		for (String id : facebookGraph(me).keySet())
		{
			User u = store.userByFacebook(id);
			if (u != null && u != me && !store.isFollowing(me, u))
			{
				rows.add(store.userRow(u, me));
			}
		}
		return Json.obj("UserList", rows, "FbMessage", me.name() + " invites you to find and share great dishes nearby.");
	}
	
	/** The user's Facebook friends who have not joined: the people the app may invite. */
	static Object facebookFriendsToInvite(Req r) throws Fail
	{
		User me = r.me();
		List<Object> rows = new ArrayList<Object>();
		for (Map.Entry<String, String> friend : facebookGraph(me).entrySet())
		{
			if (store.userByFacebook(friend.getKey()) == null)
			{
				rows.add(Json.obj("userid", "", "facebookid", friend.getKey(), "firstname", friend.getValue(), "lastname", "", "userimageavailable", "0",
					"mutualfriendcount", "0"));
			}
		}
		return Json.obj("FriendList", rows);
	}
	
	// ---- leaderboards ----------------------------------------------------------------------
	
	static Object currentLevel(Req r) throws Fail
	{
		User me = r.me();
		int points = store.points(me, null), level = Store.level(points), next = Math.min(level + 1, Store.LEVELS.length - 1);
		Map<String, Object> status = Json.obj("levelnumber", "" + (level + 1), "levelname", Store.LEVELS[level], "levelshortname",
			"L" + (level + 1), "levelbackgroundcolor", Store.LEVEL_COLORS[level], "nextlevelnumber", "" + (next + 1), "nextlevelname",
			Store.LEVELS[next], "nextlevelshortname", "L" + (next + 1), "nextlevelbackgroundcolor", Store.LEVEL_COLORS[next]);
		int missing = Math.max(0, Store.LEVEL_POINTS[next] - points);
		List<Object> activities = new ArrayList<Object>();
		for (int k = 0; k < Store.KIND_IDS.length; k++)
		{
			int done = 0;
			for (int type : Store.KIND_TYPES[k])
			{
				done += store.activities(me, type).size();
			}
			// how many more of this alone would reach the next level
			int required = done + (missing + Store.KIND_POINTS[k] - 1) / Store.KIND_POINTS[k];
			activities.add(Json.obj("useractivity", Store.KIND_NAMES[k], "requiredvalue", "" + required, "currentvalue", "" + done,
				"remaining", "" + (required - done), "useractivityinfotypeid", "" + Store.KIND_IDS[k], "completionpercentage",
				"" + (required == 0 ? 100 : done * 100 / required)));
		}
		return Json.obj("LevelStatus", Json.list(status), "ActivityStatus", activities, "CurrentServerTime", Store.now());
	}
	
	/** The state a user was last seen in (their region), or -1. */
	private static int region(User u)
	{
		try
		{
			return store.nearestPlace(Double.parseDouble(u.get("latitude")), Double.parseDouble(u.get("longitude"))).stateId;
		}
		catch (RuntimeException e)
		{
			return Store.i(u.get("stateid"));
		}
	}
	
	private static List<User> ranked(int region)
	{
		List<User> list = new ArrayList<User>();
		for (User u : store.users)
		{
			if (region < 0 || region(u) == region)
			{
				list.add(u);
			}
		}
		Collections.sort(list, Comparator.comparing((User u) -> -store.points(u, null)).thenComparing(u -> u.id));
		return list;
	}
	
	static Object leaderboard(Req r) throws Fail
	{
		r.me();
		List<Object> board = new ArrayList<Object>();
		for (User u : ranked(r.i("Region", -1)))
		{
			int level = Store.level(store.points(u, null));
			board.add(Json.obj("userid", "" + u.id, "firstname", u.get("firstname"), "lastname", u.get("lastname"), "levelnumber",
				"" + (level + 1), "levelshortname", "L" + (level + 1), "levelname", Store.LEVELS[level], "points", "" + store.points(u, null)));
		}
		List<Object> regions = new ArrayList<Object>();
		List<Integer> seen = new ArrayList<Integer>();
		for (Place p : store.places)
		{
			if (!seen.contains(p.stateId))
			{
				seen.add(p.stateId);
				regions.add(Json.obj("regionid", "" + p.stateId, "name", p.state));
			}
		}
		return Json.obj("BoardDetail", board, "RegionAvailable", regions, "CurrentServerTime", Store.now());
	}
	
	static Object kingdomLeaders(Req r) throws Fail
	{
		User me = r.me();
		List<User> ranked = ranked(-1);
		List<Object> leaders = new ArrayList<Object>();
		for (User u : ranked.subList(0, Math.min(10, ranked.size())))
		{
			leaders.add(Json.obj("userid", "" + u.id, "brandkingdomstatus", Store.LEVELS[Store.level(store.points(u, null))], "point",
				"" + store.points(u, null), "firstname", u.get("firstname"), "lastname", u.get("lastname")));
		}
		String since = Store.time(new java.util.Date(System.currentTimeMillis() - 7 * 86400000L));
		return Json.obj("MyPrefKingdomLeaders", leaders, "MyPosition", Json.list(Json.obj("position", "" + (ranked.indexOf(me) + 1),
			"brandkingdomstatus", Store.LEVELS[Store.level(store.points(me, null))], "point", "" + store.points(me, null))), "MyPoints",
			Json.list(Json.obj("lastsevendayspoints", "" + store.points(me, since), "totalpoints", "" + store.points(me, null))));
	}
	
	// ---- countries, states, cities (GET, Result is an array) ---------------------------------
	
	static Object countries(Req r)
	{
		List<Object> list = new ArrayList<Object>();
		List<Integer> seen = new ArrayList<Integer>();
		for (Place p : store.places)
		{
			if (!seen.contains(p.countryId))
			{
				seen.add(p.countryId);
				list.add(Json.obj("countryid", "" + p.countryId, "isocode", p.countryIso, "name", p.country));
			}
		}
		return Json.obj("ErrorCode", "0", "ErrorMessage", "", "Result", list);
	}
	
	static Object states(Req r)
	{
		List<Object> list = new ArrayList<Object>();
		List<Integer> seen = new ArrayList<Integer>();
		for (Place p : store.places)
		{
			if (("" + p.countryId).equals(r.path.get("CountryId")) && !seen.contains(p.stateId))
			{
				seen.add(p.stateId);
				list.add(Json.obj("stateid", "" + p.stateId, "isocode", p.stateIso, "name", p.state));
			}
		}
		return Json.obj("ErrorCode", "0", "ErrorMessage", "", "Result", list);
	}
	
	static Object cities(Req r)
	{
		List<Object> list = new ArrayList<Object>();
		for (Place p : store.places)
		{
			if (("" + p.countryId).equals(r.path.get("CountryId")) && ("" + p.stateId).equals(r.path.get("StateId")))
			{
				list.add(Json.obj("cityid", "" + p.id, "name", p.city));
			}
		}
		return Json.obj("ErrorCode", "0", "ErrorMessage", "", "Result", list);
	}
}
