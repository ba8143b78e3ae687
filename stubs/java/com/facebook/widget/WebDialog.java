package com.facebook.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3.x WebDialog. No page is shown: show() completes the dialog at
 * once as if the user had pressed Send, with a new id under the key the dialog's kind answers with
 * ("post_id" for the feed dialog, "request" for the requests dialog). The parameters of each feed
 * dialog are kept in FEED_DIALOGS.
 */
public class WebDialog {

	/** The parameters of each feed dialog built, the latest last. */
	public static final List<Bundle> FEED_DIALOGS = new ArrayList<Bundle>();

	private static int lastId;

	private final String idKey;
	private final OnCompleteListener onCompleteListener;

	private WebDialog(String idKey, OnCompleteListener onCompleteListener) {
		this.idKey = idKey;
		this.onCompleteListener = onCompleteListener;
	}

	public void show() {
		Bundle values = new Bundle();
		values.putString(idKey, String.valueOf(++lastId));
		if (onCompleteListener != null) {
			onCompleteListener.onComplete(values, null);
		}
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static abstract class Builder<T extends Builder<T>> {
		private final String idKey;
		private OnCompleteListener onCompleteListener;

		Builder(String idKey) {
			this.idKey = idKey;
		}

		@SuppressWarnings("unchecked")
		public T setOnCompleteListener(OnCompleteListener listener) {
			onCompleteListener = listener;
			return (T) this;
		}

		public WebDialog build() {
			return new WebDialog(idKey, onCompleteListener);
		}
	}

	public static class FeedDialogBuilder extends Builder<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super("post_id");
			FEED_DIALOGS.add(parameters);
		}
	}

	public static class RequestsDialogBuilder extends Builder<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super("request");
		}
	}
}
