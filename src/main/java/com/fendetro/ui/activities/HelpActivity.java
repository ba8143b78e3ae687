package com.fendetro.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;

/**
 * This Activity is used for showing the help information for the user. The
 * image needs to be shown by clicking on the Help Button on the home screen.,
 * When the user goes for very first time on the home screen as well and the
 * location is missing then a help message will be shown.
 * 
 * 
 */

public class HelpActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tvNnext,tvSkip,tvPrevious;
	private TextView location_message, help_title;
	private ImageButton mCross_Button;
	private RelativeLayout helpRl;
	private ImageView mHelp_Image;
	private RelativeLayout relLayoutHelp;
	/**
	 * -1 means the swipe intro image is showing, not an entry of helpImgArray. Indexes 0 to 4
	 * select the five images.
	 */
	private int helpImgIndex = -1;
	
	private int helpImgArray[] = { R.drawable.dishsearch,
			R.drawable.restaurantsearch,R.drawable.search,R.drawable.follow,R.drawable.foodles };

	/***
	 * Following are the lifecycle methods override here
	 **/
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.help_screen);
		registerBaseActivityReceiver();

		/**
		 * dismiss screen if user touched anywhere on screen
		 * */
		relLayoutHelp = (RelativeLayout) findViewById(R.id.rel_help);
		relLayoutHelp.setOnClickListener(this);

		location_message = (TextView) findViewById(R.id.txt_nolocation_message);
		location_message.setVisibility(View.GONE);

		// Extract information from the intent:
		String opt = getIntent().getStringExtra("SCREEN_OPTION");

		helpRl = (RelativeLayout) findViewById(R.id.help_rl);
		helpRl.setOnClickListener(this);
		
		help_title = (TextView) findViewById(R.id.help_title);
		
		tvNnext = (TextView) findViewById(R.id.tv_next);
		tvNnext.setOnClickListener(this);
		
		tvSkip = (TextView) findViewById(R.id.tv_skip);
		tvSkip.setOnClickListener(this);
		
		tvPrevious = (TextView) findViewById(R.id.tv_previous);
		tvPrevious.setOnClickListener(this);
		tvPrevious.setVisibility(View.GONE);

		mHelp_Image = (ImageView) findViewById(R.id.help_image);
		mHelp_Image.setOnClickListener(this);

		mCross_Button = (ImageButton) findViewById(R.id.cross_button);
		mCross_Button.setOnClickListener(this);
		
		// SCREEN_OPTION must be present: equalsIgnoreCase is called on it, so null throws. Unknown
		// values leave the layout as inflated.
		setHelpImage(opt);
	}

	/***
	 * Override default method onDestroy(),This method is used for unregistering
	 * the receiver object.
	 **/
	protected void onDestroy() {

		super.onDestroy();
		unRegisterBaseActivityReceiver();
		System.gc();
		Runtime.getRuntime().gc();
	}

	/***
	 * This Method is used for showing the Dialog Activity. There are three cases
	 * 1) If the user has touched the help button from home screen. 2) If the
	 * user has just started the app and location is missing. 3)If the session
	 * creation has been failed.
	 ** 
	 */

	private void setHelpImage(String opt) {

		// Session failure hides the help content and shows only a message dialog.
		if (opt.equalsIgnoreCase("SESSION_FAILED")) {
			location_message.setVisibility(View.GONE);
			mHelp_Image.setVisibility(View.GONE);
			mCross_Button.setVisibility(View.GONE);
			helpRl.setVisibility(View.GONE);
			MainApplication.showMessageDialog(this, R.string.MyPref_Title,getString(R.string.Session_Failed), true);
		}

		else if (opt.equalsIgnoreCase("HOME_SCREEN")) {
			location_message.setVisibility(View.GONE);
			mCross_Button.setVisibility(View.GONE);
			helpRl.setVisibility(View.VISIBLE);
			mHelp_Image.setBackgroundResource(R.drawable.swipe);
			help_title.setVisibility(View.VISIBLE);
		}

		else if (opt.equalsIgnoreCase("NO_LOCATION")) {
			// Alpha 0xC0 = 192/255, about 75% opaque black behind the message.
			relLayoutHelp.setBackgroundColor(Color.parseColor("#C0000000"));
			location_message.setVisibility(View.VISIBLE);
			mHelp_Image.setVisibility(View.GONE);
			helpRl.setVisibility(View.GONE);
			mCross_Button.setVisibility(View.VISIBLE);
			help_title.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {

		// After finish() this still falls into the switch. No case matches the cross button, so
		// nothing else runs.
		if (v.getId() == R.id.cross_button) {
			finish();
		}

		switch (v.getId()) {
		case R.id.rel_help:
		case R.id.tv_skip:
		case R.id.help_image:
			finish();
			break;
			
		case R.id.tv_previous:	
			// Previous steps back through the array. From index 0 it returns to the swipe image at
			// -1 and hides itself; at -1 it does nothing.
			if(helpImgIndex > 0){
				helpImgIndex--;
				mHelp_Image.setBackgroundResource(helpImgArray[helpImgIndex]);
			}else if(helpImgIndex == 0){
				helpImgIndex=-1;
				mHelp_Image.setBackgroundResource(R.drawable.swipe);
				tvPrevious.setVisibility(View.GONE);
			}
			break;
			
		case R.id.tv_next:
			// With 5 images, Next goes -1→0…4. At index 4 Next finishes instead.
			if(helpImgIndex < (helpImgArray.length-1)){
				helpImgIndex++;
				mHelp_Image.setBackgroundResource(helpImgArray[helpImgIndex]);
			}else
				finish();
			
			// Runs even on the tap that finishes.
			tvPrevious.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

}
