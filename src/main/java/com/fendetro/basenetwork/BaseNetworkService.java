/*
 * Runs each network request on its own worker thread. onStartCommand reads the receiver, task id
 * and error-handling flag from the intent extras and starts a ServiceThread. That thread checks
 * connectivity, gets a task from BaseNetworkReq, runs it, and reports through the ResultReceiver
 * with STATUS_FINISHED or STATUS_ERROR and a bundle carrying TASK_ID, so one receiver can tell
 * requests apart. Error toasts go through a Handler and are throttled by the shared lastToastTime.
 * startServiceRequest builds the intent with exactly the keys onStartCommand reads.
 */
package com.fendetro.basenetwork;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.network.NetworkServiceException;
import com.fendetro.services.ServiceResponseReceiver;

import java.util.HashMap;

/**
 * Service for performing Network related activities in the background.
 */
public class BaseNetworkService extends Service {
	/**
	 * Result codes given to ResultReceiver.send; receivers compare their resultCode against these.
	 */
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_FINISHED = 3;

	/**
	 * Extra key for the ResultReceiver; startServiceRequest writes it and onStartCommand reads it
	 * back.
	 */
	public static final String EXTRA_STATUS_RECEIVER = "com.fendetro.android.app.network.BaseNetworkService.STATUS_RECEIVER";
	/**
	 * Minimum gap in milliseconds between two shown toasts, checked in showToastMessage.
	 */
	private final long MAX_TIME_DIFF_IN_TWO_TOAST = 10000;
	private long lastToastTime = 0;
	/**
	 * Set only in onDestroy; each worker reads it once, after the connectivity check, and a task
	 * already inside doTask keeps running.
	 */
	public boolean isShutdown = false;// Flag that identifies whether the service
										// has been shutdown
	protected class ServiceThread extends Thread {
		private ResultReceiver receiver = null;
		private int taskId = -1;
		private Bundle dataBundle = null;
		/**
		 * When false, sendErrorResponseToReciever shows no toast, but the receiver still gets the
		 * error bundle.
		 */
		private boolean isHandelErrorMsg = true;
		private BaseNetworkTask networkTask = null;

		protected ServiceThread(String tName, ResultReceiver receiver,
				int taskId, boolean isHandleErrorMsg, Bundle dataBundle) {
			super(tName);
			this.receiver = receiver;
			this.taskId = taskId;
			this.isHandelErrorMsg = isHandleErrorMsg;
			this.dataBundle = dataBundle;
		}

		@Override
		public void run() {
			try {
				// Covers throwables raised inside the catch blocks below, which have no guard of
				// their own.
				setUncaughtExceptionHandler(uncaughtExceptionHandler);
				// Performing network connectivity check
				checkForNetworkConnection();
				if (!isShutdown) {
					networkTask = BaseNetworkReq.getBaseNetworkTask(taskId);
					networkTask.setRequestDataBundle(dataBundle);
					networkTask.doTask();// executing the service request
					// Reached only when doTask returns without throwing.
					sendResponseBundle();
				}
			} catch (NetworkServiceException ee) {
				sendErrorResponseToReciever(ee);
			} catch (Exception ee) {
				sendErrorResponseToReciever(ee);
			} catch (Error er) {
				sendErrorResponseToReciever(er);
			}
		}

		/**
		 * Method for checking network connectivity
		 * 
		 * @throws NetworkServiceException
		 */
		private void checkForNetworkConnection() throws NetworkServiceException {
			try {
				// Any failure here, including no active network at all, is caught below and
				// becomes MSG_NETWORK_NOT_AVAILABLE.
				ConnectivityManager cMgr = (ConnectivityManager) getApplicationContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cMgr.getActiveNetworkInfo();
				// Any state other than CONNECTED, for example CONNECTING, yields
				// error_unable_to_connect.
				if (!netInfo.getState().toString().equals("CONNECTED")) {
					throw new NetworkServiceException(
							getString(R.string.error_unable_to_connect), true);
				}
			} catch (NetworkServiceException e) {
				// Rethrown as is so the specific message is not replaced by the generic catch
				// below.
				throw e;
			} catch (Exception e) {
				throw new NetworkServiceException(
						getString(R.string.MSG_NETWORK_NOT_AVAILABLE), true);
			}
		}

		private void sendErrorResponseToReciever(Throwable e) {
			String msg = e.getMessage();
			// NullPointerException messages are never passed on; they and null messages become the
			// generic error_message text.
			if (e instanceof NullPointerException || msg == null)
				msg = MainApplication.mpApp.getString(R.string.error_message);
			if (e instanceof NetworkServiceException) {
				NetworkServiceException ne = (NetworkServiceException) e;
				// A toast needs both the exception's own flag and this request's HANDLE_ERROR
				// flag.
				if (ne.isShowToast && isHandelErrorMsg) {
					showToastMessage(msg, Toast.LENGTH_LONG);
				}
			}
			// Without a receiver the error only reaches the user through the toast, if any.
			if (receiver != null) {
				Bundle b = new Bundle();
				b.putString("ERROR_MESSAGE", msg);
				b.putInt("TASK_ID", taskId);
				receiver.send(STATUS_ERROR, b);
			}
		}

		public void sendResponseBundle() {
			// The task's own response bundle is sent, with TASK_ID added to it.
			Bundle b = networkTask.getResponseDataBundle();
			b.putInt("TASK_ID", taskId);
			if (receiver != null) {
				// A non-empty X-API-Error header turns the reply into STATUS_ERROR even after a
				// 2xx status.
				if (networkTask.xApiError != null
						&& networkTask.xApiError.length() > 0) {
					b.putString("xapierror", networkTask.xApiError);
					receiver.send(STATUS_ERROR, b);
				} else {
					// responseId is "200" after any 2xx in executeServerRequest.
					b.putString("MY_KEY", networkTask.responseId);
					receiver.send(STATUS_FINISHED, b);
				}
			}
		}
	}

	HashMap<Integer, ServiceThread> taskMap = new HashMap<Integer, BaseNetworkService.ServiceThread>();

	/**
	 * Method for showing toast messages Not more than one toast is shown in
	 * 10sec
	 */
	private static final int WHAT_SHOW_TOAST = 1001;

	/**
	 * Bound to the Looper of the thread that constructs the service, so worker threads can post
	 * toasts without touching the UI themselves.
	 */
	private Handler handler = new Handler() {
		@Override
		public synchronized void handleMessage(Message msg) {
			if (msg.what == BaseNetworkService.WHAT_SHOW_TOAST) {
				final Object messageObject = msg.obj;
				if (messageObject != null) {
					try {
						Toast toast = Toast.makeText(BaseNetworkService.this,
								messageObject.toString(), msg.arg1);
						toast.show();
					} catch (Exception e) {
						MainApplication.trace("Exc in handle msg ", e.toString());
					}

				}
			}
			super.handleMessage(msg);
		}
	};

	private void showToastMessage(String toastMsg, int nToastDuration) {
		long diff = System.currentTimeMillis() - lastToastTime;
		// With toasts asked for at 0 ms, 4000 ms and 10000 ms, the first and third are shown and
		// the second is dropped.
		if (diff >= MAX_TIME_DIFF_IN_TWO_TOAST) {
			lastToastTime = System.currentTimeMillis();
			Message msg = new Message();
			msg.what = BaseNetworkService.WHAT_SHOW_TOAST;
			msg.obj = toastMsg;
			msg.arg1 = nToastDuration;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		ResultReceiver receiver = null;
		if (intent != null
				&& intent.hasExtra(BaseNetworkService.EXTRA_STATUS_RECEIVER))
			receiver = (ResultReceiver) intent
					.getParcelableExtra(BaseNetworkService.EXTRA_STATUS_RECEIVER);

		// A missing TASK_ID gives -1.
		int taskId = intent.getIntExtra("TASK_ID", -1);
		boolean isHandelErrorMsg = intent.getBooleanExtra("HANDLE_ERROR", true);
		// The whole extras bundle, receiver and flags included, becomes the task's request data.
		Bundle dataBundle = intent.getExtras();

		ServiceThread sThread = new ServiceThread("service" + startId,
				receiver, taskId, isHandelErrorMsg, dataBundle);
		sThread.start();
		// The system will not recreate the service with a null intent after killing it.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started only; binding is not supported.
		return null;
	}

	@Override
	public void onDestroy() {
		isShutdown = true;
	}

	/**
	 * Only shows a toast; the receiver is not told.
	 */
	public Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			showToastMessage("caught uncaught exception",
                    Toast.LENGTH_LONG);
		}

	};

	public static void startServiceRequest(Context context,
			ServiceResponseReceiver mReceiver, int taskid,
			Bundle bExtraBundle) {
		// A fresh receiver is built on a Handler of the calling thread, which must have a Looper.
		// context must implement ServiceResponseReceiver.Receiver or the cast throws
		// ClassCastException.
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver((ServiceResponseReceiver.Receiver) context);
		Intent rIntent = new Intent(context, BaseNetworkService.class);
		rIntent.putExtra(BaseNetworkService.EXTRA_STATUS_RECEIVER, mReceiver);
		rIntent.putExtra("TASK_ID", taskid);
		// Errors from requests started here show no toast in sendErrorResponseToReciever and reach
		// only the receiver.
		rIntent.putExtra("HANDLE_ERROR", false);
		// Added last, so keys in bExtraBundle named TASK_ID or HANDLE_ERROR override the values
		// set above.
		rIntent.putExtras(bExtraBundle);
		context.startService(rIntent);
	}
}
