/*
 * Shows the signed-in user's friends or pending friend requests in a pull-to-refresh list, with a
 * local filter on first names. Each fetch builds a new ServiceResponseReceiver and a
 * NetworkService Intent tagged with a numeric task ID. Results come back through onReceiveResult,
 * which copies list rows into listOfAllFriends and then filters them into listOfFriends. The inner
 * adapter reads listOfFriends directly, so changes appear after notifyDataSetChanged. mTabIndex
 * decides which fetch a tab tap or pull starts, and the list view's mIsRefreshOrAppend flag blocks
 * clicks until a result arrives.
 */
package com.fendetro.ui.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Account;
import com.fendetro.model.NewsFeed;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.ImageManagerDI;
import com.fendetro.utils.PullToRefreshListView;
import com.fendetro.utils.RoundedImageView;

import java.util.ArrayList;

/**
 * Receives service results through the onReceiveResult override and handles taps on both tabs and
 * the search cancel button through onClick.
 */
public class FriendsActivity extends BaseActivity implements View.OnClickListener {

	Context mContext;
	private final int TAB_FRIENDS = 0;
	private final int TAB_REQUESTS = 1;
	private TextView mTab_Friends, mTab_Requests;
	private int mTabIndex = TAB_FRIENDS;/* friends tab selected by default */
	private ListAdapter mListdapter;
	private PullToRefreshListView mFriendsList;
	private ServiceResponseReceiver mReceiver = null;
	/**
	 * listOfFriends is the filtered list shown on screen, while listOfAllFriends holds the last
	 * full result. onReceiveResult replaces listOfFriends with the received object, but
	 * listOfAllFriends stays the same object for the activity's life.
	 */
	private ArrayList<NewsFeed> listOfFriends = new ArrayList<NewsFeed>();
	private ArrayList<NewsFeed> listOfAllFriends = new ArrayList<NewsFeed>();
	/**
	 * Holds the most recently built Intent. Both BACK paths pass it to stopService.
	 */
	private Intent rIntent = null;
	private String email = "", password = "", userName = "", fbID = "",
			lastName = "", fbToken = "";
	/**
	 * Set when a pull starts a fetch and cleared when a list result or one of the listed errors
	 * arrives, so a second pull cannot start an overlapping fetch.
	 */
	private boolean mIsRefresh = false;
	private boolean mIsSearch = false;
	private EditText mSearchBox;

	/**
	 * -1 means no row is selected. Each list result resets it, and moveToBottomOfList only acts
	 * when it equals the last index.
	 */
	private int mSelectedItem = -1;
	private String mUserID = null;
	private String mProductID = null;
	private String mTitleString = "Friends";
	private int mCurrentList = -1;
	/**
	 * Filled in getView from each drawn row while the requests tab is open. executeFriendEvent
	 * switches on it: 0 calls startAddFriendRequestProcess, 2 calls acceptOrDenyProcess and 4
	 * calls startRemoveFriendProcess.
	 */
	private int mUserRelationType = -1;
	ActionBar actionBar;
	private int mAcceptOrDeny = -1;
	/**
	 * Set by getFriendProfileDetail and sent as FRIEND_USER_ID by the add, remove and
	 * accept-or-deny requests, so one of those requests uses whichever row was last looked up.
	 */
	private String mFUserID = null;
	private int option = -1;
	private boolean mIsRequest = false;
	private String search_str = "";
	private Button mCancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_screen);
		// initActivity must run before setButtons, because setButtons styles the tab views that
		// initiateIds looks up.
		initActivity();
		setButtons(mTabIndex);
	}

	/** This method is called after onCreate() or onRestart() */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Activity initialization method. It should only be called by onCreate().
	 * 
	 * @throws RuntimeException
	 */
	public void initActivity() throws RuntimeException {
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		mContext = this;

		Intent intent = getIntent();
		mUserID = intent.getStringExtra("USER_ID");
		mProductID = intent.getStringExtra("PRODUCT_ID");
		option = intent.getIntExtra("GET_FRIENDLIST_OPTION", -1);
		this.initiateIds();
		mCurrentList = 0;
		// Replaces the USER_ID extra read above, so the first fetch and each later friend fetch
		// use the signed-in profile's ID, whatever the caller passed.
		mUserID = MainApplication.userProfile.getUserID();
		// mIsRefreshOrAppend is still false at this point, so this first fetch shows the progress
		// dialog.
		getFriendListProcess(0);
	}

	/**
	 * Looks up the views and wires their listeners. It must finish before any service result
	 * arrives, because onReceiveResult uses mFriendsList without a null check.
	 */
	public void initiateIds() {
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("Network");

		mTab_Friends = (TextView) findViewById(R.id.friends_tab);
		mTab_Friends.setOnClickListener(this);

		mTab_Requests = (TextView) findViewById(R.id.requests_tab);
		mTab_Requests.setOnClickListener(this);

		mSearchBox = (EditText) findViewById(R.id.friend_serchbox);

		/* Only letters, digits and spaces are accepted in the search box */
		InputFilter filter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// When any character in the inserted chunk fails the test, returning "" drops the
				// whole chunk, so pasting "ab-c" inserts nothing. Returning null keeps the input
				// unchanged.
				for (int i = start; i < end; i++) {
					if (!Character.isLetterOrDigit(source.charAt(i))
							&& !Character.isSpace(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}
		};
		mSearchBox.setFilters(new InputFilter[] { filter });

		// Refilters the list on every edit, including the clear done by cancelSearch.
		mSearchBox.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				localSearch();

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});

		// mCancelButton is looked up further down. That is fine because this watcher only fires on
		// edits made after initiateIds returns.
		mSearchBox.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				if (MainApplication.isStringNotNullorBlank(mSearchBox.getText()
						.toString()))
					mCancelButton.setVisibility(View.VISIBLE);
				else
					mCancelButton.setVisibility(View.INVISIBLE);

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});

		mSearchBox
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean done = false;
						// IME_NULL also covers the Enter key from a hardware keyboard. Returning
						// true consumes the action, so the default editor handling does not run.
						if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_NULL)) {

							localSearch();
							hideSoftKeyboard();
							done = true;
						}
						return done;
					}
				});

		mCancelButton = ((Button) this.findViewById(R.id.cancel_button));
		mCancelButton.setOnClickListener(this);
		mFriendsList = (PullToRefreshListView) findViewById(R.id.listfriendsscreen);
		mFriendsList
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// mIsRefreshOrAppend is set before the fetch, so isRefreshOrAppend is true
						// inside the fetch method and the pull header is used instead of the
						// progress dialog.
						if (!mIsRefresh) {
							mIsRefresh = true;
							mFriendsList.mIsRefreshOrAppend = true;
							if (mTabIndex == TAB_FRIENDS)
								getFriendListProcess(0);
							else
								getPendingFriendListProcess();
						}
						mFriendsList.postDelayed(new Runnable() {
							public void run() {
							}
						}, 500);
					}
				});
	}

	/**
	 * True only while a pull-started fetch is pending. A missing list view counts as false.
	 */
	private boolean isRefreshOrAppend() {
		if (mFriendsList != null && mFriendsList.mIsRefreshOrAppend) {
			return true;
		} else
			return false;
	}

	/**
	 * A new adapter is built on every call. Its rows read the outer listOfFriends field directly.
	 */
	public void populateFriendsData() {
		mListdapter = null;
		// Each call builds a new adapter, which brings its own ImageManagerDI.
		mListdapter = new ListAdapter((Activity) mContext);
		mFriendsList.setVisibility(View.VISIBLE);
		if (mFriendsList != null)
			mFriendsList.setAdapter(mListdapter);
		if (mListdapter != null)
			mListdapter.notifyDataSetChanged();

	}

	/**
	 * Cleans up when the activity is destroyed
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
		this.unRegisterBaseActivityReceiver();
		// Detaches this activity from the most recent receiver so a late result is not delivered
		// to it. mReceiver is replaced on every request, so only the newest receiver is detached.
		if (mReceiver != null)
			mReceiver.setReceiver(null);
	}

	/** This method is called once the another activity gets into a foreground */
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
		Runtime.getRuntime().gc();
	}

	/** This method is called when the activity is no longer visible */
	@Override
	protected void onStop() {
		super.onStop();
	}

	private void finishActivity() {
		finish();
	}

	/**
	 * Handles hardware BACK button pressed event.
	 */
	@Override
	public void onBackPressed() {
		dismissProgress();
		if (rIntent != null)
			stopService(rIntent);
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Whatever the key, the result of super.onKeyDown is returned, so default key handling
		// still runs after the extra work here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			dismissProgress();
			if (rIntent != null)
				stopService(rIntent);
			break;

		case KeyEvent.KEYCODE_SEARCH:

			localSearch();
			hideSoftKeyboard();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		// Runs for every result, whatever the status or task ID. resultData is read below without
		// a null check.
		dismissProgress();

		String errorStr = null;
		int taskID = 0;

		errorStr = resultData.getString("ERROR_MESSAGE");
		taskID = resultData.getInt("TASK_ID");
		switch (resultCode) {
		case NetworkService.STATUS_ERROR:

			// For the listed task IDs, a dialog appears only when the service supplied a message.
			// Task IDs 5018 and 5112, which are the two list fetches started in this activity, use
			// the overload that takes the extra true argument.
			switch (taskID) {
			case 5014:
			case 5018:
			case 5046:
			case 5049:
			case 5050:
			case 5055:
			case 5056:
			case 5112:

				if (errorStr != null) {
					if (taskID == 5018 || taskID == 5112)
						MainApplication.showMessageDialog(this,
								R.string.Error_Title, errorStr, true);
					else
						MainApplication.showMessageDialog(this,
								R.string.Error_Title, errorStr);
				}
				// Clearing these flags lets the user pull again after a failed fetch.
				this.mIsRequest = false;
				mIsRefresh = false;
				mFriendsList.mIsRefreshOrAppend = false;
				break;
			// 5057 is the task that startRegisteringAfterFbLogin starts. It only shows a dialog
			// and leaves the flags to the cleanup at the end of the method.
			case 5057:

				if (errorStr != null) {
					MainApplication.showMessageDialog(this,
							R.string.Error_Title, errorStr);
				}

				break;

			}

			break;
		case NetworkService.STATUS_FINISHED:
			switch (taskID) {
			// 5046 is the accept-or-deny task. A success reloads the pending list whichever tab is
			// selected.
			case 5046:
				getPendingFriendListProcess();
				this.mIsRequest = false;
				break;
			// 5018 is started by getFriendListProcess. 5055 and 5056 are handled the same way.
			case 5018:
			case 5055:
			case 5056:

				mSelectedItem = -1;

				// Order matters here: the response is copied into listOfAllFriends before
				// localSearch runs, because localSearch clears listOfFriends and rebuilds it from
				// listOfAllFriends. A missing received list is replaced by an empty one.
				listOfFriends = (ArrayList<NewsFeed>) resultData
						.getSerializable("GET_FRD_LIST_DATA");
				if (listOfFriends == null)
					listOfFriends = new ArrayList<NewsFeed>();

				int listSize = 0;
				if (listOfFriends != null)
					listSize = listOfFriends.size();
				listOfAllFriends.clear();
				if (listOfFriends != null)
					listOfAllFriends.addAll(listOfFriends);

				// When the result is empty, filtering and building a new adapter are skipped.
				// listOfFriends is then the empty received list, and refreshList redraws the
				// existing adapter, which reads that field and so shows no rows. On the very first
				// fetch no adapter exists yet, so nothing is drawn.
				if (listOfAllFriends != null && listOfAllFriends.size() > 0) {
					localSearch();
					populateFriendsData();
				}
				refreshList();
				mIsRefresh = false;
				mFriendsList.mIsRefreshOrAppend = false;

				break;
			// 5112 is the pending-requests fetch from getPendingFriendListProcess. It is handled
			// like the friend list, so the current search text also filters requests.
			case 5112:

				mSelectedItem = -1;

				listOfFriends = (ArrayList<NewsFeed>) resultData
						.getSerializable("GET_FRD_LIST_DATA");
				if (listOfFriends == null)
					listOfFriends = new ArrayList<NewsFeed>();

				listOfAllFriends.clear();
				if (listOfFriends != null)
					listOfAllFriends.addAll(listOfFriends);
				if (listOfAllFriends != null && listOfAllFriends.size() > 0) {
					localSearch();
					populateFriendsData();
				}
				refreshList();
				mIsRefresh = false;
				mFriendsList.mIsRefreshOrAppend = false;

				break;

			}
			break;

		}
		// Runs after every result, including task IDs not matched above, so the pull header always
		// closes and tab clicks are accepted again.
		if (mFriendsList != null) {
			mFriendsList.mIsRefreshOrAppend = false;
			mFriendsList.onRefreshComplete();
		}

	}

	/**
	 * Scrolls only when the selected row is the last one. With 5 rows and mSelectedItem 4 it calls
	 * setSelection(4), but with mSelectedItem 3 it does nothing. Any exception is swallowed.
	 */
	private void moveToBottomOfList() {
		try {
			if (mFriendsList != null && listOfFriends.size() > 0
					&& mSelectedItem > -1
					&& mSelectedItem == listOfFriends.size() - 1) {
				mFriendsList.setSelection(listOfFriends.size() - 1);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * usertType is sent as an int under GET_FRIENDLIST_OPTION. Registering this activity on the
	 * new receiver routes the result to onReceiveResult as task 5018.
	 */
	private void getFriendListProcess(int usertType) {
		dismissProgress();
		if (!isRefreshOrAppend())
			showProgress(this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("USER_ID", mUserID);
		rIntent.putExtra("TASK_ID", 5018);
		rIntent.putExtra("GET_FRIENDLIST_OPTION", usertType);
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);

	}

	/**
	 * Sends the option as a string under the same key that getFriendListProcess fills with an int,
	 * and sends no USER_ID. The result returns as task 5112.
	 */
	private void getPendingFriendListProcess() {
		dismissProgress();
		if (!isRefreshOrAppend())
			showProgress(this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);

		rIntent.putExtra("TASK_ID", 5112);
		rIntent.putExtra("GET_FRIENDLIST_OPTION",
				"GET_PENDING_FRIENDS_OPTION");
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);

	}

	/**
	 * index must lie within the filtered listOfFriends, not the full list.
	 */
	private void viewDetail(int index) {
		if (index > -1 && listOfFriends != null && listOfFriends.size() > 0
				&& index < listOfFriends.size()) {
			String fUserID = null;
			String fUserRelation = null;
			if (index < listOfFriends.size()) {
				fUserID = listOfFriends.get(index).getUserID();
				fUserRelation = listOfFriends.get(index).getUserRelation();
			}

			Intent intent = new Intent(this, FriendFullDetailActivity.class);
			intent.putExtra("USER_ID", fUserID);
			// Null name parts become empty strings, so first name "Ana" with a null last name
			// gives "Ana ".
			intent.putExtra("UName", (listOfFriends.get(index).getFirstName() != null ? listOfFriends.get(index).getFirstName() : "")
					+ " " + (listOfFriends.get(index).getLastName() != null ? listOfFriends.get(index).getLastName() : ""));
			intent.putExtra("USER_RELATION", fUserRelation);

			startActivity(intent);
		}

	}

	/**
	 * Starts task 5014 only when the row has no user detail yet, storing that row's ID in mFUserID
	 * for later friend actions. Otherwise it redraws the list and may scroll to the last row.
	 */
	private void getFriendProfileDetail(int index) {

		if (index > -1 && listOfFriends != null && listOfFriends.size() > 0
				&& index < listOfFriends.size()) {
			if (index < listOfFriends.size()
					&& listOfFriends.get(index).getUserDetail() == null) {
				mFUserID = listOfFriends.get(index).getUserID();
				dismissProgress();
				showProgress(this);

				mReceiver = new ServiceResponseReceiver(new Handler());
				mReceiver.setReceiver(this);
				rIntent = new Intent(this, NetworkService.class);
				rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
				rIntent.putExtra("TASK_ID", 5014);
				rIntent.putExtra("HANDLE_ERROR", false);
				rIntent.putExtra("USER_ID", mFUserID);

				startService(rIntent);

			} else {
				mListdapter.notifyDataSetChanged();
				this.moveToBottomOfList();
			}
		}

	}

	private void refreshList() {

		if (mListdapter != null)
			mListdapter.notifyDataSetChanged();

	}

	/**
	 * setText("") triggers the watchers, so localSearch already refills the list. The explicit
	 * copy still restores it when localSearch skips because listOfAllFriends is empty, leaving an
	 * empty list in that case.
	 */
	private void cancelSearch() {
		mSearchBox.setText("");
		mIsRefresh = false;

		listOfFriends.clear();
		listOfFriends.addAll(listOfAllFriends);

		mIsSearch = false;
		this.hideSoftKeyboard();
		refreshList();
	}

	/**
	 * Filters listOfAllFriends into listOfFriends by a case-insensitive substring of the first
	 * name. For example, "an" keeps "Anna" and "Dan". An empty query keeps every row, since every
	 * string contains "". Rows with a null first name are dropped whenever this runs.
	 */
	private void localSearch() {
		// Trimming makes "  an " behave like "an". A query of only spaces becomes empty and keeps
		// every row that has a first name.
		search_str = mSearchBox.getText().toString().trim();
		// length() >= 0 always holds, so filtering is skipped only when listOfAllFriends is empty.
		// In that case listOfFriends is left as it was.
		if (listOfAllFriends != null && search_str != null
				&& search_str.length() >= 0 && listOfAllFriends.size() > 0) {
			listOfFriends.clear();
			mIsSearch = true;
			for (int i = 0; i < listOfAllFriends.size(); i++) {
				if (listOfAllFriends.get(i).getFirstName() != null
						&& listOfAllFriends.get(i).getFirstName().toLowerCase()
						.contains(search_str.toLowerCase()))
					listOfFriends.add(listOfAllFriends.get(i));
			}
			refreshList();
		}

	}

	/**
	 * Values of mUserRelationType other than 0, 2 and 4 do nothing. responseType is used only by
	 * case 2.
	 */
	private void executeFriendEvent(String responseType) {
		switch (mUserRelationType) {
		case 0:
			startAddFriendRequestProcess();
			break;
		case 2:
			acceptOrDenyProcess(responseType);
			break;
		case 4:
			startRemoveFriendProcess();
			break;

		}
	}

	/**
	 * Unlike the list fetches, this always shows the progress dialog. It sends mFUserID as the
	 * friend to add.
	 */
	private void startAddFriendRequestProcess() {

		dismissProgress();
		showProgress(this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);

		rIntent.putExtra("TASK_ID", 5050);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("FRIEND_USER_ID", mFUserID);
		startService(rIntent);

	}

	private void startRemoveFriendProcess() {

		dismissProgress();
		showProgress(this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);

		rIntent.putExtra("TASK_ID", 5049);

		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("FRIEND_USER_ID", mFUserID);
		startService(rIntent);

	}

	/**
	 * Unlike the other requests, this sends no HANDLE_ERROR extra. A success reloads the pending
	 * list through the 5046 case.
	 */
	public void acceptOrDenyProcess(String responseType) {

		dismissProgress();
		showProgress(this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5046);
		rIntent.putExtra("FRIEND_USER_ID", mFUserID);
		rIntent.putExtra("RESPONSE_TYPE", responseType);
		startService(rIntent);

	}

	/**
	 * Sends the current values of the email, name and token fields together with a newly built
	 * Account under DATA, with SELECTED_OPTION 10003. No progress dialog is shown, and errors come
	 * back through the 5057 case.
	 */
	private void startRegisteringAfterFbLogin() {

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5057);

		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("Email", email);
		rIntent.putExtra("FB_ID", fbID);
		rIntent.putExtra("FB_TOKEN", fbToken);
		rIntent.putExtra("FirstName", userName);
		rIntent.putExtra("LastName", lastName);

		Bundle bExtra = new Bundle();
		Account userProfile = new Account();
		bExtra.putSerializable("DATA", userProfile);
		bExtra.putInt("SELECTED_OPTION", 10003);
		rIntent.putExtras(bExtra);

		startService(rIntent);

	}

	/**
	 * Resets both tabs to the disabled look first, then highlights one. An index other than
	 * TAB_FRIENDS or TAB_REQUESTS leaves both disabled.
	 */
	private void setButtons(int index) {
		mTab_Friends.setBackgroundResource(R.drawable.search_tab_disable_left);
		mTab_Requests
				.setBackgroundResource(R.drawable.search_tab_disable_right);

		mTab_Friends.setTextColor(Color.parseColor("#000000"));
		mTab_Requests.setTextColor(Color.parseColor("#000000"));

		switch (index) {
		case TAB_FRIENDS:
			mTab_Friends
					.setBackgroundResource(R.drawable.search_tab_enable_left);
			mTab_Friends.setTextColor(Color.parseColor("#ffffff"));
			break;
		case TAB_REQUESTS:
			mTab_Requests
					.setBackgroundResource(R.drawable.search_tab_enable_right);
			mTab_Requests.setTextColor(Color.parseColor("#ffffff"));
			break;
		}
	}

	/**
	 * Empties only the displayed list. listOfAllFriends keeps the previous tab's data until the
	 * next result replaces it.
	 */
	private void RefreshList() {
		if (listOfFriends != null) {
			listOfFriends.clear();
			if (mListdapter != null)
				mListdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// While a pull-started fetch is pending, every click here is ignored, including the cancel
		// button, and super.onClick is not called.
		if (!isRefreshOrAppend()) {
			switch (v.getId()) {
			case R.id.friends_tab:
				// Tapping the tab that is already selected does nothing, so it never starts a
				// second fetch.
				if (mTabIndex != TAB_FRIENDS) {
					this.hideSoftKeyboard();
					mTabIndex = TAB_FRIENDS;
					RefreshList();
					setButtons(mTabIndex);
					getFriendListProcess(0);
				}
				break;
			case R.id.requests_tab:
				if (mTabIndex != TAB_REQUESTS) {
					this.hideSoftKeyboard();
					mTabIndex = TAB_REQUESTS;
					RefreshList();
					setButtons(mTabIndex);
					getPendingFriendListProcess();
				}
				break;
			case R.id.cancel_button: {
				cancelSearch();
				break;
			}
			}
			super.onClick(v);

		}
	}

	/**
	 * Maps the three navigation IDs to their screens. Any other ID is ignored.
	 */
	public void onMPMenuItemSelect(int selectedMenuItem) {
		Intent intent;
		switch (selectedMenuItem) {
		case R.id.tab1_navigation:
			intent = new Intent(FriendsActivity.this,
					PhoneContactsActivity.class);
			startActivity(intent);
			break;
		case R.id.tab2_navigation:
			intent = new Intent(FriendsActivity.this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.tab3_navigation:
			intent = new Intent(FriendsActivity.this,
					BrowseFacebookActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.activity_followers_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.action_find_users:
			rIntent = new Intent(FriendsActivity.this, SearchActivity.class);
			startActivity(rIntent);
			handled = true;
			break;
		case R.id.action_fb_connectivity:
			rIntent = new Intent(FriendsActivity.this,
					BrowseFacebookActivity.class);
			startActivity(rIntent);
			handled = true;
			break;
		case R.id.action_email_invitation:
			rIntent = new Intent(FriendsActivity.this,
					PhoneContactsActivity.class);
			startActivity(rIntent);
			handled = true;
			break;
		default:
			// Unknown items go to the superclass, and its result is returned directly instead of
			// handled.
			return super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * getCount, getItem and getView all read the activity's current listOfFriends, so reassigning
	 * that field changes what the adapter shows.
	 */
	private class ListAdapter extends BaseAdapter {
		/**
		 * This field hides the activity's mContext inside the adapter. It is set from the
		 * constructor argument.
		 */
		private Context mContext;
		private ImageManagerDI mImageManager;

		/**
		 * getView inflates a new row and builds a new holder on every call instead of reusing
		 * convertView.
		 */
		private class ViewHolder {
			private RoundedImageView friend_imageprogressbar;
			private RoundedImageView friend_imgview;
			private TextView friend_nametxtview;
			private RelativeLayout mRowLayout;

		}

		public ListAdapter(Context c) {
			mContext = c;
			mImageManager = new ImageManagerDI(mContext);
		}

		public int getCount() {
			return listOfFriends != null ? listOfFriends.size() : 0;
		}

		public Object getItem(int position) {
			return (listOfFriends != null && position > -1 && position < listOfFriends
					.size()) ? listOfFriends.get(position) : null;
		}

		/**
		 * The ID is just the row's position in the filtered list, so it changes whenever the
		 * filter changes.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Any exception is caught and traced. In that case the method returns the row inflated so
		 * far, or null if inflation itself failed.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) throws IndexOutOfBoundsException {
			View view = null;

			try {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				view = inflater.inflate(R.layout.friendslistrow, null);

				ViewHolder viewHolder = new ViewHolder();

				viewHolder.friend_imageprogressbar = (RoundedImageView) view
						.findViewById(R.id.friendimgbar);
				viewHolder.friend_imgview = (RoundedImageView) view
						.findViewById(R.id.friendimage);

				viewHolder.friend_nametxtview = (TextView) view
						.findViewById(R.id.friendname);

				viewHolder.mRowLayout = (RelativeLayout) view
						.findViewById(R.id.rellistitemtop);

				view.setTag(viewHolder);

				NewsFeed friendsData = null;

				if (listOfFriends != null && position > -1
						&& position < listOfFriends.size()) {
					friendsData = listOfFriends.get(position);
				}

				if (friendsData != null) {
					viewHolder.mRowLayout
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// position indexes the filtered listOfFriends, which is what
									// viewDetail expects.
									hideSoftKeyboard();
									viewDetail(position);
								}
							});

					String name = "";

					// The URL is built from "http", AppConstants.MYPREF_URL, a fixed path and the
					// user ID. A null user ID would add the text "null".
					String friend_img_url = "http" + AppConstants.MYPREF_URL
							+ "useraccount/index/showuserimage/Type/thumb/UserId/"
							+ friendsData.getUserID();

					viewHolder.friend_imgview.setTag(friend_img_url);

					/* Display image with unique Url */
					mImageManager
							.displayImage(
									friend_img_url,
									(Activity) mContext,
									viewHolder.friend_imgview,
									viewHolder.friend_imageprogressbar,
									R.drawable.user_img_blank,
									friendsData.getUserImageAvl(), null);

					// First name only gives "Ana", last name only gives " Lee" with a leading
					// space, and both give "Ana Lee".
					if (friendsData.getFirstName() != null)
						name = friendsData.getFirstName();
					if (friendsData.getLastName() != null)
						name = name + " " + friendsData.getLastName();
					viewHolder.friend_nametxtview.setText(name);

					// Each row drawn on the requests tab overwrites mUserRelationType, so it holds
					// the last row drawn, not a tapped one. A null or non-numeric relation makes
					// parseInt throw, which is caught below after the name is already set.
					if (mTabIndex == TAB_REQUESTS)
						mUserRelationType = Integer.parseInt(friendsData
								.getUserRelation());
				}

			} catch (Exception e) {
				MainApplication.trace("errr FriendsActivity", "" + e);
			}

			return view;
		}
	}
}
