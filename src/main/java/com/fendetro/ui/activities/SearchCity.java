/*
 * Lets the user look up a city by name and returns the chosen name to the calling screen. Each
 * edit to non-blank text clears the list and sends task 5127 with that text to NetworkService.
 * Results arrive in onReceiveResult and are appended to mSearchList, which backs a plain
 * ArrayAdapter. A generation counter, bumped in RefreshList, lets only the newest request's reply
 * through. Picking a row, or pressing search or Enter with non-blank text, finishes with result
 * code FINISH_SEARCH_CITY_SCREEN and the name under CITY_NAME.
 */
package com.fendetro.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;

import java.util.ArrayList;

public class SearchCity extends BaseActivity implements View.OnClickListener {

	private EditText searchBox;
	private Button cancelButton;
	private ListView cityListView;
	private ArrayAdapter mListdapter;
	private ArrayList<String> mSearchList = new ArrayList<String>();
	private Intent mIntent = null;
	private String city = null;
	/**
	 * Counts list resets; a request records the value at send time and its reply is kept only if
	 * no reset happened since.
	 */
	private int mSearchGeneration = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_city);
		initiateViewIds();
		InitiateAdapter();
	}

	private void initiateViewIds() {

		searchBox = (EditText) findViewById(R.id.city_serchbox);
		cancelButton = (Button) findViewById(R.id.city_cancel_button);
		cancelButton.setOnClickListener(this);
		cityListView = (ListView) findViewById(R.id.city_search_list);
		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each non-blank edit clears the old matches first, so the list shows only results
				// for the newest text.
				city = searchBox.getText().toString();
				if (MainApplication.isStringNotNullorBlank(city)) {
					RefreshList();
					startSearchProcess();
				}
			}
		});
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					hideSoftKeyboard();
					city = searchBox.getText().toString();
					if (MainApplication.isStringNotNullorBlank(city)) {
						// The typed text is returned as-is, even if it matches no listed city.
						setResult(AppConstants.FINISH_SEARCH_CITY_SCREEN,
								new Intent().putExtra("CITY_NAME", city));
						finish();
					}
					handled = true;
				}
				return handled;
			}
		});
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against taps on an empty list; the chosen row's string becomes the
				// returned city name.
				if (mSearchList != null && mSearchList.size() > 0) {
					hideSoftKeyboard();
					setResult(AppConstants.FINISH_SEARCH_CITY_SCREEN, new Intent().putExtra("CITY_NAME", parent
							.getItemAtPosition(position).toString()));
					finish();
				}
			}
		});
	}

	public void InitiateAdapter() {
		mListdapter = null;
		// The adapter wraps mSearchList itself, so changing that list and notifying is enough to
		// redraw.
		mListdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mSearchList);
		cityListView.setAdapter(mListdapter);
	}

	private void startSearchProcess() {
		// Without a connection no request is sent and a dialog is shown instead.
		if (MainApplication.isNetworkConnectionAvailable()) {
			getCityListProcess();
		} else {
			showNetworkErrorMSG();
		}
	}

	private void getCityListProcess() {
		dismissProgress();

		// If two edits send requests with generations 3 and 4, the reply for 3 arrives after the
		// second reset and is dropped, so older matches never mix with newer ones.
		final int generation = mSearchGeneration;
		mReceiver = new ServiceResponseReceiver(new Handler()) {
			@Override
			public void onReceiveResult(int resultCode, Bundle resultData) {
				// Only the lookup sent after the latest RefreshList may deliver results.
				if (generation == mSearchGeneration)
					super.onReceiveResult(resultCode, resultData);
			}
		};
		mReceiver.setReceiver(SearchCity.this);
		mIntent = new Intent(SearchCity.this, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		mIntent.putExtra("CITY_NAME", city);
		mIntent.putExtra("TASK_ID", 5127);
		mIntent.putExtra("HANDLE_ERROR", false);
		startService(mIntent);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);

		// Closed for every reply before the result code is examined.
		dismissProgress();
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		resultData.containsKey("xapierror");
		switch (resultCode) {
		case NetworkService.STATUS_ERROR:
			switch (taskID) {

			case 5127:
				if (errorStr != null)
					MainApplication.showMessageDialog(this,
							R.string.Error_Title, errorStr);
				break;
			}
			break;
		case NetworkService.STATUS_FINISHED:
			switch (taskID) {

			case 5127: {
				ArrayList<String> tempSearchList = (ArrayList<String>) resultData
						.getSerializable("GET_CITY_LIST");

				if (tempSearchList != null && tempSearchList.size() >= 0) {
					// Appended, not replaced: RefreshList already emptied the list for the current
					// text, and stale replies are filtered by generation.
					mSearchList.addAll(tempSearchList);
					mListdapter.notifyDataSetChanged();
				}
			}
				break;
			}
			break;
		}
	}

	private void RefreshList() {
		// Bumping the generation here makes any reply still in flight stale.
		mSearchGeneration++;
		if (mSearchList != null) {
			mSearchList.clear();
			if (mListdapter != null)
				mListdapter.notifyDataSetChanged();
		}
	}

	private void showNetworkErrorMSG() {
		try {
			MainApplication.showMessageDialog(this, R.string.MyPref_Title,
					R.string.MSG_CONNECTION_ERR);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_cancel_button:

			// Empty text runs the watcher but sends nothing because it is blank; RefreshList then
			// empties the list and discards pending replies.
			searchBox.setText("");
			RefreshList();
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

}
