/*
 * Shows two tabs of friend lists and lets the user pick entries to send requests or invitations.
 * Tab 0 holds friends loaded by NetworkService task 5081, and tab 1 holds Facebook friends
 * filtered by the list from task 5064. Each tab has a full list and a search-filtered "_s" copy,
 * and the adapter always shows the "_s" copy. Fetches start NetworkService with a TASK_ID and a
 * receiver pointing back here, and onReceiveResult fills the lists and redraws them. When
 * loginOption is nonzero, a tab change opens a Facebook session instead, whose callback chains the
 * terms check (5061), registration (5057) and login (5039) tasks.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.facebook.android.FBUtils;
import com.fendetro.model.Account;
import com.fendetro.model.Friend_Model;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * NetworkService results arrive in the onReceiveResult override because every service start passes
 * a ServiceResponseReceiver whose receiver is this activity.
 */
public class BrowseFacebookActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener
{
	private static final long serialVersionUID = -1874428153760459133L;

	/**
	 * Tab indices follow the order of the setupTab calls in initiateViews, and they index
	 * selectedTabResources and unselectedTabResources; much of the code compares mSelectedTab with
	 * the literals 0 and 1 instead of these constants.
	 */
	public static final int TAB_REF_USERS = 0;
	public static final int TAB_INVITE_TO = 1;

	/**
	 * Permissions requested when executeFBRegistration opens the Facebook session for reading.
	 */
	private static final List<String> READ_PERMISSIONS = Arrays.asList("email", "user_birthday", "read_friendlists");
	@SuppressWarnings("unused")
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions", "publish_stream");

	/**
	 * Set in onActivityResult so the following onResume skips its localSearch refresh;
	 * onReceiveResult and the tab listener clear it again.
	 */
	boolean bError = false;

	private TabHost mTabHost;
	private Button mCancelButton = null;
	private EditText mSearchBox = null;

	/**
	 * While true, isFaceBookDataAvailable reports data as present, so populateFaceBookData shows
	 * the filtered list instead of starting a fetch.
	 */
	boolean mSearchIS = false;

	/**
	 * Holds the most recently started service intent so it can be stopped before a new fetch or on
	 * back; the 5061 result also reuses it for the terms screen intent.
	 */
	private Intent rIntent = null;
	private ServiceResponseReceiver mReceiver = null;

	private int mSelectedTab;

	/**
	 * Swapped onto each tab's image on every tab change, indexed by tab position.
	 */
	public int selectedTabResources[] = { R.drawable.add_friend_active_tab, R.drawable.invite_friend_active_tab };
	public int unselectedTabResources[] = { R.drawable.add_friend_tab, R.drawable.invite_friend_tab };

	/**
	 * Rebuilt by every populateFaceBookData call, around whichever "_s" list belongs to the tab.
	 */
	private BrowseFriendsAdapter mListdapterFriends;

	/**
	 * Full tab 0 list, replaced by the list reference from a 5081 result; mListOfFriends_s is its
	 * search-filtered view.
	 */
	private ArrayList<Friend_Model> mListOfFriends = new ArrayList<Friend_Model>();
	private ArrayList<Friend_Model> mListOfFriends_s = new ArrayList<Friend_Model>();
	/**
	 * Server-side list from task 5064; getFBFrdList keeps only the Facebook friends whose id
	 * appears in it.
	 */
	private ArrayList<Friend_Model> mListOfFBFrdsNotinMyPref = new ArrayList<Friend_Model>();
	/**
	 * Tab 1 list built from MainApplication.fbFriendList; mFinalListOfFBFrds_s is its sorted,
	 * search-filtered view.
	 */
	private ArrayList<Friend_Model> mFinalListOfFBFrds = new ArrayList<Friend_Model>();
	private ArrayList<Friend_Model> mFinalListOfFBFrds_s = new ArrayList<Friend_Model>();
	/**
	 * When true, the dialog's OK button only dismisses; when false, OK also finishes the activity.
	 */
	private boolean bLocalMsg = false;

	/**
	 * Reassigned each time a tab's content view is inflated, so it points at the list of the most
	 * recently created tab content.
	 */
	private ListView mRefList = null;
	Button iv_send_friend_req;

	@SuppressWarnings("unused")
	private boolean mIsRefresh = false;

	private int mSelectedItem = -1;

	@SuppressWarnings("unused")
	private String recordCount = "0";

	private DialogConfirmMessage dialogConfirmation;
	private Button btnConfirmPositive, btnConfirmNegative;
	/**
	 * Given to the positive dialog button as its view id so onClick can recognise it.
	 */
	public final int DIALOGUE_OK_BTN = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_facebook);
		// Views, including mSearchBox, mCancelButton and the send button, must exist before any
		// callback here filters or repopulates.
		initiateViews();
		initiateDialogs();
	}

	/**
	 * The dialog shows only the positive button; cancelling it reaches onCancel, which does
	 * nothing, so only OK can finish the activity.
	 */
	private void initiateDialogs()
	{
		dialogConfirmation = new DialogConfirmMessage(BrowseFacebookActivity.this);
		btnConfirmPositive = dialogConfirmation.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setId(DIALOGUE_OK_BTN);
		btnConfirmPositive.setText(R.string.dialog_positive_btn);
		btnConfirmNegative = dialogConfirmation.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(View.GONE);
		btnConfirmPositive.setOnClickListener(this);
		dialogConfirmation.setOnCancelListener(this);
	}

	private void cancelSearch(boolean isLocal)
	{
		// Clearing the text fires afterTextChanged, which already runs localSearch(true) on the
		// empty text; the lines below then reset the search flag and restore both filtered lists.
		mSearchBox.setText("");
		mIsRefresh = true;
		mSearchIS = false;
		if (mListOfFriends_s != null)
		{
			mListOfFriends_s.clear();
			mListOfFriends_s.addAll(mListOfFriends);
		}
		if (mFinalListOfFBFrds_s != null)
		{
			mFinalListOfFBFrds_s.clear();
			mFinalListOfFBFrds_s.addAll(mFinalListOfFBFrds);
		}
		hideSoftKeyboard();
		populateFaceBookData(mSelectedTab, isLocal);
	}

	public void initiateViews()
	{
		getActionBar();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);

		// setup() is needed before addTab when the TabHost is looked up by id rather than hosted
		// by a TabActivity.
		mTabHost.setup();
		// Tabs are added in this order, so the first becomes index 0 (TAB_REF_USERS) and the
		// second index 1 (TAB_INVITE_TO).
		setupTab(TAB_REF_USERS);
		setupTab(TAB_INVITE_TO);

		mTabHost.setOnTabChangedListener(new myTabChangeListener());

		mSearchBox = (EditText) findViewById(R.id.friend_serchbox);

		// Only letters, digits and spaces are accepted in the search box
		InputFilter filter = new InputFilter()
		{
			// Rejects the whole inserted chunk if any character is neither a letter, digit nor
			// Character.isSpace whitespace; returning null keeps the input. Pasting "ann-marie"
			// inserts nothing, while "ann marie" is kept.
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				for (int i = start; i < end; i++)
				{
					if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.isSpace(source.charAt(i)))
					{
						return "";
					}
				}
				return null;
			}
		};

		mSearchBox.setFilters(new InputFilter[] { filter });

		mSearchBox.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				// The cancel button is visible only while the box holds non-blank text, and every
				// edit re-filters the current tab at once.
				if (MainApplication.isStringNotNullorBlank(mSearchBox.getText().toString()))
				{
					mCancelButton.setVisibility(View.VISIBLE);
				}
				else
				{
					mCancelButton.setVisibility(View.INVISIBLE);
				}
				localSearch(true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});

		mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
				// IME_NULL covers the Enter key of a hardware keyboard as well as the search
				// action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL)
				{
					localSearch(true);
					hideSoftKeyboard();
					handled = true;
				}
				return handled;
			}
		});

		mCancelButton = (Button) findViewById(R.id.cancel_button);
		mCancelButton.setOnClickListener(this);

		iv_send_friend_req = (Button) findViewById(R.id.fb_btn_send_request);
		iv_send_friend_req.setOnClickListener(this);
	}

	/**
	 * Filters the current tab's full list into its "_s" list by case-insensitive substring match
	 * on first name. For example, "an" matches "Daniel" and "ANNA". An empty query copies the full
	 * list back.
	 */
	private void localSearch(boolean isLocal)
	{

		mSearchIS = true;

		if (mSelectedTab == 0)
		{
			String search_str = mSearchBox.getText().toString();
			if ((search_str != null) && (search_str.length() > 0))
			{
				mListOfFriends_s.clear();
				for (int i = 0; i < mListOfFriends.size(); i++)
				{
					if (mListOfFriends.get(i).getFirstname().toLowerCase().contains(search_str.toLowerCase()))
					{
						mListOfFriends_s.add(mListOfFriends.get(i));
					}
				}
			}
			else
			{
				// The full list is copied back only when the filtered list is not larger than it.
				if (mListOfFriends_s.size() <= mListOfFriends.size())
				{
					mListOfFriends_s.clear();
					mListOfFriends_s.addAll(mListOfFriends);
				}
			}
		}
		else if (mSelectedTab == 1)
		{
			String search_str = mSearchBox.getText().toString();
			if ((search_str != null) && (search_str.length() > 0))
			{
				mFinalListOfFBFrds_s.clear();
				for (int i = 0; i < mFinalListOfFBFrds.size(); i++)
				{
					if (mFinalListOfFBFrds.get(i).getFirstname().toLowerCase().contains(search_str.toLowerCase()))
					{
						mFinalListOfFBFrds_s.add(mFinalListOfFBFrds.get(i));
					}
				}

			}
			else
			{
				if (mFinalListOfFBFrds_s.size() <= mFinalListOfFBFrds.size())
				{
					mFinalListOfFBFrds_s.clear();
					mFinalListOfFBFrds_s.addAll(mFinalListOfFBFrds);
				}
			}
		}

		// With an empty full list the search flag is cleared, so populateFaceBookData with isLocal
		// false fetches the list rather than showing an empty result.
		if (mSelectedTab == 1)
		{
			if (mFinalListOfFBFrds != null && 0 >= mFinalListOfFBFrds.size())
			{
				mSearchIS = false;
			}
		}
		else
		{
			if (mListOfFriends != null && 0 >= mListOfFriends.size())
			{
				mSearchIS = false;
			}
		}

		populateFaceBookData(mSelectedTab, isLocal);

	}

	/**
	 * Resets the list view, recolours the tab images, then either opens a Facebook session or
	 * refreshes the newly selected tab.
	 */
	private class myTabChangeListener implements TabHost.OnTabChangeListener
	{
		@Override
		public void onTabChanged(String tabId)
		{
			mNoFriendText.setVisibility(View.INVISIBLE);
			mRefList.setVisibility(View.VISIBLE);
			hideSoftKeyboard();
			// The adapter is detached because mRefList may belong to the other tab's content.
			mRefList.setAdapter(null);
			mListdapterFriends = null;

			// A non-empty query keeps the search flag, so the same text is reapplied to the new
			// tab below.
			if ((mSearchBox != null) && (mSearchBox.getText().toString().equals("")))
			{
				mSearchIS = false;
			}

			mSelectedTab = mTabHost.getCurrentTab();
			int nTabs = mTabHost.getTabWidget().getChildCount();

			for (int i = 0; i < nTabs; i++)
			{
				ImageView iv = (ImageView) mTabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tabsImage);
				if (mSelectedTab == i)
				{
					iv.setBackgroundResource(selectedTabResources[i]);
				}
				else
				{
					iv.setBackgroundResource(unselectedTabResources[i]);
				}
			}

			// A nonzero loginOption goes through executeFBRegistration, which opens the Facebook
			// session; otherwise the tab is redrawn or fetched directly.
			if (MainApplication.loginOption != 0)
			{
				executeFBRegistration(159);
			}
			else
			{
				bError = false;
				if ((mSearchBox != null) && (!mSearchBox.getText().toString().equals("")))
				{
					localSearch(false);
				}
				else
				{
					populateFaceBookData(mSelectedTab, false);
				}
			}
		}
	}

	/**
	 * TabHost calls the content factory when the tab's content is first needed, and that call
	 * overwrites the shared mRefList and mNoFriendText fields.
	 */
	private void setupTab(final int tabType)
	{
		View tabview = createTabView(tabType);
		TabHost.TabSpec setContent = mTabHost.newTabSpec("").setIndicator(tabview);
		setContent.setContent(new TabHost.TabContentFactory()
		{
			public View createTabContent(String tag)
			{
				return createTabContentView(tabType);
			}
		});
		mTabHost.addTab(setContent);
	}

	/**
	 * The initial images show tab 0 as active and tab 1 as inactive, matching tab 0 being selected
	 * first; the text label is hidden.
	 */
	private View createTabView(final int tabType)
	{
		int tabImageID = R.drawable.add_friend_active_tab;
		switch (tabType)
		{
			case TAB_REF_USERS:
				tabImageID = R.drawable.add_friend_active_tab;
				break;
			case TAB_INVITE_TO:

				tabImageID = R.drawable.invite_friend_tab;
				break;

			default:
				break;
		}
		View view = LayoutInflater.from(BrowseFacebookActivity.this).inflate(R.layout.tabs_bg, null);
		ImageView iv = (ImageView) view.findViewById(R.id.tabsImage);
		iv.setBackgroundResource(tabImageID);
		View tv = view.findViewById(R.id.tabsText);
		tv.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Both tabs inflate the same layout, so the list and "no friends" text always come from
	 * frd_content.
	 */
	private View createTabContentView(final int tabType)
	{
		mRefList = null;
		View view = null;
		int viewToBeInflated = R.layout.frd_content;
		view = LayoutInflater.from(BrowseFacebookActivity.this).inflate(viewToBeInflated, null);
		mRefList = (ListView) view.findViewById(R.id.listrefscreen);
		mNoFriendText = (TextView) view.findViewById(R.id.nofriends_text);
		return view;
	}

	private TextView mNoFriendText = null;

	@Override
	public void onClick(View v)
	{
		// Routes the dialog OK button, the send button, the search cancel button and the settings
		// button by view id.
		switch (v.getId())
		{
			case DIALOGUE_OK_BTN:
			{
				try
				{
					// Any exception from dismissing the dialog is ignored so the finish check
					// still runs.
					dialogConfirmation.dismiss();
				}
				catch (Exception e)
				{
				}
				if (!bLocalMsg)
				{
					finish();
				}
			}
			break;
			case R.id.fb_btn_send_request:
			{
				// The send button sends in-app friend requests on tab 0 and Facebook invitations
				// on tab 1.
				if (mSelectedTab == 0)
				{
					sendFriendRequest();
				}
				else if (mSelectedTab == 1)
				{
					sendToFBFriendRequest();
				}
			}
			break;
			case R.id.cancel_button:
			{
				hideSoftKeyboard();
				cancelSearch(true);
			}
			break;
			case R.id.setting_button:
			{
				Intent intent = new Intent(BrowseFacebookActivity.this, SettingActivity.class);
				startActivityForResult(intent, AppConstants.SETTING_SCREEN);
			}
			break;
			default:
				break;
		}
		// Every click is also passed to the base class after the local handling.
		super.onClick(v);
	}

	/**
	 * Creates the dialog if it does not exist yet, then shows it with the given title and message.
	 */
	public void setDialogeMessage(String title, String message)
	{
		if (dialogConfirmation == null)
		{
			initiateDialogs();
		}

		if (dialogConfirmation != null)
		{
			dialogConfirmation.setTitle(title);
			dialogConfirmation.setMessage(message);
			dialogConfirmation.show();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Stops any running service intent and clears all four lists before finishing, without
		// calling the superclass handler.
		dismissProgress();
		if (rIntent != null)
		{
			stopService(rIntent);
		}

		mListOfFriends.clear();
		mFinalListOfFBFrds.clear();
		mListOfFriends_s.clear();
		mFinalListOfFBFrds_s.clear();
		finish();
	}

	public void initiateIds()
	{
	}

	/**
	 * Returns true whenever a search is active, even if its result is empty. Otherwise it returns
	 * true only when the tab's "_s" list has entries; for example, tab 0 with no search and an
	 * empty mListOfFriends_s returns false, which makes populateFaceBookData fetch.
	 */
	public boolean isFaceBookDataAvailable(int tabType)
	{

		if (mSearchIS)
		{
			return true;
		}

		if (tabType == TAB_REF_USERS)
		{
			if ((mListOfFriends_s != null) && (0 < mListOfFriends_s.size()))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if (tabType == TAB_INVITE_TO)
		{
			if ((mFinalListOfFBFrds_s != null) && (0 < mFinalListOfFBFrds_s.size()))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return false;

	}

	/**
	 * Assigned in executeFBRegistration when a Facebook session is opened.
	 */
	Session session;

	UiLifecycleHelper uiManager;

	/**
	 * Acts only once the session is open. It stores the token and expiry, then starts two
	 * asynchronous Graph requests: the "me" request records the profile and starts task 5061, and
	 * the friends request fills MainApplication.fbFriendList, which getFBFrdList reads later.
	 */
	Session.StatusCallback callback = new Session.StatusCallback()
	{
		public void call(Session session, SessionState state, Exception exception)
		{
			if (session.isOpened())
			{
				showProgress(BrowseFacebookActivity.this);
				fbToken = session.getAccessToken();
				expireTime = session.getExpirationDate().toString();
				Request.executeMeRequestAsync(session, new Request.GraphUserCallback()
				{
					public void onCompleted(GraphUser user, Response response)
					{
						if (user != null)
						{
							userName = user.getFirstName();
							fbID = user.getId();
							lastName = user.getLastName();
							userDOB = user.getBirthday();
							try
							{
								// If the email property is absent, calling toString on it throws;
								// the exception is caught and email keeps its earlier value, "" at
								// first.
								email = user.getProperty("email").toString();
							}
							catch (Exception e)
							{
								MainApplication.trace("FB email access error", "         " + e);
							}
							MainApplication.trace("email", "     =========    " + email);

							gender = user.getProperty("gender").toString();

							MainApplication.trace("User Data-", new StringBuilder(String.valueOf(user
								.getId())).append(" ").append(userName).append(" ").append(fbID)
								.append(" ").append(lastName).append(" ").append(email).append(
									" ").append(gender).append(" ").append(user.getBirthday())
								.toString());
							save(fbToken, expireTime, fbID);
							// startTandCService sends the fbID set a few lines above, so it must
							// run after those assignments.
							startTandCService();
						}
					}
				});

				MainApplication.trace("---opend", session.getState().toString());
				Request.executeMyFriendsRequestAsync(session, new Request.GraphUserListCallback()
				{
					@Override
					public void onCompleted(List<GraphUser> users, Response response)
					{
						if (users != null)
						{
							int size = users.size();

							MainApplication.trace("size", " " + size);

							// Replaces the shared list with a new copy of the returned users.
							MainApplication.fbFriendList = new ArrayList<GraphUser>(users.size());
							MainApplication.fbFriendList.addAll(users);

							MainApplication.trace("asas--", " " + MainApplication.fbFriendList);

						}
					}
				});

				// Runs right after the requests are queued, without waiting for them, so the
				// friend list may not be filled yet.
				if ((mSearchBox != null) && (!mSearchBox.getText().toString().equals("")))
				{
					localSearch(false);
				}
				else
				{
					populateFaceBookData(mSelectedTab, false);
				}

			}
		}
	};

	Session.StatusCallback reauthCallBack = new Session.StatusCallback()
	{
		@Override
		public void call(Session session, SessionState state, Exception exception)
		{

		}
	};

	private Session.StatusCallback newCallback = new Session.StatusCallback()
	{
		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
			onSessionStateChange(session, state, exception);
		}
	};

	private void onSessionStateChange(Session session, SessionState state, Exception exception)
	{
	}

	/**
	 * Restarts the progress dialog and starts task 5061 for this Facebook id; its result in
	 * onReceiveResult decides between the terms screen and registration.
	 */
	private void startTandCService()
	{
		dismissProgress();
		showProgress(BrowseFacebookActivity.this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5061);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("FB_ID", fbID);
		startService(rIntent);

	}

	/**
	 * With no network, an error dialog is shown. With loginOption 0, the current tab is refreshed.
	 * Otherwise a Facebook session is obtained and opened for reading with callback.
	 */
	private void executeFBRegistration(int requestCode)
	{
		if (MainApplication.isNetworkConnectionAvailable())
		{
			if (MainApplication.loginOption == 0)
			{
				if ((mSearchBox != null) && (!mSearchBox.getText().toString().equals("")))
				{
					localSearch(false);
				}
				else
				{
					populateFaceBookData(mSelectedTab, false);
				}
			}
			else
			{
				session = FBUtils.getActiveFBSessionOrCreateNewSession(BrowseFacebookActivity.this);
				uiManager = new UiLifecycleHelper(this, newCallback);
				FBUtils.openFBSessionForRead(BrowseFacebookActivity.this, session, READ_PERMISSIONS, callback);
			}
		}
		else
		{
			String msg = MainApplication.mpApp.getApplicationContext().getString(
				R.string.MSG_CONNECTION_ERR);
			MainApplication.showMessageDialog(BrowseFacebookActivity.this,
				R.string.Error_Title, msg);
		}
	}

	/**
	 * Starts task 5057 with the profile fields filled by the Graph "me" callback, an empty Account
	 * under DATA, and SELECTED_OPTION 10003. It is reached from a 5061 result or an accepted terms
	 * screen.
	 */
	private void startRegisteringAfterFbLogin()
	{
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(BrowseFacebookActivity.this);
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

	@Override
	protected void onPause()
	{
		super.onPause();
		// Dismissing progress here keeps a progress dialog from staying over the paused activity.
		dismissProgress();
		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onResume()
	{
		// Refreshes the current tab, which may start a fetch if no data is held; this is skipped
		// right after onActivityResult has set bError.
		if (!bError)
		{
			localSearch(false);
		}

		super.onResume();
	}

	/**
	 * Fetches when the tab has no data and isLocal is false. Otherwise it binds a new adapter to
	 * the tab's "_s" list and sets the send button and "no friends" text by whether that list is
	 * empty. For example, isLocal true with an empty list shows the empty list and the text and
	 * disables the button, with no fetch.
	 */
	public void populateFaceBookData(int tabType, boolean isLocal)
	{
		if ((!isFaceBookDataAvailable(tabType)) && (isLocal == false))
		{
			getFaceBookListProcess(tabType);
		}
		else
		{

			if (tabType == TAB_REF_USERS)
			{
				mListdapterFriends = null;
				mListdapterFriends = new BrowseFriendsAdapter(BrowseFacebookActivity.this,
					mRefList, mListOfFriends_s);

				if ((mListOfFriends_s != null) && (0 < mListOfFriends_s.size()))
				{
					setButtonEnabled(true);
					mNoFriendText.setVisibility(View.INVISIBLE);
				}
				else
				{
					setButtonEnabled(false);
					mNoFriendText.setVisibility(View.VISIBLE);
				}
			}

			else if (tabType == TAB_INVITE_TO)
			{
				mListdapterFriends = null;
				mListdapterFriends = new BrowseFriendsAdapter(BrowseFacebookActivity.this,
					mRefList, mFinalListOfFBFrds_s);

				if ((mFinalListOfFBFrds_s != null) && (0 < mFinalListOfFBFrds_s.size()))
				{
					setButtonEnabled(true);
					mNoFriendText.setVisibility(View.INVISIBLE);
				}
				else
				{
					setButtonEnabled(false);
					mNoFriendText.setVisibility(View.VISIBLE);
				}
			}

			mRefList.setVisibility(View.VISIBLE);

			mRefList.setAdapter(mListdapterFriends);
		}
	}

	/**
	 * Changes the enabled state and the matching background together so the button always looks
	 * like its state.
	 */
	private void setButtonEnabled(boolean enable)
	{
		if (enable)
		{
			iv_send_friend_req.setEnabled(true);
			iv_send_friend_req.setBackgroundResource(R.drawable.send_request_button);
		}
		else
		{
			iv_send_friend_req.setEnabled(false);
			iv_send_friend_req.setBackgroundResource(R.drawable.send_request_button_disable);
		}
	}

	/**
	 * Clears only the filtered lists and detaches the adapter; the full lists are kept.
	 */
	public void resetListView(int tabType)
	{
		mListOfFriends_s.clear();

		mFinalListOfFBFrds_s.clear();

		mRefList.setAdapter(null);

		mListdapterFriends = null;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the active Facebook session first so its login flow can finish.
		Session.getActiveSession().onActivityResult(BrowseFacebookActivity.this, requestCode,
			resultCode, data);
		// Blocks the onResume refresh that follows, and makes dialog OK finish the activity again.
		bError = true;
		bLocalMsg = false;

		switch (requestCode)
		{
			case 100:
			{
				// Result of the invite flow: a success or failure message is shown, then progress
				// is dismissed.
				if (resultCode == AppConstants.FB_INVITE_SUCCESS)
				{
					setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title),
						"Invitation sent successfully.");
				}
				else
				{
					setDialogeMessage(MainApplication.mpApp.getString(R.string.Error_Title),
						"Invitation cannot be sent, please try later.");
				}
				dismissProgress();
			}
			break;
			case AppConstants.FB_TERMS_CHECK:
			{
				// An accepted terms screen continues to registration task 5057.
				if (resultCode == Activity.RESULT_OK)
				{
					startRegisteringAfterFbLogin();
				}
				else
				{
					setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title),
						"Facebook login error, please try again later");
				}
			}
			break;
			case AppConstants.SETTING_SCREEN:
			{
				if (resultCode == AppConstants.FINISH_SETTING_SCREEN)
				{
					String actionMessage = data.getStringExtra("MULTIPLE_PREF_ACTION_MESSAGE");
					if (MainApplication.isStringNotNullorBlank(actionMessage))
					{
						MainApplication.showMessageDialog(BrowseFacebookActivity.this,
							R.string.MyPref_Title, actionMessage);
					}
				}
			}
			break;
			default:
				break;
		}

	}

	/**
	 * Filled from the 5081 result and used as the format string of the invitation text.
	 */
	private String FB_INVITE_FRIEND_MSG = "";

	/**
	 * Builds the tab 1 list from MainApplication.fbFriendList. When the server list is non-empty,
	 * it keeps only the Facebook friends whose id equals one of its FBIDs; for example, server ids
	 * {a, b} and Facebook friends {b, c} give just b. When the server list is empty, it keeps
	 * every Facebook friend. A null or empty fbFriendList leaves the list unchanged.
	 */
	public void getFBFrdList()
	{
		if ((MainApplication.fbFriendList != null) && (MainApplication.fbFriendList.size() > 0))
		{
			if ((mListOfFBFrdsNotinMyPref != null) && (mListOfFBFrdsNotinMyPref.size() > 0))
			{
				mFinalListOfFBFrds.clear();
				for (int i = 0; i < mListOfFBFrdsNotinMyPref.size(); i++)
				{
					for (int k = 0; k < MainApplication.fbFriendList.size(); k++)
					{

						// Nested scan over both lists, so a server id that appears twice adds that
						// friend twice.
						if (mListOfFBFrdsNotinMyPref.get(i).getFBID().equals(
							MainApplication.fbFriendList.get(k).getId()))
						{
							Friend_Model item = new Friend_Model();
							item.setFBID(MainApplication.fbFriendList.get(k).getId());
							item.setFirstName(MainApplication.fbFriendList.get(k).getName());
							item.setEmail(null);
							mFinalListOfFBFrds.add(item);
						}
					}
				}
			}
			else
			{
				mFinalListOfFBFrds.clear();
				for (int i = 0; i < MainApplication.fbFriendList.size(); i++)
				{
					Friend_Model item = new Friend_Model();
					item.setFBID(MainApplication.fbFriendList.get(i).getId());
					item.setFirstName(MainApplication.fbFriendList.get(i).getName());
					item.setEmail(null);
					mFinalListOfFBFrds.add(item);
				}
			}
		}
		// Sorting, copying and redrawing happen only while tab 1 is selected; isLocal true avoids
		// starting another fetch from here.
		if (mSelectedTab == 1)
		{
			if (mFinalListOfFBFrds.size() > 0)
			{
				mFinalListOfFBFrds_s.clear();
				Collections.sort(mFinalListOfFBFrds, new Friend_Model());
				mFinalListOfFBFrds_s.addAll(mFinalListOfFBFrds);
				setButtonEnabled(true);
			}
			else
			{
				setButtonEnabled(false);
			}

			if (mFinalListOfFBFrds_s.size() > 0)
			{
				populateFaceBookData(1, true);

			}
			else
			{
				populateFaceBookData(1, true);
			}
			dismissProgress();
		}
	}

	/**
	 * Restarts progress, replaces the receiver, stops the previous service intent, then starts
	 * task 5081 for tab 0 or 5064 for tab 1; onReceiveResult handles the reply.
	 */
	public void getFaceBookListProcess(int tabType)
	{
		dismissProgress();
		showProgress(BrowseFacebookActivity.this);

		switch (tabType)
		{
			case 0:
			{
				mReceiver = new ServiceResponseReceiver(new Handler());
				mReceiver.setReceiver(this);
				if (rIntent != null)
				{
					stopService(rIntent);
				}
				rIntent = new Intent(BrowseFacebookActivity.this, NetworkService.class);
				rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
				rIntent.putExtra("TASK_ID", 5081);
				rIntent.putExtra("HANDLE_ERROR", false);
				startService(rIntent);
			}
				break;
			case 1:
			{
				mReceiver = new ServiceResponseReceiver(new Handler());
				mReceiver.setReceiver(this);
				if (rIntent != null)
				{
					stopService(rIntent);
				}
				rIntent = new Intent(BrowseFacebookActivity.this, NetworkService.class);
				rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
				rIntent.putExtra("TASK_ID", 5064);
				rIntent.putExtra("HANDLE_ERROR", false);
				startService(rIntent);
			}
				break;
			default:
				break;
		}

	}

	/**
	 * Collects the Facebook ids of checked entries in the filtered list only, so checked friends
	 * hidden by the current search are not included.
	 */
	private void sendToFBFriendRequest()
	{
		dismissProgress();
		List<String> friendsList = new ArrayList<String>();
		ArrayList<String> tempSList = new ArrayList<String>();

		int len = 0;
		if ((mFinalListOfFBFrds_s != null) && (mFinalListOfFBFrds_s.size() > 0))
		{
			for (int i = 0; i < (mFinalListOfFBFrds_s.size()); i++)
			{
				if (mFinalListOfFBFrds_s.get(i).getIsChecked())
				{
					tempSList.add(mFinalListOfFBFrds_s.get(i).getFBID());
					len++;
				}
			}
		}

		if (len > 0)
		{
			Formatter facebookFormatter = new Formatter(Locale.getDefault());

			// The message can be null when the 5081 result carried no GET_FB_INVITE_MSG.
			if (FB_INVITE_FRIEND_MSG == null)
			{
				FB_INVITE_FRIEND_MSG = "";
			}
			// The three arguments fill the message's format specifiers; extra arguments not used
			// by the format are ignored by Formatter.
			facebookFormatter.format(FB_INVITE_FRIEND_MSG, "Name", "URL", "Desc");

			String facebookMessage = facebookFormatter.toString();

			MainApplication.facebookConnectivityCheck(BrowseFacebookActivity.this,
				102, facebookMessage, tempSList);
		}
		else
		{
			// With nothing selected, the prompt's OK only dismisses instead of finishing.
			bLocalMsg = true;
			setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title),
				MainApplication.mpApp.getString(R.string.MSG_SELECT_FRIENDSFROM_FRIENDLIST));
		}
	}

	/**
	 * Sends the user ids of checked entries in the filtered list as task 5083. The receiver and
	 * intent are built before the selection is known, but the service starts only when something
	 * is checked.
	 */
	private void sendFriendRequest()
	{
		dismissProgress();
		showProgress(BrowseFacebookActivity.this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(BrowseFacebookActivity.this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);

		List<Friend_Model> tempList = new ArrayList<Friend_Model>();

		int len = 0;
		if ((mListOfFriends_s != null) && (mListOfFriends_s.size() > 0))
		{
			for (int i = 0; i < (mListOfFriends_s.size()); i++)
			{
				if (mListOfFriends_s.get(i).getIsChecked())
				{
					tempList.add(mListOfFriends_s.get(i));
					len++;
				}
			}
		}

		String[] userIDs = new String[len];

		if ((tempList != null) && (tempList.size() > 0))
		{
			int k = 0;
			for (int i = 0; i < tempList.size(); i++)
			{
				// Every tempList entry is checked, so k advances with i and tempList.get(k) is the
				// same entry as tempList.get(i).
				if (tempList.get(i).getIsChecked())
				{
					userIDs[k] = tempList.get(k).getUserID();
					k++;
				}
			}
		}

		if (len > 0)
		{
			Bundle b = new Bundle();
			rIntent.putExtra("TASK_ID", 5083);
			b.putStringArray("FB_FRD_STR_ARR", userIDs);
			rIntent.putExtras(b);
			startService(rIntent);
		}
		else
		{
			dismissProgress();
			bLocalMsg = true;
			setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title),
				MainApplication.mpApp.getString(R.string.MSG_SELECT_FRIENDSFROM_FRIENDLIST));
		}
	}

	/**
	 * Filled by the Graph "me" callback and passed to tasks 5061, 5057 and 5039 and to
	 * ReconnectPwdActivity.
	 */
	private String userName = "", fbID = "", email = "", lastName = "", fbToken = "",
			userDOB = "", gender = "", expireTime = "", password = "";

	/**
	 * Starts task 5039 with the Facebook id and token, after a 5057 success or a 5029 result
	 * without error code 203.
	 */
	private void startAfterSuccessFbLogin()
	{
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5039);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("FB_ID", fbID);
		rIntent.putExtra("FB_TOKEN", fbToken);
		startService(rIntent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData)
	{
		super.onReceiveResult(resultCode, resultData);
		// Any service reply clears bError so later onResume refreshes run again; result codes
		// other than error and finished are ignored.
		bError = false;
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		switch (resultCode)
		{
			case NetworkService.STATUS_ERROR:
			{
				dismissProgress();
				switch (taskID)
				{
					case 5057:
					{
						// A failed registration drops the cached Facebook friends so tab 1 does
						// not build from them.
						if (MainApplication.fbFriendList != null
								&& MainApplication.fbFriendList.size() > 0)
						{
							MainApplication.fbFriendList.clear();
							MainApplication.fbFriendList = null;
						}
						if (errorStr != null)
							MainApplication.showMessageDialog(BrowseFacebookActivity.this,
								R.string.Error_Title, errorStr);
					}
						break;
					case 5083:
					case 5064:
					{
						if (errorStr != null)
						{
							MainApplication.showMessageDialog(BrowseFacebookActivity.this,
								R.string.Error_Title, errorStr);
						}

					}
						break;

					case 5081:
					{
						// If an earlier list is still shown, the send button stays usable;
						// otherwise it is disabled and the four-argument dialog overload is used.
						if ((mListOfFriends != null) && (mListOfFriends.size() > 0))
						{
							setButtonEnabled(true);
							if (errorStr != null)
								MainApplication.showMessageDialog(BrowseFacebookActivity.this,
									R.string.Error_Title, errorStr);
						}
						else
						{
							setButtonEnabled(false);
							if (errorStr != null)
							{
								MainApplication.showMessageDialog(BrowseFacebookActivity.this,
									R.string.Error_Title, errorStr, true);
							}
						}
					}
						break;
					default:
						break;
				}
			}
				break;
			case NetworkService.STATUS_FINISHED:
			{
				switch (taskID)
				{

					case 5081:
					{
						// A non-empty list replaces mListOfFriends by reference and is copied into
						// the filtered list. Since the filtered list then has entries,
						// populateFaceBookData(0, false) draws without fetching again.
						ArrayList<Friend_Model> list = (ArrayList<Friend_Model>) resultData
							.getSerializable("GET_FRD_LIST_DATA");
						FB_INVITE_FRIEND_MSG = resultData
							.getString("GET_FB_INVITE_MSG");
						dismissProgress();
						if ((list != null) && (list.size() > 0))
						{

							mListOfFriends = list;

							if (mListOfFriends.size() > 0)
							{
								if ((mListOfFriends_s != null) && (mListOfFriends_s.size() > 0))
								{
									mListOfFriends_s.clear();
								}
								mListOfFriends_s.addAll(mListOfFriends);
								setButtonEnabled(true);
							}
							else
							{
								mListOfFriends_s.clear();
								setButtonEnabled(false);
							}
							populateFaceBookData(0, false);
						}
						else
						{
							// An empty or missing list clears both tab 0 lists and shows the "no
							// friends" text.
							if ((mListOfFriends_s != null) && (mListOfFriends_s.size() > 0))
							{
								mListOfFriends_s.clear();
							}
							if ((mListOfFriends != null) && (mListOfFriends.size() > 0))
							{
								mListOfFriends.clear();
							}
							mRefList.setVisibility(View.GONE);
							mNoFriendText.setVisibility(View.VISIBLE);
							setButtonEnabled(false);
							mRefList.setVisibility(View.VISIBLE);
						}

						mIsRefresh = false;
						if (rIntent != null)
						{
							stopService(rIntent);
						}
					}
						break;
					case 5064:
					{
						ArrayList<Friend_Model> list = (ArrayList<Friend_Model>) resultData
							.getSerializable("GET_FRD_LIST_DATA");

						// An empty reply keeps the previous server list, so getFBFrdList filters
						// with the older ids.
						if ((list != null) && (list.size() > 0))
						{
							mListOfFBFrdsNotinMyPref = list;
						}

						mIsRefresh = false;
						getFBFrdList();

					}
						break;

					case 5057:
					{
						startAfterSuccessFbLogin();
						// After registration, the login task starts and tab 1 is drawn; with no
						// tab 1 data and isLocal false, this starts task 5064.
						populateFaceBookData(1, false);

					}
						break;

					case 5029:
					{
						// The error code is parsed as an int, so a non-numeric code throws
						// NumberFormatException. Code 203 opens ReconnectPwdActivity with the
						// profile, and the code is reset to "0" so it is not acted on twice.
						if ((null != MainApplication.userProfile.getErrorCode())
								&& (203 == Integer.parseInt(MainApplication.userProfile
									.getErrorCode())))
						{
							Intent intent = new Intent(BrowseFacebookActivity.this,
								ReconnectPwdActivity.class);
							intent.putExtra("Email", email);
							intent.putExtra("fbID", fbID);
							intent.putExtra("userName", userName);
							intent.putExtra("lastName", lastName);
							intent.putExtra("userDOB", userDOB);
							intent.putExtra("Gender", gender);
							intent.putExtra("fbToken", fbToken);
							MainApplication.userProfile.setErrorCode("0");
							startActivity(intent);
						}

						else
						{
							startAfterSuccessFbLogin();
							// Records the Facebook login choice both in memory and in preferences.
							MainApplication.loginOption = 1;
							MainApplication.mpApp.mpPrefs.setAccountOption(1);
						}

					}
						break;

					case 5061:
					{
						String userExist = resultData
							.getString("GET_TANDC_STATUS");
						// A status of 0 opens the terms screen in accept/deny mode, and its answer
						// returns through onActivityResult as FB_TERMS_CHECK; any other number
						// goes straight to registration.
						if ((Integer.parseInt(userExist) == 0))
						{
							TermsOfServiceActivity.IsAcceptDenyMode = true;
							rIntent = new Intent(BrowseFacebookActivity.this,
								TermsOfServiceActivity.class);
							startActivityForResult(rIntent,
								AppConstants.FB_TERMS_CHECK);

						}
						else
						{
							startRegisteringAfterFbLogin();
						}
					}
						break;
					case 5083:
					{

						// After friend requests are sent, tab 0 is fetched again.
						getFaceBookListProcess(TAB_REF_USERS);

					}
						break;

					default:
						break;
				}
			}
				break;

			default:
				break;
		}
	}

	/**
	 * Cancelling the dialog never finishes the activity, unlike its OK button.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{

	}
}// end of Activity
