package com.facebook;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook SDK 3.x RequestAsyncTask. The requests need no network, so they are
 * completed from the main thread's queue, where the SDK delivers its callbacks.
 */
public class RequestAsyncTask {

	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	public RequestAsyncTask execute() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request request : requests) {
					request.complete();
				}
			}
		});
		return this;
	}
}
