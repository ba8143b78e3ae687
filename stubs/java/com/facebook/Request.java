package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3.x Request. The me and friends requests answer from the local
 * account (LocalAccount); any other request completes with an empty response, and a feed post is
 * kept in FEED_POSTS, as the wall would show it. Answers reach their callbacks on the main
 * thread, as the SDK's do.
 */
public class Request {

	/** The parameters of each feed post made, the latest last. */
	public static final List<Bundle> FEED_POSTS = new ArrayList<Bundle>();

	private final Callback callback;
	private final Bundle feedPost;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this(session, graphPath, parameters, httpMethod, null);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.callback = callback;
		this.feedPost = httpMethod == HttpMethod.POST && graphPath.endsWith("feed") ? parameters : null;
	}

	/**
	 * Nothing is sent anywhere, so the object attached to the post is not kept.
	 */
	public void setGraphObject(GraphObject graphObject) {
	}

	public RequestAsyncTask executeAsync() {
		return new RequestAsyncTask(this).execute();
	}

	/**
	 * Runs on the main thread, from RequestAsyncTask.
	 */
	void complete() {
		if (feedPost != null) {
			FEED_POSTS.add(feedPost);
		}
		if (callback != null) {
			callback.onCompleted(new Response());
		}
	}

	/**
	 * The user is null when the session is not open.
	 */
	public static RequestAsyncTask executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		return new RequestAsyncTask(new Request(session, "me", null, null, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted(session.isOpened() ? LocalAccount.me() : null, response);
			}
		})).execute();
	}

	/**
	 * The list is null when the session is not open.
	 */
	public static RequestAsyncTask executeMyFriendsRequestAsync(final Session session, final GraphUserListCallback callback) {
		return new RequestAsyncTask(new Request(session, "me/friends", null, null, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted(session.isOpened() ? LocalAccount.friends() : null, response);
			}
		})).execute();
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}
}
