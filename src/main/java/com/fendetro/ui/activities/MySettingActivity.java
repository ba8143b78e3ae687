/*
 * Lets the user toggle two preference flags, held on the shared MainApplication.userProfile
 * settings object, and push them through NetworkService. Each onResume registers the base
 * receiver, binds the views, builds the confirm dialog once and sends task 5062 with no settings.
 * onReceiveResult stores the returned settings, keeps their mail and notification values as a
 * baseline and redraws the checkboxes. Tapping a row flips its flag between "1" and "2", and the
 * update button is enabled only while the flags differ from that baseline. Update sends task 5063
 * with the settings; when it finishes, 5062 is sent again, and because bUpdatedStarted is set the
 * success dialog appears, whose OK button stops the service and finishes the activity.
 */
package com.fendetro.ui.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Friend_Model;
import com.fendetro.model.MyPrefSettings;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.SendServiceRequest;

import java.util.ArrayList;

public class MySettingActivity extends BaseActivity implements OnClickListener, OnCancelListener
{
	private static final long	serialVersionUID	= -1874428153760459133L;
	RelativeLayout				rel_mypref_setting_1, rel_mypref_setting_2, rel_mypref_setting_3, rel_mypref_setting_4, rel_mypref_setting_5, rel_mypref_setting_6;
	private Button				btnConfirmNegative, btnConfirmPositive, btnStatusMail, btnStatusNotification, btnStatusUpdate;
	TextView					selectedTextView;
	private DialogConfirmMessage dialog;
	/**
	 * Baseline flag values taken from the last 5062 result, which checkStatus compares against.
	 * They start empty, so a row tapped before any result arrives counts as a change and enables
	 * the update button.
	 */
	String						mStatusMail					= "", mStatusNotification = "";

	private PopupWindow			pWindow;
	private boolean				bPopUpOpen					= false;
	/**
	 * Set when an update is sent and cleared if task 5063 fails. While it is true, a 5062 result
	 * shows the success dialog and that dialog's OK button finishes the activity.
	 */
	private boolean				bUpdatedStarted				= false;
	private ImageView			imgButton_Frds, imgButton_All, imgButton_OnlyMe, imgButton_Custom;
	private FrdListAdapter		frdLAdapter;
	/**
	 * Replaced by the task 5018 result just before the popup is built; initiatePopupWindow chooses
	 * between the list and the empty state from its size.
	 */
	ArrayList<Friend_Model>		mFrdList					= new ArrayList<Friend_Model>();

	private Intent				rIntent						= null;
	private ServiceResponseReceiver mReceiver				= null;
	/**
	 * Assigned as the view id of the dialog's positive button, so its clicks go through the same
	 * onClick switch as the layout ids.
	 */
	private final int			DIALOGUE_OK_BTN				= 5;
	private SendServiceRequest	request						= null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypref_setting);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so each return to the screen rebinds the views, re-registers the
		// receiver and fetches the settings again.
		initActivity();
	}

	public void initActivity()
	{
		registerBaseActivityReceiver();
		initializeViewIds();
		bPopUpOpen = false;
		// The dialog and its button wiring are built only on the first resume and reused after
		// that.
		if (dialog == null)
			initiateDialogs();
		startMyPrefSettingProcess(null);
	}

	public MyPrefSettings getMyPrefSettings()
	{
		// Every read and toggle on this screen goes through this shared object; onClick checks it
		// for null before touching it.
		return MainApplication.userProfile.getMyPrefSettings();
	}

	Handler						uiHandler					= new Handler()
															{
																public void handleMessage(Message msg)
																{

																	int recommendationType = msg.arg1;
																	dismissProgress();

																}
															};
	TextView					txtFrdsCount;
	Button						btnDone, btnCancel;
	View						popUpView;

	@Override
	protected void onDestroy()
	{
		// Detaches this activity from the pending request and the receiver before the base class
		// is torn down.
		if (request != null)
		{
			request.clearReceiver();
		}
		if (mReceiver != null)
		{
			mReceiver.setReceiver(null);
		}
		dismissProgress();
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
		unRegisterBaseActivityReceiver();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		System.gc();
		Runtime.getRuntime().gc();
	}

	private void initializeViewIds()
	{
		getActionBar().setTitle("MyPref Settings");
		rel_mypref_setting_5 = (RelativeLayout) findViewById(R.id.rel_mypref_setting_5);
		rel_mypref_setting_6 = (RelativeLayout) findViewById(R.id.rel_mypref_setting_6);

		btnStatusNotification = (Button) findViewById(R.id.btnCheckNotification);
		btnStatusMail = (Button) findViewById(R.id.btnCheckMail);

		btnStatusUpdate = (Button) findViewById(R.id.btnUpdate);

		rel_mypref_setting_5.setOnClickListener(this);
		rel_mypref_setting_6.setOnClickListener(this);
		btnStatusUpdate.setOnClickListener(this);

		// The update button starts disabled; only checkStatus enables it, after a toggle changes a
		// flag.
		setButtonMode(false);

	}

	/**
	 * Builds a full-screen, focusable popup over RootView that lists mFrdList. Done and Cancel
	 * both only dismiss it. On dismiss, if no friend is checked, the category is reset to "5" and
	 * the checkboxes are redrawn. Any exception is only logged.
	 */
	private void initiatePopupWindow()
	{
		try
		{
			LayoutInflater inflater = (LayoutInflater) MySettingActivity.this.getSystemService(MySettingActivity.LAYOUT_INFLATER_SERVICE);
			popUpView = inflater.inflate(R.layout.frdlist, null, false);
			pWindow = new PopupWindow(popUpView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true); // Creation of popup

			final ListView frdListView = (ListView) popUpView.findViewById(R.id.listViewFrdList);

			btnDone = (Button) popUpView.findViewById(R.id.btnDone);
			btnDone.setVisibility(View.INVISIBLE);
			btnDone.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						bPopUpOpen = false;
						pWindow.dismiss();
					}
					catch (Exception e)
					{}
				}
			});

			// cancel the popup window
			btnCancel = (Button) popUpView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						bPopUpOpen = false;
						pWindow.dismiss();
					}
					catch (Exception e)
					{}
				}
			});

			txtFrdsCount = (TextView) popUpView.findViewById(R.id.txtFrdCount);
			// For a null or empty list, Done is greyed out, the list is hidden, and the empty text
			// is shown if txtViewEmpty exists. That view is looked up in the activity layout, not
			// in the popup.
			if (mFrdList != null && mFrdList.size() > 0)
			{
				frdLAdapter = new FrdListAdapter(MySettingActivity.this, frdListView, mFrdList, false);
				frdListView.setVisibility(View.VISIBLE);
				frdListView.setAdapter(frdLAdapter);
				frdLAdapter.notifyDataSetChanged();
			}
			else
			{
				btnDone.setFocusable(false);
				btnDone.setBackgroundResource(R.drawable.done_button_deactive);
				frdListView.setVisibility(View.GONE);
				TextView txtViewEmpty = (TextView) findViewById(R.id.txtViewEmpty);
				if (txtViewEmpty != null)
				{
					txtViewEmpty.setText(R.string.listItem_Empty);
					txtViewEmpty.setVisibility(View.VISIBLE);
				}
			}
			// PopupWindow reacts to outside touches only when it has a background, which is why an
			// empty BitmapDrawable is set here.
			pWindow.setBackgroundDrawable(new BitmapDrawable());
			pWindow.setOutsideTouchable(true);
			pWindow.showAtLocation((View) findViewById(R.id.RootView), Gravity.CENTER, 0, 0);
			pWindow.setOnDismissListener(new OnDismissListener()
			{
				public void onDismiss()
				{
					bPopUpOpen = false;
					// With zero friends checked, the category falls back to "5", the same value
					// the fetch handler stores.
					if (getMyPrefSettings() != null && getMyPrefSettings().getCheckedCount() == 0)
					{
						getMyPrefSettings().setCategoryID("5");
						populateDetails();
					}
				}
			});
			pWindow.update();
		}
		catch (Exception e)
		{
			MainApplication.trace("", "Errror: " + e);
		}
	}

	public void setTotalFrdsTxt(String text)
	{

	}

	private void initiateDialogs()
	{
		// Sets the dialog up as a single-button message box: the negative button is hidden and the
		// positive button is given DIALOGUE_OK_BTN as its id. Cancelling the dialog finishes the
		// activity through onCancel.
		dialog = new DialogConfirmMessage(this);
		btnConfirmPositive = dialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setId(DIALOGUE_OK_BTN);
		btnConfirmPositive.setText(R.string.dialog_positive_btn);
		btnConfirmNegative = dialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(View.GONE);

		btnConfirmPositive.setOnClickListener(this);
		dialog.setOnCancelListener(this);
	}

	public void onClick(View v)
	{
		int i = v.getId();
		switch (i)
		{

			// setDialogeMessage runs only from the 5062 handler while bUpdatedStarted is true, so
			// OK here ends the screen after a successful update.
			case DIALOGUE_OK_BTN:
				if (rIntent != null)
					stopService(rIntent);
				try
				{
					dialog.dismiss();
					if (bUpdatedStarted)
					{
						finish();
					}
				}
				catch (Exception e)
				{}
				break;

			case R.id.btnUpdate:
				if (getMyPrefSettings() != null)
				{
					startMyPrefSettingProcess(getMyPrefSettings());
					bUpdatedStarted = true;
				}
				break;
			// Each row flips its flag: "1" becomes "2", and any other value, including "2",
			// becomes "1". For example, mail "1" becomes "2", which populateDetails draws as a
			// checked box.
			case R.id.rel_mypref_setting_6:
				if (getMyPrefSettings() != null)
				{
					if (getMyPrefSettings().getCheckForEmails().equals("1"))
					{
						getMyPrefSettings().setCheckForEmails("2");
					}
					else
					{
						getMyPrefSettings().setCheckForEmails("1");
					}
					populateDetails();
					checkStatus();
				}
				break;
			case R.id.rel_mypref_setting_5:
				if (getMyPrefSettings() != null)
				{
					if (getMyPrefSettings().getCheckForNotifications().equals("1"))
					{
						getMyPrefSettings().setCheckForNotifications("2");
					}
					else
					{
						getMyPrefSettings().setCheckForNotifications("1");
					}
					populateDetails();
					checkStatus();
				}
				break;
			default:
				break;
		}
		// The base class receives every click after the local switch, whichever case ran.
		super.onClick(v);
	}

	public void onCancel(DialogInterface dialog)
	{
		finishThis(true);
	}

	private void finishThis(boolean isExiting)
	{
		try
		{
			dialog.dismiss();
		}
		catch (Exception e)
		{}
		finish();
	}

	/**
	 * Replaces any progress indicator with a new one and creates a new receiver and intent on each
	 * call. Overwriting rIntent means later stopService calls target the latest request.
	 */
	private void startMyPrefSettingProcess(MyPrefSettings pSettings)
	{
		dismissProgress();
		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);

		// no settings given: fetch them, otherwise push the updated ones
		if (pSettings == null)
		{
			rIntent.putExtra("TASK_ID", 5062);
		}
		else
		{
			rIntent.putExtra("TASK_ID", 5063);
			rIntent.putExtra("MYPREF_SETTINGS", pSettings);
		}
		startService(rIntent);
	}

	public void setDialogeMessage(String title, String Message)
	{
		dialog.setTitle(title);
		dialog.setMessage(Message);
		dialog.show();
	}

	/**
	 * Maps "1" to the unchecked box and "2" to the checked box; any other value leaves the
	 * background unchanged. It needs non-null settings, and every caller checks for or sets them
	 * first.
	 */
	public void populateDetails()
	{
		MyPrefSettings mMyPrefSettings = getMyPrefSettings();
		if (mMyPrefSettings.getCheckForNotifications().equals("1"))
		{
			btnStatusNotification.setBackgroundResource(R.drawable.white_uncheck_box);
		}
		else if (mMyPrefSettings.getCheckForNotifications().equals("2"))
		{
			btnStatusNotification.setBackgroundResource(R.drawable.white_checked_box);
		}
		if (mMyPrefSettings.getCheckForEmails().equals("1"))
		{
			btnStatusMail.setBackgroundResource(R.drawable.white_uncheck_box);
		}
		else if (mMyPrefSettings.getCheckForEmails().equals("2"))
		{
			btnStatusMail.setBackgroundResource(R.drawable.white_checked_box);
		}
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData)
	{
		super.onReceiveResult(resultCode, resultData);
		dismissProgress();
		String Error = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");

		// A "xapierror" entry, when present, takes the place of ERROR_MESSAGE as the text shown.
		if (resultData.containsKey("xapierror"))
		{
			Error = resultData.getString("xapierror");
		}

		switch (resultCode)
		{

			case NetworkService.STATUS_ERROR:
				// A failed update clears the flag, so a later fetch does not show the success
				// dialog.
				if (taskID == 5063)
				{
					bUpdatedStarted = false;
				}
				switch (taskID)
				{
					case 5062:
					case 5063:
					case 5018:
					case 5041:
						// An error dialog appears only for these four tasks, and only when there
						// is a message.
						if (Error != null)
							MainApplication.showMessageDialog(MySettingActivity.this, R.string.Error_Title, Error);
						break;
				}
				break;
			case NetworkService.STATUS_FINISHED:

				switch (taskID)
				{
					case 5018:
						mFrdList = (ArrayList<Friend_Model>) resultData.getSerializable("GET_FRD_LIST_DATA");
						initiatePopupWindow();
						break;
					case 5062:
						MyPrefSettings mMyPrefSettings = (MyPrefSettings) resultData.getSerializable("MYPREF_SETTINGS");

						if (mMyPrefSettings != null)
						{
							// The baseline is captured from the fetched values before the object
							// replaces the shared settings.
							mStatusMail = mMyPrefSettings.getCheckForEmails();
							mStatusNotification = mMyPrefSettings.getCheckForNotifications();
							mMyPrefSettings.setCategoryID("5");
							MainApplication.userProfile.setMyPrefSettings(mMyPrefSettings);
							populateDetails();
						}

						if (bUpdatedStarted)
						{
							setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title), MainApplication.mpApp.getString(R.string.MSG_UPDATESETTING_SUCCESS));

						}
						break;

					case 5063:
						// After a successful push the settings are fetched again; the success
						// dialog comes from the 5062 branch of that result.
						startMyPrefSettingProcess(null);
						break;
				}
				break;
		}
	}

	@Override
	public void onBackPressed()
	{

		dismissProgress();
		// Stops the last started request and finishes without calling the base implementation.
		if (rIntent != null)
			stopService(rIntent);
		finish();
		System.gc();
		Runtime.getRuntime().gc();
	}

	private void setButtonMode(Boolean modeEnable)
	{
		if (modeEnable)
		{
			btnStatusUpdate.getBackground().setAlpha(255);
			btnStatusUpdate.setEnabled(true);
		}
		else if (!modeEnable)
		{
			// An alpha of 120 out of 255 dims the disabled button.
			btnStatusUpdate.getBackground().setAlpha(120);
			btnStatusUpdate.setEnabled(false);
		}
	}

	private void checkStatus()
	{
		// Disabled only when both flags equal the baseline. Example: baseline mail "1", tap the
		// mail row, it becomes "2", the flags differ and the button is enabled; tap again, it is
		// back to "1", matches, and the button is disabled.
		if (getMyPrefSettings().getCheckForNotifications().equals(mStatusNotification) && (getMyPrefSettings().getCheckForEmails().equals(mStatusMail)))
		{
			setButtonMode(false);
		}
		else
		{
			setButtonMode(true);
		}

	}
}
