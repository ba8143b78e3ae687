/*
 * Shows a paged notification list backed by mNotifList and a PullToRefreshListView whose
 * PageListMgr tracks the page sequence and the loading state. getNotifListProcess sends task 5045
 * with the current page sequence to NetworkService. onReceiveResult clears the list when that
 * sequence is 0, appends the returned items, sorts them newest first and refreshes the adapter.
 * Pull-to-refresh resets the page manager before requesting, while "more" requests without a
 * reset. mIsRefreshOrAppend marks a refresh or append in flight: it hides the progress indicator
 * and blocks clicks, and it is cleared after every result.
 */
package com.fendetro.ui.activities;

import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.NewsFeed;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.PageListMgr;
import com.fendetro.utils.PullToRefreshListView;
import com.fendetro.utils.PullToRefreshListView.OnMoreListener;
import com.fendetro.utils.PullToRefreshListView.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Shows the notification list with pull-to-refresh and paging.
 */

public class NotificationActivity extends BaseActivity implements OnClickListener, OnCancelListener
{
	private static final long		serialVersionUID	= -1874428153760459133L;
	private NotificationListAdapter	NLAdapter;
	private PullToRefreshListView	notifListView;
	private Intent 					rIntent 			 = null;
	/**
	 * Changed only in place, by clear, addAll and sort, each followed by an adapter notification.
	 */
	ArrayList<NewsFeed> 			mNotifList 		  	 = new ArrayList<NewsFeed>();
	private PageListMgr 			mPageMgr 			 = new PageListMgr();
	private String 					mCurrentServerTime 	 = null;
	/**
	 * Set true after a page loads successfully.
	 */
	private boolean 				mHasRead 			 = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		// Called from onCreate only, so a resume alone does not reload the list.
		initActivity();
		
	}
	
	// call after onCreate()
		@Override
		protected void onResume()
		{
			super.onResume();
		}


	/**
	 * Initiate the controls and other objects.
	 * 
	 * @throws RuntimeException
	 */
	public void initActivity() throws RuntimeException
	{
		registerBaseActivityReceiver();
		initiateView();
		getActionBar().setTitle("Notifications");
		
		if(mNotifList.size() == 0) // to prevent re-refresh of notification list
		{
			getNotifListProcess();
		}
		else
		{
			notifListView.setVisibility(View.VISIBLE);
			NLAdapter.notifyDataSetChanged();
			checkUnReadStatus();
		}
	}

	@Override
	protected void onDestroy()
	{
		if (mReceiver != null)
			mReceiver.clearReceiver();
		if (rIntent != null)
			stopService(rIntent);
		dismissProgress();
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
		unRegisterBaseActivityReceiver();
	}


	public void setTotalNotifsTxt(String text) {}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		// Stops the last stored request intent and hides the progress indicator whenever the
		// screen stops.
		if (rIntent != null)
			stopService(rIntent);
		dismissProgress();
		super.onStop();
	}

	private void initiateView()
	{
		notifListView = (PullToRefreshListView) findViewById(R.id.listnotifscreen);
		notifListView.setPageMgr(mPageMgr);
		notifListView.setOnRefreshListener(new OnRefreshListener()
		{
			public void onRefresh()
			{
				// A new load starts only when no refresh or append is flagged and the page manager
				// is not loading. Either way, the pull spinner is closed after 500 ms, whether or
				// not any data has arrived.
				if (!isRefreshOrAppend())
				{
					if (!notifListView.getPageMgr().isLoading())
					{
						notifListView.getPageMgr().resetListMgr();
						notifListView.mIsRefreshOrAppend = true;
						getNotifListProcess();
					}
				}
				notifListView.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						notifListView.onRefreshComplete();
					}
				}, 500);
			}
		});
		if (notifListView != null && mNotifList != null)
		{
			NLAdapter = new NotificationListAdapter(NotificationActivity.this, notifListView, mNotifList);
			notifListView.setAdapter(NLAdapter);
		}

		notifListView.setOnMoreListener(notifListView.getPageMgr(), new OnMoreListener()
		{
			@Override
			public void onMore()
			{
				// The page manager is not reset, so the request carries its current sequence and
				// the result is appended.
				notifListView.mIsRefreshOrAppend = true;
				getNotifListProcess();

			}
		});
	}


	private boolean isRefreshOrAppend()
	{
		// Returns false when the list view is not yet bound.
		return (notifListView != null && notifListView.mIsRefreshOrAppend) ? true : false;
	}

	@Override
	public int getScreenWidth()
	{
		return super.getScreenWidth();
	}

	@Override
	public int getScreenHeight()
	{
		return super.getScreenHeight();

	}

	/**
	 * {@inheritDoc}
	 */
	public void onClick(View view)
	{
		// Clicks are ignored while a refresh or append is in flight.
		if (!isRefreshOrAppend())
		{
			view.getId();

			super.onClick(view);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == AppConstants.NOTIFICATION_SCREEN_LEADERBOARD)
		{
			// When a launched screen returns the leaderboard code as both request and result code,
			// the leaderboard opens.
			if (resultCode == AppConstants.NOTIFICATION_SCREEN_LEADERBOARD)
			{
				Intent intent = new Intent(this, LeaderBoardActivity.class);
				this.startActivity(intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getNotifListProcess()
	{
		// The loading flag is set before the request and cleared by the error handler or the 5045
		// result.
		notifListView.getPageMgr().setLoading(true);
		dismissProgress();
		// The blocking progress indicator is shown only for loads that are not a refresh or
		// append, such as the first load.
		if (!isRefreshOrAppend())
		{
			showProgress(NotificationActivity.this);
		}

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5045);
		rIntent.putExtra("PAGE_RECORDS_SEQ_NO", notifListView.getPageMgr().getmPageSeqNo());
		startService(rIntent);
	}

	public void acceptOrDenyProcess(String frdUserID, String responseType)
	{
		dismissProgress();
		showProgress(NotificationActivity.this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5046);
		rIntent.putExtra("FRIEND_USER_ID", frdUserID);
		rIntent.putExtra("RESPONSE_TYPE", responseType);
		startService(rIntent);
	}
	
	public void startGetFollowProcess(String targetUserId)
	{
		dismissProgress();
		showProgress(NotificationActivity.this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		// Uses a local intent, so the rIntent field that onStop and onDestroy stop still points at
		// the previous request.
		Intent rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("USER_ID", targetUserId);
		rIntent.putExtra("Action", "follow");
		rIntent.putExtra("TASK_ID", 5151);
		rIntent.putExtra("HANDLE_ERROR", false);

		startService(rIntent);
	}
	
	
	public void onReceiveResult(int resultCode, Bundle resultData)
	{
		super.onReceiveResult(resultCode, resultData);
		MainApplication.trace("resultData", "--------------" + resultData.toString());
		dismissProgress();
		switch (resultCode)
		{

			case NetworkService.STATUS_ERROR:
				// On any error the loading flag is cleared and the list is shown, so a later pull
				// or "more" can retry.
				notifListView.getPageMgr().setLoading(false);
				notifListView.setVisibility(View.VISIBLE);
				dismissProgress();
				int taskID = resultData.getInt("TASK_ID");
				String Error = resultData.getString("ERROR_MESSAGE");
				switch (taskID)
				{
					case 5045:
					case 5151:
						if (Error != null)
							MainApplication.showMessageDialog(NotificationActivity.this, R.string.Error_Title, Error);
						break;
				}
				break;
			case NetworkService.STATUS_FINISHED:
				int currTaskID = resultData.getInt("TASK_ID");
				switch (currTaskID)
				{
					case 5106:
						getNotifListProcess();
						break;
					case 5151:
						// A successful follow reloads the list from a reset page manager. The flag
						// is set so no progress indicator is shown.
						notifListView.getPageMgr().resetListMgr();
						notifListView.mIsRefreshOrAppend = true;
						getNotifListProcess();
						break;
					case 5045:
						ArrayList<NewsFeed> mTempNotifList = (ArrayList<NewsFeed>) resultData.getSerializable("GET_NOTIFICATION_LIST_OBJECT");
						mCurrentServerTime = (String) resultData.getSerializable("CURRENT_SERVER_TIME_STRING");
						MainApplication.setServerTime(mCurrentServerTime);
						// When the page sequence is 0, earlier items are dropped before this page
						// is added; otherwise the page is appended.
						if (notifListView.getPageMgr().getmPageSeqNo() == 0)
						{
							mNotifList.clear();
							NLAdapter.notifyDataSetChanged();
						}
						notifListView.getPageMgr().setmPageProperties(resultData);
						if (mTempNotifList != null && mTempNotifList.size() > 0)
						{
							if (mTempNotifList != null && mTempNotifList.size() >= 0)
							{
								mNotifList.addAll(mTempNotifList);
								notifListView.setVisibility(View.VISIBLE);
								checkUnReadStatus();
								// The whole list is re-sorted after each page, so appended items
								// take their place by date among the earlier ones.
								if (mNotifList.size() > 1)
								{
									sortList();
								}
								NLAdapter.notifyDataSetChanged();
							}
						}
						notifListView.getPageMgr().setLoading(false);
						mHasRead = true;
						// Clears the app-wide unread count once a page has loaded.
						MainApplication.mUnReadNotifCount = null;

						break;
				}
				break;
		}

		// Runs after every result, success or error, so the next pull or "more" is not blocked.
		if (notifListView != null)
			notifListView.mIsRefreshOrAppend = false;
	}

	/**
	 * Sends task 5014 for the current user's ID through the same service receiver.
	 */
	private void getUserProfileDetail()
	{
		dismissProgress();
		showProgress(NotificationActivity.this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5014);
		rIntent.putExtra("HANDLE_ERROR", false);

		rIntent.putExtra("USER_ID", MainApplication.userProfile.getUserID());
		startService(rIntent);
	}

	public void checkUnReadStatus()
	{
	}

	public void sortList()
	{
		Collections.sort(mNotifList, new SortBasedOnDate());
		if (NLAdapter != null)
		{
			NLAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Parses each item's getDateTime with the yyyy-MM-dd HH:mm:ss pattern; a parse failure prints
	 * a stack trace and leaves that date null. The parser belongs to the comparator instance, and
	 * sortList creates a new instance on each call.
	 */
	public class SortBasedOnDate implements Comparator
	{
		SimpleDateFormat	simpleDateFormat	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		public int compare(Object o1, Object o2)
		{
			NewsFeed dd1 = (NewsFeed) o1;
			NewsFeed dd2 = (NewsFeed) o2;
			Date date1 = null;
			Date date2 = null;
			try
			{
				date1 = simpleDateFormat.parse(dd1.getDateTime());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				date2 = simpleDateFormat.parse(dd2.getDateTime());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// unparsable dates sort last
			if (date1 == null || date2 == null)
				return date1 == null ? (date2 == null ? 0 : 1) : -1;
			// Returns a positive value when o2 is later, so o2 sorts ahead of o1.
			return date2.compareTo(date1); // newest first
		}
	}
}
