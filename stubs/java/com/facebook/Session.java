package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK 3.x Session (a sign-in service, not rebuilt here). A session opens
 * at once, without a login screen, for the one local account in stubs/facebook.properties (see
 * LocalAccount). There is always an active session, so getActiveSession() never returns null.
 */
public class Session {

	/** A token stays valid this long after the session opens, as a long-lived token would. */
	private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

	private static Session activeSession = new Session(null);

	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	private String accessToken = "";
	private Date expirationDate = new Date(0);

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Opens a new session, makes it the active one and reports it to the callback.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public void openForRead(OpenRequest openRequest) {
		open(openRequest);
	}

	public void openForPublish(OpenRequest openRequest) {
		open(openRequest);
	}

	private void open(OpenRequest openRequest) {
		permissions.clear();
		permissions.addAll(openRequest.permissions);
		accessToken = UUID.randomUUID().toString();
		expirationDate = new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
		changeState(SessionState.OPENED, openRequest.callback);
	}

	/**
	 * The new permissions are granted at once.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		for (String permission : newPermissionsRequest.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		changeState(SessionState.OPENED_TOKEN_UPDATED, newPermissionsRequest.callback);
	}

	private void changeState(SessionState newState, StatusCallback callback) {
		state = newState;
		if (callback != null) {
			callback.call(this, state, null);
		}
	}

	/**
	 * No login screen is started, so no result belongs to the session.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		permissions.clear();
		accessToken = "";
		expirationDate = new Date(0);
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public SessionState getState() {
		return state;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private List<String> permissions = new ArrayList<String>();
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	/**
	 * No login screen is started, so the audience and the request code are not used.
	 */
	public static class NewPermissionsRequest {
		private final List<String> permissions;
		private StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
			return this;
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			return this;
		}
	}
}
