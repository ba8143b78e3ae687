/*
 * Fetches live search suggestions while the user types. Each edit that leaves non-blank text
 * clears the shown list and sends a NetworkService request with the text, task id 5137 and a
 * ServiceResponseReceiver that reports back here. onReceiveResult copies the returned strings into
 * mSearchList, which is the same list instance the adapter displays, and notifies the adapter. The
 * editor's search key and list item taps only hide the keyboard.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;

import java.util.ArrayList;

public class SuggestionTextActivity extends BaseActivity implements View.OnClickListener {
    private EditText mSearchByNameEdt;
    private EditText mSearchByLocationEdt;
    private ListView mListView;
    private Button mCancelButton;
    private SimpleTextAdapter mListdapter;
    /**
     * The adapter holds this exact list, so it is only cleared and refilled in place; replacing
     * the reference would leave the adapter showing the old list.
     */
    private ArrayList<String> mSearchList = new ArrayList<String>();
    private Intent mIntent = null;
    private String mSearchText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_text);
        initiateViewIds();
        InitiateAdapter();
    }

    private void initiateViewIds() {
        mSearchByNameEdt = (EditText) findViewById(R.id.search_txt);
        mSearchByLocationEdt = (EditText) findViewById(R.id.search_loc);
        mListView = (ListView) findViewById(R.id.text_search_list);
        mSearchByNameEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable e) {
                // When the text becomes blank nothing happens, so the previous suggestions stay
                // visible.
                mSearchText = mSearchByNameEdt.getText().toString();
                if (MainApplication.isStringNotNullorBlank(mSearchText)) {
                    refreshList();
                    startSearchProcess();
                }
            }

        });

        mSearchByNameEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME_NULL is the action id reported for the Enter key. Returning true for either
                // action stops the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    hideSoftKeyboard();

                    mSearchText = mSearchByNameEdt.getText().toString();
                    if (MainApplication.isStringNotNullorBlank(mSearchText)) {

                    }
                    handled = true;
                }

                return handled;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> ad, View view, int arg2, long arg3) {
                if (mSearchList != null && mSearchList.size() > 0) {
                    hideSoftKeyboard();
                }
            }

        });
    }

    public void InitiateAdapter() {
        mListdapter = null;
        mListdapter = new SimpleTextAdapter(SuggestionTextActivity.this,mSearchList);
        mListView.setAdapter(mListdapter);
    }

    private void startSearchProcess() {
        if (MainApplication.isNetworkConnectionAvailable()) {
            getSuggestionListProcess();
        } else
            showNetworkErrorMSG();
    }

    private void getSuggestionListProcess() {
        // A fresh receiver and intent are built for every request. The receiver is created with a
        // Handler on the main thread, so results are delivered where views can be updated.
        dismissProgress();
        mReceiver = new ServiceResponseReceiver(new Handler());
        mReceiver.setReceiver(this);
        mIntent = new Intent(SuggestionTextActivity.this, NetworkService.class);
        mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
        mIntent.putExtra("SEARCH_TEXT", mSearchText);
        // The same task id is matched in onReceiveResult to recognise this request's reply.
        mIntent.putExtra("TASK_ID", 5137);
        mIntent.putExtra("HANDLE_ERROR", false);
        startService(mIntent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        dismissProgress();
        // The error text is read before the switch but is used only in the STATUS_ERROR branch.
        String errorStr = resultData.getString("ERROR_MESSAGE");
        int taskID = resultData.getInt("TASK_ID");
        switch (resultCode) {

        case NetworkService.STATUS_FINISHED:
            switch (taskID) {

            case 5137:

                ArrayList<String> tempSearchList = (ArrayList<String>) resultData
                        .getSerializable("SEARCH_TEXT");
                // A null list leaves the current suggestions untouched, while an empty list clears
                // them.
                if (tempSearchList != null && tempSearchList.size() >= 0) {
                    mSearchList.clear();
                    mSearchList.addAll(tempSearchList);
                    mListdapter.notifyDataSetChanged();
                }

                break;
            }
            break;

        case NetworkService.STATUS_ERROR:
            switch (taskID) {

            // An error dialog appears only when the reply carries an error message.
            case 5137:
                if (errorStr != null)
                    MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr);
                break;
            }
            break;
        }
    }

    /**
     * Clearing before each request removes suggestions for the old text while the new reply is
     * pending. The null check on the adapter covers calls made before InitiateAdapter.
     */
    private void refreshList() {
        if (mSearchList != null) {
            mSearchList.clear();
            if (mListdapter != null)
                mListdapter.notifyDataSetChanged();

        }
    }

    /**
     * Any exception from showing the dialog is swallowed, so a missing network never crashes the
     * screen.
     */
    private void showNetworkErrorMSG() {
        try {
            MainApplication.showMessageDialog(SuggestionTextActivity.this, R.string.MyPref_Title,
                    R.string.MSG_CONNECTION_ERR);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
