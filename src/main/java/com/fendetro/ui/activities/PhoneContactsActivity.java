/*
 * Lists the device contacts that have e-mail addresses and sends invitations to the checked
 * contacts plus any addresses typed into the text box. onCreate sets up the views and the
 * one-button dialog, then reads every contact and each of its e-mail rows into mFrdList and shows
 * them through FrdListAdapter. Tapping Done validates the semicolon-separated typed text into
 * mEmails. executeEmailProcess then combines those addresses with the checked entries from
 * FrdListAdapter.getmFrdModelList() and starts NetworkService as task 5072. onReceiveResult
 * reports the outcome of that task in a dialog.
 */
package com.fendetro.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Friend_Model;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone contacts that have e-mail addresses and sends invitations
 * to the selected contacts and to the typed-in addresses.
 */

public class PhoneContactsActivity extends BaseActivity implements
		View.OnClickListener, DialogInterface.OnCancelListener {

	private static final long serialVersionUID = -1874428153760459133L;

	private Button btnConfirmNegative, btnConfirmPositive;
	Button btnDone;

	private DialogConfirmMessage dialog;

	private ListView frdListView;
	public ImageView mAllCheckBox;

	private EditText mEdtInviteEmails;

	private String[] mEmails;
	private RelativeLayout mOptionAllLayout;
	private FrdListAdapter sFrdLAdapter;
	TextView txtFrdsCount;

	private Intent rIntent = null;

	boolean bSuccess = false;
	private final int CHECKED_BOX = R.drawable.white_checked_box;
	private final int UNCHECKED_BOX = R.drawable.white_uncheck_box;
	/**
	 * Given to the dialog's positive button as its view id, so onClick can tell it apart from the
	 * layout buttons before it reaches the switch on R.id values.
	 */
	private final int DIALOGUE_OK_BTN = 5;

	int indexVal = 0;
	int catID = 1;
	ArrayList<Friend_Model> mFrdList = new ArrayList<Friend_Model>();

	private ServiceResponseReceiver mReceiver = null;
	private boolean isLoadingComplete = false;
	private String mScreen = "";


	private String mProductID = null;
	private String mComment = null;
	private String mVisibilityID = "4";

	/**
	 * Passed to FrdListAdapter.resetListSelection by the select-all icon handler in onClick.
	 */
	final int SELECT_ALL = 0;
	final int UNSELECT_ALL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.frdlist_invitebyemail);
		// Paired with unRegisterBaseActivityReceiver at the end of onDestroy.
		registerBaseActivityReceiver();
		initiateView();
		initiateDialogs();
		// Must run after initiateView, because getList ends in createFrdListView, which makes
		// mOptionAllLayout visible.
		frdsListInit();
	}

	private void initiateDialogs() {

		dialog = new DialogConfirmMessage(this);
		btnConfirmPositive = dialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);

		btnConfirmPositive.setId(DIALOGUE_OK_BTN);
		btnConfirmPositive.setText(R.string.dialog_positive_btn);

		btnConfirmNegative = dialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		// Only the positive button is shown, so the dialog works as a single-button notice whose
		// OK tap goes to onClick.
		btnConfirmNegative.setVisibility(View.GONE);

		btnConfirmPositive.setOnClickListener(this);
		dialog.setOnCancelListener(this);
	}

	@Override
	protected void onDestroy() {
		// Detaches the result receiver and stops any running request so no result is delivered to
		// a destroyed activity.
		if (mReceiver != null) {
			mReceiver.clearReceiver();
		}
		if (rIntent != null) {
			stopService(rIntent);
		}
		dismissProgress();
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
		unRegisterBaseActivityReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStop() {

		if (rIntent != null) {
			stopService(rIntent);
		}
		// Any exception from dismissing the dialog is ignored so that onStop still completes.
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
		dismissProgress();
		super.onStop();
	}

	public void setTotalFrdsTxt(String string) {
	}

	@SuppressWarnings("deprecation")
	private void createFrdListView() {

		dismissProgress();
		// Called once getList has filled mFrdList, so the list and the select-all row only appear
		// after loading ends.
		isLoadingComplete = true;
		frdListView.setVisibility(View.VISIBLE);
		mOptionAllLayout.setVisibility(View.VISIBLE);

		/** sets the adapter for List View */
		sFrdLAdapter = new FrdListAdapter(this, frdListView, mFrdList, true);
		frdListView.setAdapter(sFrdLAdapter);
		sFrdLAdapter.notifyDataSetChanged();

	}

	private void frdsListInit() {
		// Clears the contact list and drops the ListView reference, so the view is looked up again
		// below and starts hidden until loading finishes.
		resetEventList();
		if (frdListView == null) {
			frdListView = (ListView) findViewById(R.id.listViewFrdList);
			frdListView.setVisibility(View.GONE);
		}
		getList();
	}

	private void resetEventList() {
		if (mFrdList != null)
			mFrdList.clear();
		if (frdListView != null) {
			frdListView.setAdapter(null);
			frdListView = null;
		}
		if (sFrdLAdapter != null)
			sFrdLAdapter = null;
	}

	private void initiateView() {

		getActionBar();

		mOptionAllLayout = (RelativeLayout) findViewById(R.id.option_all);
		mAllCheckBox = (ImageView) findViewById(R.id.imgChkBoxAll);
		mAllCheckBox.setOnClickListener(this);
		mEdtInviteEmails = (EditText) findViewById(R.id.edt_inviteEmails);

		btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(this);

		txtFrdsCount = (TextView) findViewById(R.id.txtFrdCount);

		setTotalFrdsTxt(Integer.toString(0));
	}

	@Override
	public int getScreenWidth() {
		return super.getScreenWidth();
	}

	@Override
	public int getScreenHeight() {
		return super.getScreenHeight();
	}

	/** Sends invitations to the checked contacts followed by the typed-in addresses */
	@SuppressWarnings("deprecation")
	private void executeEmailProcess() {
		// Removes any open progress indicator before showing a new one, so only one is displayed.
		dismissProgress();
		showProgress(this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER",
				mReceiver);

		List<Friend_Model> tempList = FrdListAdapter.getmFrdModelList();
		int len1 = 0;

		if (mEmails != null && mEmails.length > 0) {
			len1 = mEmails.length;
		}
		
		int len = 0;
		int k;
		int i;
		if (tempList != null) {
			for (i = 0; i < tempList.size(); i++) {
				if (tempList.get(i).getIsChecked()) {
					len = len + 1;
				}
			}
		}
		// name and email are parallel arrays, so index k in one always belongs to the same invitee
		// in the other.
		String[] name = new String[len + len1];
		String[] email = new String[len + len1];
	
		if (tempList != null) {
			k = 0;
			for (i = 0; i < tempList.size(); i++) {
				if (tempList.get(i).getIsChecked()) {
					name[k] = tempList.get(i).getFirstname();
					email[k] = tempList.get(i).getEmail();
					k = k + 1;
				}
			}
		}
		if (mEmails != null && mEmails.length > 0) {
			for (i = 0; i < mEmails.length; i++) {
				// Typed addresses have no contact name, so their name entry is an empty string and
				// their address is trimmed.
				name[len + i] = "";
				email[len + i] = mEmails[i].trim();
			}
		}

		Bundle extras = new Bundle();
		// The task id selects the request inside NetworkService, and onReceiveResult matches on
		// the same value 5072.
		rIntent.putExtra("TASK_ID", 5072);
		extras.putStringArray("Email", email);
		extras.putStringArray("FirstName", name);

		rIntent.putExtras(extras);
		startService(rIntent);
	}

	public void setDialogeMessage(String title, String string) {

		dialog.setTitle(title);
		dialog.setMessage(string);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The dialog OK tap stops any running request and closes the dialog, then falls through to
		// super.onClick.
		if (v.getId() == DIALOGUE_OK_BTN) {
			if (rIntent != null)
				stopService(rIntent);

			try {

				dialog.dismiss();
			} catch (Exception e) {
			}
		} else {

			switch (v.getId()) {
			case R.id.btnCancel:
				// MainApplication.iVisibility is set to 1 before closing only when mScreen holds
				// this tag.
				if (mScreen.equals("MYPREF_SETTINGS")) {
					MainApplication.iVisibility = 1;
				}

				finish();
				break;
			case R.id.btnDone:
				String emailText = mEdtInviteEmails.getText().toString().trim();
				boolean isValidEmails = false;
				int i;
				// Reset on every Done tap so addresses from an earlier tap are never sent again.
				mEmails = null;

				/** Matching email addresses format with the input text ****/
				if (emailText != null && emailText.length() > 0) {
					isValidEmails = true;
					mEmails = emailText.split(";");
					if (mEmails.length > 1) {
						for (String email : mEmails) {
							isValidEmails &= checkEmailValidation(email.trim());
						}
						if (isValidEmails == false) {
							MainApplication.showMessageDialog(
									PhoneContactsActivity.this,
									R.string.MyPref_Title,
									R.string.Emails_Incorrect_Format);
							return;
						}
					} else if (mEmails.length == 1) {
						// With a single piece, the whole trimmed text is matched and a failure
						// shows MSG_REG_EMAIL instead.
						isValidEmails = checkEmailValidation(emailText);
						if (isValidEmails == false) {
							MainApplication.showMessageDialog(
									PhoneContactsActivity.this,
									R.string.MyPref_Title, R.string.MSG_REG_EMAIL);
							return;
						}
					}
					// Each piece must also pass Validator.isValidEmail and have a last label of at
					// most 63 characters. A Validator failure falls through to the
					// Emails_Incorrect dialog below, while a suffix failure returns at once.
					for (i = 0; i < mEmails.length; i++) {
						if (checkEmailEntry(mEmails[i].trim()) == false) {
							isValidEmails = false;
							break;
						} else if (checkEmailSuffix(mEmails[i].trim()) == false) {
							MainApplication.showMessageDialog(
									PhoneContactsActivity.this,
									R.string.MyPref_Title, R.string.MSG_REG_EMAIL);
							return;
						}
					}
				}

				// The condition reduces to "not valid and at least one typed address". Empty text
				// leaves mEmails null, so it skips this dialog and goes on to the contact check.
				if (isValidEmails != true
						&& (isValidEmails != true && (mEmails != null && mEmails.length != 0))) {

					MainApplication.showMessageDialog(
							PhoneContactsActivity.this, R.string.MyPref_Title,
							R.string.Emails_Incorrect);

				} else {
					List<Friend_Model> tempList = FrdListAdapter.getmFrdModelList();
					int len = 0;
					if (tempList != null) {
						for (i = 0; i < tempList.size(); i++) {
							if (tempList.get(i).getIsChecked()) {
								len++;
							}
						}
					}
					// The request is sent if there is any typed address or checked contact. If
					// there are neither, a prompt appears only when contacts exist; otherwise the
					// tap does nothing.
					if ((mEmails != null && mEmails.length > 0) || len > 0) {
						executeEmailProcess();
					} else if(tempList!=null && tempList.size()>0) {
						MainApplication.showMessageDialog(
								PhoneContactsActivity.this,
								R.string.MyPref_Title, R.string.Select_Friends);
					}
				}

				break;
			case R.id.imgChkBoxAll:

				// Toggles between selecting and clearing every row based on the adapter's
				// mIsAllSelected, and the icon follows. Nothing happens before the adapter exists.
				if (sFrdLAdapter != null && sFrdLAdapter.mIsAllSelected == false) {
					sFrdLAdapter.resetListSelection(SELECT_ALL);
					mAllCheckBox.setBackgroundResource(CHECKED_BOX);
				} else {
					if (sFrdLAdapter != null) {
						sFrdLAdapter.resetListSelection(UNSELECT_ALL);
						mAllCheckBox.setBackgroundResource(UNCHECKED_BOX);

					}
				}

				break;
			}
		}

		// Runs after every branch, including the dialog OK tap and Cancel.
		super.onClick(v);
	}

	private boolean checkEmailValidation(String email_str) {
		boolean bFlag = false;
		bFlag = Patterns.EMAIL_ADDRESS.matcher(email_str)
				.matches();
		return bFlag;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);

		// The progress indicator is removed for every result code, including codes this switch
		// ignores.
		dismissProgress();
		switch (resultCode) {

		case NetworkService.STATUS_ERROR:
			dismissProgress();
			isLoadingComplete = true;
			int taskID = resultData.getInt("TASK_ID");
			String errorStr = resultData
					.getString("ERROR_MESSAGE");

			switch (taskID) {
			case 5072:

				if (errorStr != null) {

					MainApplication.showMessageDialog(
							PhoneContactsActivity.this, R.string.Error_Title,
							errorStr);
				}
				break;
			}
			break;
		case NetworkService.STATUS_FINISHED:
			taskID = resultData.getInt("TASK_ID");
			switch (taskID) {
			case 5072:

				resultData.getString("ACTION_MESSAGE");
				// A finished invitation task always shows the fixed Invitation_Sent message.
				MainApplication.showMessageDialog(PhoneContactsActivity.this,
						R.string.MyPref_Title, R.string.Invitation_Sent);

				break;
			default:
				break;
			}
			break;
		}
	}

	private void getList() {
		Cursor phones;
		try {
			// If the contacts query throws, the method returns before createFrdListView, so the
			// list view stays hidden and empty.
			phones = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		} catch (Exception e) {
			return;
		}
				if (phones!=null && phones.getCount() > 0) {
			while (phones.moveToNext()) {
				Cursor emailCur = null;
				String contactId = phones.getString(phones
						.getColumnIndex(ContactsContract.Contacts._ID));
				try {
					// Fetches the e-mail rows of just this contact. Each row becomes its own
					// Friend_Model, so a contact with two addresses appears twice.
					emailCur = getContentResolver().query(
							ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId,
							null, null);
				} catch (Exception e) {
				}

				if (emailCur!=null && emailCur.getCount() > 0) {

					while (emailCur.moveToNext()) {
						Friend_Model item = new Friend_Model();
						try {
							int nameFieldColumnIndex = phones
									.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
							String name = phones.getString(nameFieldColumnIndex);
							if (name.contains("@")) {
								name = name.substring(0, name.lastIndexOf("@"));
							}
							item.setFirstName(name);
							String email = emailCur.getString(emailCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
							item.setEmail(email);
							this.mFrdList.add(item);

						} catch (Exception e) {
						}
					}
				}
				// Each per-contact cursor is closed before moving on to the next contact.
				if (emailCur != null)
					emailCur.close();
			}
		}
		if (phones != null)
			phones.close();
		// Runs even when no contact has an e-mail address, which shows an empty list.
		createFrdListView();
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	/**
	 * Delegates to Validator.isValidEmail. A false result makes onClick show the Emails_Incorrect
	 * dialog.
	 */
	private boolean checkEmailEntry(String string) {
		boolean bFlag;
		bFlag = Validator.isValidEmail(string);
		return bFlag;
	}

	private boolean checkEmailSuffix(String email) {
		boolean flag = true;
		String suffix_str = email.substring(email.lastIndexOf(".") + 1);
		// a domain name's labels, its ending among them, hold up to 63 characters
		if (suffix_str.length() > 63) {
			flag = false;
		}
		return flag;
	}
}
