/*
 * Lets the user edit a postal address made of two free-text lines, a zip code, and a country,
 * state and city each picked from a wheel pop-up. Every network job starts NetworkService with an
 * intent that carries a fresh ServiceResponseReceiver, and the results come back in
 * onReceiveResult, which tells them apart by TASK_ID. On create it fetches the user's current
 * details, fills the form and disables Update; text watchers enable Update again once a field
 * differs from those loaded values. The country, state and city lists are fetched on first tap, in
 * that order, and committing a new country or state clears the selections below it. When the
 * update succeeds, a dialog opens whose OK button finishes the activity.
 */
package com.fendetro.ui.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Account;
import com.fendetro.model.CommonListItem;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.ui.components.wheelview.ArrayWheelAdapter;
import com.fendetro.ui.components.wheelview.WheelView;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.SendServiceRequest;

import java.util.ArrayList;

/**
 * @Description: Update Address Activity
 */
public class UpdateAddressActivity extends BaseActivity implements OnClickListener, OnCancelListener {

	public TextView	txtHeaderTitle;
	private Button	btnConfirmPositive, btnConfirmNegative, btnUpdate, btnCancel, btnDone;
	private EditText edtAddress1, edtAddress2, edtZipCode;
	/**
	 * Country, state and city lists as returned by the network service. Each index field below
	 * points into the matching list.
	 */
	private ArrayList<CommonListItem> mlistOfCountries = new ArrayList<CommonListItem>();
	private ArrayList<CommonListItem> mlistOfStates = new ArrayList<CommonListItem>();

	private ArrayList<CommonListItem> mlistOfCities = new ArrayList<CommonListItem>();

	private Button edtCountry;
	private Button edtState;
	private Button edtCity;

	/**
	 * A value of -1 means no selection. An index is set either by matching the profile's id when a
	 * list arrives or from the wheel position when Done is pressed.
	 */
	private int nListIndexCountry = -1;
	private int nListIndexStates = -1;
	private int nListIndexCities = -1;

	private ArrayWheelAdapter<CommonListItem> mWheelAdapter;

	private WheelView mWheelView;

	/**
	 * True between onResume and onPause.
	 */
	boolean bResume = false;
	/**
	 * Intent of the most recent service request. The update paths stop it before starting the
	 * update, and back press stops it too.
	 */
	private Intent rIntent = null;

	private RelativeLayout relWheelCountry;
	private RelativeLayout relWheelState;
	private RelativeLayout relWheelCity;

	/**
	 * Set when the update succeeds, so the dialog's OK button finishes the activity instead of
	 * only closing the dialog.
	 */
	private boolean bSignIn = false;

	private DialogConfirmMessage cDialog;

	/**
	 * Trimmed copies of the field text, taken by extractRegistrationData just before validation
	 * and the update request.
	 */
	private String address1 = "";
	private String address2 = "";
	private String country = "";
	private String zipCode = "";
	private String state = "";
	private String city = "";
	/**
	 * Set only by Done just before it dismisses the popup. The dismiss listener therefore commits
	 * the wheel choice for Done and not for Cancel, back or an outside touch.
	 */
	private boolean bDonePressed = false;

	/**
	 * Replaced by each new request. onDestroy detaches whichever receiver is current.
	 */
	private ServiceResponseReceiver mReceiver = null;
	/**
	 * Id given to the dialog's positive button in initiateDialogs, so that onClick can pick it out
	 * in its switch.
	 */
	private final int DIALOGUE_OK_BTN = 5;
	private SendServiceRequest request = null;
	private Account userDetailInfo;
	/**
	 * Stays true until a wheel is first closed with Done. While it is true, the State and City
	 * taps may use the profile's stored country and state ids in place of a wheel selection.
	 */
	private boolean mIsFirstTime = true;
	private boolean isWheelOpen;
	/**
	 * View id of the field whose wheel is open. It decides which list pouplateWheel shows and
	 * which selection onWheelDismiss updates.
	 */
	private int nWheelType;
	private PopupWindow pWindow;

	/**
	 * Views must be bound before the dialog and the request, because the result handler writes
	 * into them. The progress shown by getLatestUserDetails is closed in onReceiveResult.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_address);
		registerBaseActivityReceiver();
		initializeViewIds();
		initiateDialogs();

		getLatestUserDetails();
		mIsFirstTime = true;
	}

	/**
	 * @param userProfileArg
	 *            : Loads the user details
	 */
	public void populateAddressDetails(Account userProfileArg) {
		// The account is kept first as the baseline for checkStatus. Because of that, each setText
		// below already fires the watchers with a baseline in place. Blank profile values leave a
		// field as it was.
		userDetailInfo = userProfileArg;
		String temp = userProfileArg.getAddressLine1();
		if (MainApplication.isStringNotNullorBlank(temp))
			edtAddress1.setText(temp);
		temp = userProfileArg.getAddressLine2();
		if (MainApplication.isStringNotNullorBlank(temp))
			edtAddress2.setText(temp);
		temp = userProfileArg.getCountryName();
		if (MainApplication.isStringNotNullorBlank(temp))
			edtCountry.setText(temp);
		temp = userProfileArg.getStateName();
		if (MainApplication.isStringNotNullorBlank(temp))
			edtState.setText(temp);
		temp = userProfileArg.getCityName();
		if (MainApplication.isStringNotNullorBlank(temp))
			edtCity.setText(temp);
		temp = userProfileArg.getPostalCode();
		if (MainApplication.isStringNotNullorBlank(temp))
			edtZipCode.setText(temp);

		MainApplication.trace("Country Name: --------", "" + userProfileArg.getCountryName());
		MainApplication.trace("State Name: --------", "" + userProfileArg.getStateName());
		MainApplication.trace("City Name: --------", "" + userProfileArg.getCityName());
		MainApplication.trace("City ID: --------", "" + userProfileArg.getCityID());
		MainApplication.trace("Country ID: --------", "" + userProfileArg.getCountryID());
		MainApplication.trace("State ID: --------", "" + userProfileArg.getStateID());
		// The fields now match the baseline, so Update starts disabled. This overrides any
		// enabling done by the watchers while the fields were being filled one by one.
		setButtonMode(false);

	}

	@Override
	protected void onDestroy() {
		// Unhooks the pending request and the result receiver from this activity before teardown,
		// and closes any progress indicator.
		if (request != null) {
			request.clearReceiver();
		}
		if (mReceiver != null) {
			mReceiver.setReceiver(null);
		}
		if (edtZipCode != null) {
			edtZipCode.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		dismissProgress();
		super.onDestroy();
		Runtime.getRuntime().gc();
		unRegisterBaseActivityReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		bResume = false;
		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bResume = true;
	}

	/**
	 * Initializes all the Ids of views
	 */
	private void initializeViewIds() {

		getActionBar().setTitle("Update Address");

		edtAddress1 = (EditText) findViewById(R.id.edtAddress1);
		edtAddress2 = (EditText) findViewById(R.id.edtAddress2);
		edtZipCode = (EditText) findViewById(R.id.edtZipCode);

		// Used by both address lines: a 100-character cap, then a filter that drops a whole
		// insertion if any character in it is not a letter, digit or space. For example, pasting
		// "12 Main St." inserts nothing because of the period.
		InputFilter[] filter = new InputFilter[2];
		filter[0] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				int maxlength = 100;
				// Rejects any edit that would make the text longer than 100 characters. Deletions
				// still go through, since returning "" for them gives the same empty replacement.
				if (dest.length() - (dend - dstart) + (end - start) > maxlength) {
					return "";
				}
				return null;
			}
		};
		filter[1] = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					// Character.isSpace accepts only space, tab, newline, form feed and carriage
					// return.
					if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.isSpace(source.charAt(i)))
						return "";
				}
				return null;
			}
		};
		edtAddress1.setFilters(filter);
		edtAddress1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkStatus();
			}
		});
		edtAddress2.setFilters(filter);
		edtAddress2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkStatus();
			}
		});

		// Pressing Go on the keyboard here submits the form the same way as the Update button.
		edtAddress2.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_GO) {
					hideSoftKeyboard();
					// Stops the service started by the previous request before the update request
					// is sent.
					if (rIntent != null) {
						stopService(rIntent);
					}
					executeUpdateProcess();
					handled = true;
				}
				return handled;
			}
		});

		// The zip code gets its own pair of filters: at most 6 characters, digits only. Typing
		// "12a" keeps "12" and drops the "a".
		filter = new InputFilter[2];
		filter[0] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Rejects any edit that would make the text longer than 6 characters, while
				// deletions still work.
				if (dest.length() - (dend - dstart) + (end - start) > 6) {
					return "";
				}
				return null;
			}
		};
		filter[1] = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (!Character.isDigit(source.charAt(i)))
						return "";
				}

				return null;
			}
		};

		edtZipCode.setFilters(filter);
		edtZipCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkStatus();
			}
		});

		edtZipCode.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_GO) {
					hideSoftKeyboard();
					if (rIntent != null) {
						stopService(rIntent);
					}
					executeUpdateProcess();
					handled = true;
				}
				return handled;
			}
		});

		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		btnUpdate.setOnClickListener(this);

		// Country, state and city are Buttons that show the chosen name. Country has no watcher,
		// but committing a new country still fires the state and city watchers, because
		// onWheelDismiss clears those fields.
		edtCountry = (Button) findViewById(R.id.edtCountry);
		edtState = (Button) findViewById(R.id.edtState);
		edtCity = (Button) findViewById(R.id.edtCity);

		edtState.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkStatus();
			}
		});

		edtCity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkStatus();
			}
		});

		edtCountry.setOnClickListener(this);
		edtState.setOnClickListener(this);
		edtCity.setOnClickListener(this);

		if (relWheelCountry != null) {
			relWheelCountry.setOnClickListener(this);
			relWheelCountry.setVisibility(View.GONE);
		}
		if (relWheelState != null) {
			relWheelState.setOnClickListener(this);
			relWheelState.setVisibility(View.GONE);
		}
		if (relWheelCity != null) {
			relWheelCity.setOnClickListener(this);
			relWheelCity.setVisibility(View.GONE);
		}

	}

	/**
	 * Manages the appending of characters
	 * 
	 * @return true while the zip code is shorter than 6 characters
	 */
	private boolean canAppendChars() {
		boolean canAppend = true;

		if (edtZipCode.getText().toString().length() < 6) {
			canAppend = true;
		} else {
			canAppend = false;
		}

		return canAppend;
	}

	/**
	 * Get the available list of states and cities
	 * 
	 * @param countryIDArg
	 * @param stateIDArg
	 */
	public void getListOfStatesAndCities(String countryIDArg, String stateIDArg) {
		// Chooses the task from the ids given. Both null asks for countries (5101); a country
		// alone asks for states (5102); a state asks for cities (5103) with both ids. For example,
		// (countryKey, null) sends 5102 with COUNTRY_ID. onReceiveResult uses the echoed TASK_ID
		// to know which list to fill.
		dismissProgress();
		showProgress(this);
		// Each request gets a new receiver bound to this activity, so its result arrives in
		// onReceiveResult.
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(UpdateAddressActivity.this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		if (countryIDArg == null && stateIDArg == null) {
			rIntent.putExtra("TASK_ID", 5101);
		} else if (stateIDArg == null) {
			rIntent.putExtra("TASK_ID", 5102);
			rIntent.putExtra("COUNTRY_ID", countryIDArg);
		} else {
			rIntent.putExtra("TASK_ID", 5103);
			rIntent.putExtra("COUNTRY_ID", countryIDArg);
			rIntent.putExtra("STATE_ID", stateIDArg);
		}
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);

	}

	/**
	 * Initializes the Dialogues
	 */
	private void initiateDialogs() {
		// Builds a one-button dialog with the negative button hidden. The positive button is
		// routed to this activity's onClick under DIALOGUE_OK_BTN, and a cancel of the dialog goes
		// to onCancel.
		cDialog = new DialogConfirmMessage(this);
		btnConfirmPositive = cDialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setId(DIALOGUE_OK_BTN);
		btnConfirmPositive.setText(R.string.dialog_positive_btn);
		btnConfirmNegative = cDialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(View.GONE);
		btnConfirmPositive.setOnClickListener(this);
		cDialog.setOnCancelListener(this);

	}

	/**
	 * Dispatches on view id. After the switch, BaseActivity's onClick also runs for every click.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {

			// OK always closes the dialog. It finishes the activity only after a successful update
			// has set bSignIn.
			case DIALOGUE_OK_BTN:
				try {
					cDialog.dismiss();

				} catch (Exception e) {
				}
				if (bSignIn) {
					bSignIn = false;
					finish();
				}
				break;

			case R.id.btnUpdate:
				if (rIntent != null) {
					stopService(rIntent);
				}
				executeUpdateProcess();

				break;

			case R.id.btnDone:
				if (pWindow != null) {
					try {
						bDonePressed = true;
						pWindow.dismiss();
					} catch (Exception e) {
					}
				}
				break;

			// The first tap only fetches the list; the 5101 result then opens the wheel itself.
			// Later taps open the wheel straight from the cached list.
			case R.id.edtCountry:

				if ((mlistOfCountries != null) && (mlistOfCountries.size() > 0)) {
					invokePopUpWindow(R.id.edtCountry);
				} else {
					getListOfStatesAndCities(null, null);

				}

				break;

			// State needs a country. That is either an index into the country list, or, before any
			// wheel was committed, the profile's country id. Without either, an error dialog asks
			// for the country.
			case R.id.edtState:
				if (nListIndexCountry != -1) {
					if ((mlistOfStates != null) && (mlistOfStates.size() > 0)) {
						invokePopUpWindow(R.id.edtState);
					} else {
						getListOfStatesAndCities(mlistOfCountries.get(nListIndexCountry).getItemKey(), null);
					}
				} else {
					if (mIsFirstTime && MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getCountryID())) {
						if ((mlistOfStates != null) && (mlistOfStates.size() > 0)) {
							invokePopUpWindow(R.id.edtState);
						} else {
							getListOfStatesAndCities(MainApplication.userProfile.getCountryID(), null);
						}
					} else {
						MainApplication.showMessageDialog(this, R.string.Error_Title, R.string.error_country_empty);
					}

				}
				break;

			// City needs both indices, or on first use the profile's ids. The third branch covers
			// a state picked by wheel while the country came only from the profile. Example:
			// profile country X, state wheel at 2, country index -1 gives a city request with X
			// and the key of state 2.
			case R.id.edtCity:
				if (nListIndexCountry != -1 && nListIndexStates != -1) {
					if ((mlistOfCities != null) && (mlistOfCities.size() > 0)) {
						invokePopUpWindow(R.id.edtCity);
					} else {
						getListOfStatesAndCities(mlistOfCountries.get(nListIndexCountry).getItemKey(),
								mlistOfStates.get(nListIndexStates).getItemKey());
					}
				} else {
					if (mIsFirstTime && MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getStateID())
							&& MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getCountryID())) {
						if ((mlistOfCities != null) && (mlistOfCities.size() > 0)) {
							invokePopUpWindow(R.id.edtCity);
						} else {
							getListOfStatesAndCities(MainApplication.userProfile.getCountryID(), MainApplication.userProfile.getStateID());
						}

					} else if (nListIndexStates != -1 && nListIndexStates < mlistOfStates.size()
							&& MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getCountryID())) {
						if ((mlistOfCities != null) && (mlistOfCities.size() > 0)) {
							invokePopUpWindow(R.id.edtCity);
						} else {
							getListOfStatesAndCities(MainApplication.userProfile.getCountryID(), mlistOfStates.get(nListIndexStates).getItemKey());
						}
					} else {
						MainApplication.showMessageDialog(this, R.string.Error_Title, R.string.error_state_empty);
					}

				}
				break;

		}
		super.onClick(v);
	}

	/**
	 * Sets the dialogue title and message and shows it
	 * 
	 * @param title
	 * @param msg
	 */
	public void setDialogeMessage(String title, String msg) {
		cDialog.setTitle(title);
		cDialog.setMessage(msg);
		cDialog.show();
	}

	/**
	 * Any cancel of the message dialog closes the screen, whether or not an update ran.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		finishThis(true);
	}

	/**
	 * Finishes the current activity
	 * 
	 * @param bShowProgressDlg
	 */
	private void finishThis(boolean bShowProgressDlg) {
		// Dismiss errors are ignored, so finish still runs.
		try {
			cDialog.dismiss();
		} catch (Exception e) {
		}
		finish();
	}

	@SuppressWarnings("static-access")
	/**
	 * Executes the process of updating the user Address
	 */
	private void executeUpdateProcess() {

		extractRegistrationData();
		if (address1 == null || address1.length() == 0) {

			MainApplication.showMessageDialog(UpdateAddressActivity.this, R.string.MyPref_Title, R.string.ISMSG_ADDRESS_FIELD_BLANK);

		} else if (country == null || country.length() == 0) {

			MainApplication.showMessageDialog(UpdateAddressActivity.this, R.string.MyPref_Title, R.string.MSG_COUNTRY_REQ_CHECK);

		} else if (edtState == null || edtState.length() == 0 || edtState.toString() == "") {

			MainApplication.showMessageDialog(UpdateAddressActivity.this, R.string.MyPref_Title, R.string.MSG_STATE_REQ_CHECK);

		} else if (edtCity == null || edtCity.length() == 0 || edtCity.toString() == "") {

			MainApplication.showMessageDialog(UpdateAddressActivity.this, R.string.MyPref_Title, R.string.MSG_CITYLIST_REQ_CHECK);

		} else {
			dismissProgress();
			showProgress(this);
			startUpdating();
		}
	}

	/**
	 * @return : Checks for valid view data
	 */
	private boolean hasValidData() {

		return true;
	}

	/**
	 * Extracts all the data
	 */
	private void extractRegistrationData() {

		address1 = edtAddress1.getText().toString().trim();
		address2 = edtAddress2.getText().toString().trim();
		country = edtCountry.getText().toString().trim();
		state = edtState.getText().toString().trim();
		city = edtCity.getText().toString().trim();
		zipCode = edtZipCode.getText().toString().trim();

	}

	/**
	 * Start the address Update process by sending a network request
	 */
	private void startUpdating() {
		dismissProgress();
		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(UpdateAddressActivity.this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("ADDRESS_LINE1", address1);
		rIntent.putExtra("ADDRESS_LINE2", address2);

		// Each id comes from the wheel selection when that index is in range, otherwise from the
		// stored profile. If neither is present, the extra is left out. For example, an untouched
		// city with a profile city id sends that profile id.
		if (nListIndexCities != -1 && mlistOfCities != null && mlistOfCities.size() > nListIndexCities)
			rIntent.putExtra("CITY_ID", mlistOfCities.get(nListIndexCities).getItemKey());
		else if (MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getCityID()))
			rIntent.putExtra("CITY_ID", MainApplication.userProfile.getCityID());

		if (nListIndexStates != -1 && mlistOfStates != null && mlistOfStates.size() > nListIndexStates)
			rIntent.putExtra("STATE_ID", mlistOfStates.get(nListIndexStates).getItemKey());
		else if (MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getStateID()))
			rIntent.putExtra("STATE_ID", MainApplication.userProfile.getStateID());

		// The country is sent as the displayed name from the button, not as a list key.
		rIntent.putExtra("COUNTRY", country);

		rIntent.putExtra("ZIP", zipCode);
		rIntent.putExtra("TASK_ID", 5035);
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);

	}

	/**
	 * Requests the latest user details from the network service
	 */
	private void getLatestUserDetails() {
		// Task 5015 fetches the account. Its result fills the form through populateAddressDetails.
		dismissProgress();
		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(UpdateAddressActivity.this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5015);
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		// The progress is closed for every result, whether it succeeded or failed.
		dismissProgress();
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		switch (resultCode) {
			// success
			case NetworkService.STATUS_FINISHED:
				switch (taskID) {
					case 5035:
						bSignIn = true;
						setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title), MainApplication.mpApp.getString(R.string.MSG_UPDATEADDRESS_SUCCESS));
						break;
					case 5015:

						Account userDetail = (Account) resultData.getSerializable("RESPONSE_OBJECT");
						// The global profile is replaced only while it has no city id. The form is
						// filled from the response either way.
						if (!MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getCityID()))
							MainApplication.userProfile = userDetail;
						populateAddressDetails(userDetail);
						break;
					case 5101:
						ArrayList<CommonListItem> tempList = (ArrayList<CommonListItem>) resultData.getSerializable("LIST_COMMON_ITEMS");
						// A non-empty list replaces the cached countries; an empty or missing one
						// shows an error and keeps the old list. With no selection yet, the
						// profile's country id picks the starting index, and then the wheel opens.
						if (tempList != null && tempList.size() > 0) {
							mlistOfCountries.clear();
							mlistOfCountries.addAll(tempList);
							if (nListIndexCountry == -1) {
								for (int index = 0; index < mlistOfCountries.size(); index++) {

									if (mlistOfCountries.get(index).getItemKey().equals(MainApplication.userProfile.getCountryID())) {
										nListIndexCountry = index;
										break;
									}

								}
							}
							invokePopUpWindow(R.id.edtCountry);
						} else {
							MainApplication.showMessageDialog(UpdateAddressActivity.this, R.string.Error_Title, R.string.error_country_availability);
						}
						break;
					case 5102:
						ArrayList<CommonListItem> tempStateList = (ArrayList<CommonListItem>) resultData.getSerializable("LIST_COMMON_ITEMS");
						if (tempStateList != null && tempStateList.size() > 0) {
							mlistOfStates.clear();
							mlistOfStates.addAll(tempStateList);
							// The state wheel opens only when no state was selected before this
							// result. A match with the profile's state also writes that state's
							// name into the field.
							if (nListIndexStates == -1) {
								for (int index = 0; index < mlistOfStates.size(); index++) {
									if (mlistOfStates.get(index).getItemKey().equals(MainApplication.userProfile.getStateID())) {
										nListIndexStates = index;
										edtState.setText(mlistOfStates.get(index).getItemValue());
										break;
									}
								}
								invokePopUpWindow(R.id.edtState);
							}
						} else {
							MainApplication.showMessageDialog(UpdateAddressActivity.this, R.string.Error_Title, R.string.error_state_availability);
						}
						break;
					case 5103:
						ArrayList<CommonListItem> tempCityList = (ArrayList<CommonListItem>) resultData.getSerializable("LIST_COMMON_ITEMS");
						if (tempCityList != null && tempCityList.size() > 0) {
							mlistOfCities.clear();
							mlistOfCities.addAll(tempCityList);
							// Matching the profile's city writes its name into the field. Unlike
							// states, the city wheel opens either way.
							if (nListIndexCities == -1) {
								for (int index = 0; index < mlistOfCities.size(); index++) {
									if (mlistOfCities.get(index).getItemKey().equals(MainApplication.userProfile.getCityID())) {
										edtCity.setText(mlistOfCities.get(index).getItemValue());
										nListIndexCities = index;
										break;
									}
								}
							}
							invokePopUpWindow(R.id.edtCity);
						} else {
							MainApplication.showMessageDialog(UpdateAddressActivity.this, R.string.Error_Title, R.string.error_city_availability);
						}
						break;
					default:
						break;
				}
				break;
			// error
			case NetworkService.STATUS_ERROR:
				switch (taskID) {
					case 5015:
					case 5035:
					case 5101:
					case 5102:
					case 5103:
						// Errors are shown only when the service sent a message.
						if (errorStr != null) {
							MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr);
						}
						break;

					default:
						break;
				}

				break;
		}
	}

	/**
	 * Picks the list and selection from nWheelType. An index of -1 shows the first item. The list
	 * is copied into an array for the adapter, with 6 rows visible. An empty list leaves the wheel
	 * unfilled.
	 */
	public void pouplateWheel() {
		int nSelIndex = 0;
		ArrayList<CommonListItem> mlist = null;
		if (nWheelType == R.id.edtCountry) {
			mlist = mlistOfCountries;
			nSelIndex = nListIndexCountry;
		} else if (nWheelType == R.id.edtState) {
			mlist = mlistOfStates;
			nSelIndex = nListIndexStates;
		} else if (nWheelType == R.id.edtCity) {
			mlist = mlistOfCities;
			nSelIndex = nListIndexCities;
		}
		if (nSelIndex < 0) {
			nSelIndex = 0;
		}

		if (mWheelView != null && mlist != null && mlist.size() > 0) {
			CommonListItem[] temp = new CommonListItem[mlist.size()];
			mlist.toArray(temp);
			mWheelAdapter = new ArrayWheelAdapter<CommonListItem>(temp);

			mWheelView.setAdapter(mWheelAdapter);
			mWheelView.setVisibleItems(6);
			mWheelView.setCurrentItem(nSelIndex);
			mWheelView.invalidate();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

			// Only the web-URL request is handled, and only its failure code produces a toast.
			case AppConstants.OPEN_WEB_URL:
				if (resultCode == AppConstants.UNABLE_TO_LOAD_URL) {
					Toast.makeText(UpdateAddressActivity.this, "Unable to load url", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * Runs only after Done. A new country index clears the state and city lists, indices and text,
	 * so they are fetched again for that country; picking the same index changes nothing. Example:
	 * moving from country 3 to 5 makes the next State tap send 5102 with country 5's key.
	 */
	public void onWheelDismiss() {
		// Once cleared, State and City taps no longer fall back to the profile's ids.
		mIsFirstTime = false;
		if (nWheelType == R.id.edtCountry) {
			int index = mWheelView.getCurrentItem();
			if (nListIndexCountry != index) {
				nListIndexCountry = index;
				// Added Clearing for Reset
				mlistOfStates.clear();
				mlistOfCities.clear();
				nListIndexStates = -1;
				nListIndexCities = -1;
				edtState.setText("");
				edtCity.setText("");

				if ((mlistOfCountries != null) && (nListIndexCountry > -1) && (nListIndexCountry < mlistOfCountries.size())) {
					edtCountry.setText(mlistOfCountries.get(nListIndexCountry).getItemValue());
				}
			}
		} else if (nWheelType == R.id.edtState) {
			int index = mWheelView.getCurrentItem();
			if (nListIndexStates != index) {
				nListIndexStates = index;
				// Added Clearing for Reset
				mlistOfCities.clear();
				nListIndexCities = -1;
				edtCity.setText("");

				mlistOfCities.clear();
				if ((mlistOfStates != null) && (nListIndexStates > -1) && (nListIndexStates < mlistOfStates.size())) {
					edtState.setText(mlistOfStates.get(nListIndexStates).getItemValue());
				}

			}
		} else if (nWheelType == R.id.edtCity) {
			// The city position is always taken, even if unchanged, and its name is shown when in
			// range.
			nListIndexCities = mWheelView.getCurrentItem();
			if (nListIndexCities >= 0 && mlistOfCities != null && nListIndexCities < mlistOfCities.size()) {
				edtCity.setText(mlistOfCities.get(nListIndexCities).getItemValue());
			}

		}

	}

	@Override
	public void onBackPressed() {

		// Closing the wheel here does not set bDonePressed, so an open choice is discarded. The
		// last service request is stopped, and finish runs in place of the default back handling.
		if (pWindow != null) {
			try {
				pWindow.dismiss();
			} catch (Exception e) {
			}
			pWindow = null;
		}
		dismissProgress();
		if (rIntent != null) {
			stopService(rIntent);
		}
		finish();
	}

	View popUpView;

	/**
	 * Builds a new focusable popup each time, sized to wrap its content (-2). The popup's title
	 * background matches the field being picked.
	 */
	private void invokePopUpWindow(int nPopupType) {
		try {
			isWheelOpen = true;
			nWheelType = nPopupType;
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			popUpView = layoutInflater.inflate(R.layout.update_address_wheel_popup, null, false);
			pWindow = new PopupWindow(popUpView, -2, -2, true);

			btnDone = (Button) popUpView.findViewById(R.id.btnDone);
			btnDone.setOnClickListener(this);
			bDonePressed = false;

			RelativeLayout relTop = (RelativeLayout) popUpView.findViewById(R.id.relTop);
			if (nWheelType == R.id.edtCountry) {
				relTop.setBackgroundResource(R.drawable.select_country_top);
			} else if (nWheelType == R.id.edtState) {
				relTop.setBackgroundResource(R.drawable.select_state_top);
			} else if (nWheelType == R.id.edtCity) {
				relTop.setBackgroundResource(R.drawable.select_city_top);
			}

			mWheelView = (WheelView) popUpView.findViewById(R.id.wheelview);
			pouplateWheel();

			// Together with outside-touchable, the background drawable lets a touch outside the
			// popup dismiss it.
			pWindow.setBackgroundDrawable(new BitmapDrawable());
			pWindow.setOutsideTouchable(true);
			// This listener is the single commit point. It applies the wheel position only when
			// Done was pressed, then resets the flag.
			pWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					isWheelOpen = false;
					if (bDonePressed) {
						onWheelDismiss();
						bDonePressed = false;
					}
				}
			});
			pWindow.showAtLocation((View) findViewById(R.id.mainLinearLayout), Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
			pWindow.update();

			// Cancel dismisses the popup without setting bDonePressed, so the wheel choice is
			// dropped.
			Button btnCancel = (Button) popUpView.findViewById(R.id.btnCancel);
			if (btnCancel != null) {
				btnCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							pWindow.dismiss();
						} catch (Exception e) {
						}
						pWindow = null;
					}
				});
			}

		} catch (Exception e) {

			MainApplication.trace("", "Errror: " + e);
		}

	}

	/**
	 * Closes the progress indicator on any message it receives.
	 */
	Handler uiHandler = new Handler() {

		public void handleMessage(Message msg) {
			dismissProgress();
		}
	};

	/**
	 * A background alpha of 120 out of 255 dims the button while it is disabled.
	 */
	private void setButtonMode(Boolean modeEnable) {
		if (modeEnable) {
			btnUpdate.getBackground().setAlpha(255);
			btnUpdate.setEnabled(true);

		} else if (!modeEnable) {
			btnUpdate.getBackground().setAlpha(120);
			btnUpdate.setEnabled(false);

		}
	}

	/**
	 * Does nothing until the profile has loaded. The comparison ignores case, so "12 main" against
	 * a stored "12 Main" keeps Update disabled. A stored null never matches, which keeps Update
	 * enabled. Country is not compared.
	 */
	private void checkStatus() {
		if (userDetailInfo == null) {
			return;
		}
		if (edtAddress1.getText().toString().equalsIgnoreCase(userDetailInfo.getAddressLine1())
				&& edtAddress2.getText().toString().equalsIgnoreCase(userDetailInfo.getAddressLine2())
				&& edtCity.getText().toString().equalsIgnoreCase(userDetailInfo.getCityName())
				&& edtState.getText().toString().equalsIgnoreCase(userDetailInfo.getStateName())
				&& edtZipCode.getText().toString().equalsIgnoreCase(userDetailInfo.getPostalCode()))
			setButtonMode(false);
		else {
			setButtonMode(true);
		}
	}

}
