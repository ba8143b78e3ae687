/*
 * Drives a settings and navigation menu for a host BaseActivity. It looks up the menu rows in the
 * host's layout, lets the host receive their clicks, greys out or enables rows according to
 * MainApplication.loginOption, and starts the screen a clicked row maps to. It also runs a
 * Facebook sign-in chain: an opened session fills the profile fields and task 5061 is sent to
 * NetworkService, and the result switch then goes on to a terms screen or to task 5029, followed
 * by task 5039. Each service call stores its intent in rIntent and a fresh receiver in mReceiver,
 * and the dialog buttons, back handling and onSettingDestroy use these later. The onSetting*
 * methods run only when the host forwards its lifecycle, cancel, activity-result and
 * service-result callbacks to them.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Account;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.ImageManager;
import com.fendetro.utils.SendServiceRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Has no layout of its own. The constructor dereferences every view it looks up, so it must be
 * created after the host has set a content view that contains all of these ids. Otherwise a
 * NullPointerException escapes the constructor.
 */
public class SettingActivityTest {

	
    private static final List<String> READ_PERMISSIONS = 
    		Arrays.asList("email", "user_birthday", "read_friendlists");
		        
    private static final List<String> PUBLISH_PERMISSIONS = 
    		    Arrays.asList("publish_actions", "publish_stream");
	
	/**
	 * Host activity passed to the constructor; every view lookup, dialog, service start and
	 * navigation goes through it.
	 */
	BaseActivity baseActivity = null;
	/**
	 * Row containers registered with the host as click listener in initializeViewIds; checkLogin
	 * enables or disables several of them according to login state.
	 */
	private RelativeLayout rl_gSettings, rl_setting, rl_editProf, rl_address, rl_logout, rl_pwd, rl_preferencize;
	private RelativeLayout rl_partners,rl_aboutus,rl_frds, rl_connect, rl_invite,rl_email,rl_tour,rl_terms,rl_privacy, rl_deactivate;
	/**
	 * Labels that checkLogin recolors: grey #808080 for disabled rows and sliding_menu_label_color
	 * for enabled ones.
	 */
	private TextView txtView_Settings, txtView_EditDetail, txtView_Address, txtView_ChangePwd, txtView_Deactivate, txtView_Logout, txtView_connect; 
	/**
	 * Holds the last intent built here, normally a NetworkService task, but the
	 * TermsOfServiceActivity intent after a finished 5061 result. The dialog buttons and
	 * onSettingBackPressed pass it to stopService.
	 */
	private Intent rIntent = null;
	/**
	 * This class only ever resets this flag to false: on start, on resume, on confirmed
	 * deactivation and on finished or failed tasks.
	 */
	private boolean bOnclick = false;
	/**
	 * Receiver placed in each task intent; every service start replaces it, and onSettingDestroy
	 * detaches it from the host.
	 */
	private ServiceResponseReceiver mReceiver = null;
	/**
	 * Ids assigned to the dialog's confirm and cancel buttons in initiateDialogs.
	 */
	private final int DIALOGUE_OK_BTN = 5,DIALOGUE_CANCEL_BTN = 6;
	private DialogConfirmMessage dialog ;
	private Button btnConfirmPositive, btnConfirmNegative;
	private SendServiceRequest request = null;
	/**
	 * Dismisses the host's progress indicator for every message it receives, whatever its arg1.
	 */
	Handler uiHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			int option = msg.arg1;
			baseActivity.dismissProgress();
		};
	};
	
	

	private TextView txtView_fb_post,txtView_leaderboard, txtView_my_notifications_count;
    private ImageView foodathon_icon;
    private RelativeLayout home_rl,profileName_rl, myPrefrecnes_rl, myReviews_rl, myCheckins_rl, friendList_rl, findFriends_rl, inviteFriends_rl,dealsNearBy_rl,myNotifications_rl,fbConnectivity_rl,help_rl, myNewsFeeds_rl,networkFoodles_rl,leaderBoard_rl, foodathon_rl;
    /**
     * Loads the avatar on a later pass of the looper this handler was created on; checkLogin posts
     * an empty message to it. A stored user id builds the thumbnail URL from MYPREF_URL. With no
     * user id, the placeholder is set as the background. Any Throwable is only traced.
     */
    private Handler loadProfilePicture = new Handler()
    {
    	public void handleMessage(Message msg) {
    		try
    		{
    			ImageManager img = new ImageManager(baseActivity);
    			// Guests (loginOption 2 or 8) always get the menu_login placeholder through
    			// ImageManager with an empty URL, even if a user id is still stored.
    			if (MainApplication.loginOption == 2 || MainApplication.loginOption == 8)
    			{
    				img.displayImage("", baseActivity, userPicture, new ProgressBar(baseActivity), R.drawable.menu_login, null, false);
    			}
    			else if (MainApplication.isStringNotNullorBlank(MainApplication.mpApp.mpPrefs.getUserID()))
    			{
    				String url = "http" + AppConstants.MYPREF_URL + "useraccount/index/showuserimage/Type/thumb/UserId/" + MainApplication.mpApp.mpPrefs.getUserID();
    				userPicture.setTag(url);
    				img.displayImage(url, baseActivity, userPicture, new ProgressBar(baseActivity), R.drawable.menu_login, false);
    			}
    			else
    			{
    				userPicture.setBackgroundResource(R.drawable.menu_login);
    			}
    		}catch(Throwable r)
    		{
    			MainApplication.trace("Issue Loading Image ", " = " + r);
    		}
    	};
    };
    TextView userNameLable;
    ImageView userPicture;
    
   private ToggleButton fb_share_toggle,twitter_share_toggle;
   /**
    * Profile fields start as empty strings and are filled by the Graph "me" callback. Task 5061,
    * the 5029 registration request and the reconnect screen read them back later.
    */
   private String email="", password="", userName="", fbID="", lastName="", fbToken = "", userDOB = "", gender= "", expireTime=""; 
   Session session;
   UiLifecycleHelper uiManager ;
   /**
    * When given an opened session, this shows progress, captures the access token and the expiry
    * as Date.toString() text, then issues two independent async Graph requests. A null user from
    * the "me" request only dismisses progress. Sessions that are not open produce no action.
    */
   Session.StatusCallback callback =  new Session.StatusCallback() 
   {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) 
	    {
	        if (session.isOpened())
	        {
	        	baseActivity.showProgress(baseActivity);
	        	 fbToken = session.getAccessToken();
	        	 expireTime = session.getExpirationDate().toString();
	            Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
					
					@Override
					public void onCompleted(GraphUser user, Response response) {
					
						if (user != null) 
		                {
							userName = user.getFirstName();
							fbID = user.getId();
							lastName = user.getLastName();
							userDOB = user.getBirthday();
							try
							{
							  email = user.getProperty("email").toString();
							}catch (Exception e)
							{
								MainApplication.trace("FB email access error","         "+e);
							}
							MainApplication.trace("email","     =========    "+ email);
							gender =  user.getProperty("gender").toString();
							MainApplication.trace("User Data-", user.getId() + " " + userName+ " " + fbID+ " " + lastName + " "+ email+  " "+ gender + " " +user.getBirthday());
							// Order matters: the fields above are set before task 5061 starts,
							// because that intent and the later result handlers read fbID, email
							// and the other fields.
							baseActivity.save (fbToken, expireTime, fbID);
							startTandCService();
		                }
						else
						{
							baseActivity.dismissProgress();
						}
						
					}
				});
	        	MainApplication.trace("---opend",session.getState().toString());
	        	 Request.executeMyFriendsRequestAsync(session, new Request.GraphUserListCallback() {
					
					@Override
					public void onCompleted(List<GraphUser> users, Response response) {
						if(users != null)
						{
							int size = users.size();
							
							MainApplication.trace("size"," "+size);
							// Replaces any earlier list. It is sized to the result and filled with
							// addAll, so the stored list is a separate ArrayList from the one the
							// SDK returned. A null result leaves the old list in place.
							MainApplication.fbFriendList = new ArrayList<GraphUser>(users.size());
							MainApplication.fbFriendList.addAll(users);
							MainApplication.trace("asas--"," "+MainApplication.fbFriendList);
						}
					}
				});
	           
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

/**
 * Passes every state change on to onSessionStateChange.
 */
private Session.StatusCallback newCallback = new Session.StatusCallback()
{

	@Override
	public void call(Session session, SessionState state, Exception exception) 
	{
		onSessionStateChange(session, state, exception);
	}
};

	/**
	 * Does all view lookups and listener wiring at once, then builds the dialog, so later calls
	 * such as checkLogin use these fields without null checks.
	 */
	public SettingActivityTest(BaseActivity cont)
	{
		baseActivity = cont;
		initializeViewIds();
		initiateDialogs();
	}
	
	/**
	 * Clears the receiver held by the pending request and detaches the current response receiver
	 * from the host, then requests garbage collection twice.
	 */
	protected void onSettingDestroy()
	{
		if(request != null)
			request.clearReceiver();
		if(mReceiver != null)
			mReceiver.setReceiver(null);
		
		System.gc();
		Runtime.getRuntime().gc();
	}
	
	protected void onSettingPause()
	{
		System.gc();
		Runtime.getRuntime().gc();
	}
	
	protected void onSettingStart()
	{
		bOnclick = false;
	}
	/**
	 * Resets bOnclick and redraws the whole menu from the current login state, event fields and
	 * unread count, so changes made on other screens show when the host returns.
	 */
	protected void onSettingResume()
	{
		bOnclick = false;
		checkLogin();
	}
	/**
	 * Caches the menu views and registers the host as their click listener, so no click logic
	 * lives here. The two share toggles are wired last and write their state straight to
	 * MainApplication.
	 */
	private void initializeViewIds() throws RuntimeException {
	      
		rl_address = (RelativeLayout)baseActivity.findViewById(R.id.addressRLayout);
		rl_editProf = (RelativeLayout)baseActivity.findViewById(R.id.editProfileRLayout);
		rl_logout = (RelativeLayout)baseActivity.findViewById(R.id.logoutRLayout);
		rl_pwd = (RelativeLayout)baseActivity.findViewById(R.id.passwordRLayout);
		rl_setting = (RelativeLayout)baseActivity.findViewById(R.id.mySettingsRLayout);
		rl_gSettings =  (RelativeLayout)baseActivity.findViewById(R.id.settings_bar);
		rl_preferencize = (RelativeLayout)baseActivity.findViewById(R.id.mypreferencizeRLayout);
		txtView_ChangePwd = (TextView)baseActivity.findViewById(R.id.passwordText);
		rl_partners = (RelativeLayout)baseActivity.findViewById(R.id.ourPartnersRLayout);
		rl_aboutus =  (RelativeLayout)baseActivity.findViewById(R.id.relAboutUs);
		rl_terms =  (RelativeLayout)baseActivity.findViewById(R.id.relTerms);
		rl_privacy =  (RelativeLayout)baseActivity.findViewById(R.id.relPrivacy);
		rl_deactivate =  (RelativeLayout)baseActivity.findViewById(R.id.relDeactivate);
		
		
		// The host, not this object, receives these clicks; onSettingsClick maps the id to a
		// screen when the host forwards the view.
		rl_gSettings.setOnClickListener(baseActivity);
		rl_preferencize.setOnClickListener(baseActivity);
		rl_address.setOnClickListener(baseActivity);
		rl_editProf.setOnClickListener(baseActivity);
		rl_logout.setOnClickListener(baseActivity);
		rl_pwd.setOnClickListener(baseActivity);
		rl_setting.setOnClickListener(baseActivity);
		rl_partners.setOnClickListener(baseActivity);
		rl_aboutus.setOnClickListener(baseActivity);
		rl_terms.setOnClickListener(baseActivity);
		rl_privacy.setOnClickListener(baseActivity);
		rl_deactivate.setOnClickListener(baseActivity);
		
		
		txtView_Settings = (TextView)baseActivity.findViewById(R.id.mysettingsText);
		txtView_EditDetail = (TextView)baseActivity.findViewById(R.id.editDetailText);
		txtView_Address = (TextView)baseActivity.findViewById(R.id.addressText);
		txtView_Deactivate = (TextView)baseActivity.findViewById(R.id.tvDeactivate);
		txtView_Logout = (TextView)baseActivity.findViewById(R.id.logoutText);
		txtView_fb_post = (TextView)baseActivity.findViewById(R.id.fb_post_label);
		txtView_leaderboard = (TextView)baseActivity.findViewById(R.id.leaderboard_text);
		txtView_my_notifications_count = (TextView)this.baseActivity.findViewById(R.id.my_notifications_count);
		
		userNameLable = (TextView)baseActivity.findViewById(R.id.user_name);
		userPicture = (ImageView)baseActivity.findViewById(R.id.user_picture);
		foodathon_icon = (ImageView)baseActivity.findViewById(R.id.the_foodathon_icon);
		
	    home_rl = (RelativeLayout)baseActivity.findViewById(R.id.home_rl);
		profileName_rl = (RelativeLayout)baseActivity.findViewById(R.id.profile_name_layout);
		myPrefrecnes_rl = (RelativeLayout)baseActivity.findViewById(R.id.my_prefrecnes_Layout);
		myReviews_rl = (RelativeLayout)baseActivity.findViewById(R.id.my_reviews_Layout);
		myCheckins_rl = (RelativeLayout)baseActivity.findViewById(R.id.my_checkins_Layout);
		friendList_rl = (RelativeLayout)baseActivity.findViewById(R.id.friend_list_Layout);
		findFriends_rl = (RelativeLayout)baseActivity.findViewById(R.id.find_friends_Layout); 
		inviteFriends_rl = (RelativeLayout)baseActivity.findViewById(R.id.invite_friends_Layout);
		dealsNearBy_rl = (RelativeLayout)baseActivity.findViewById(R.id.deals_nearby_Layout);
		myNotifications_rl = (RelativeLayout)baseActivity.findViewById(R.id.my_notifications_Layout);
		fbConnectivity_rl = (RelativeLayout)baseActivity.findViewById(R.id.fb_connectivity_Layout);
		help_rl = (RelativeLayout)baseActivity.findViewById(R.id.helpRLayout);
		myNewsFeeds_rl = (RelativeLayout)baseActivity.findViewById(R.id.my_newsfeeds_Layout);
		networkFoodles_rl = (RelativeLayout)baseActivity.findViewById(R.id.network_foodles_Layout);
		leaderBoard_rl = (RelativeLayout)baseActivity.findViewById(R.id.leaderBoard_Layout);
		foodathon_rl = (RelativeLayout)baseActivity.findViewById(R.id.the_foodathon_Layout);
				
		
		
		
		
		home_rl.setOnClickListener(baseActivity);
		profileName_rl.setOnClickListener(baseActivity);
		myPrefrecnes_rl.setOnClickListener(baseActivity);
		myReviews_rl.setOnClickListener(baseActivity);
		myCheckins_rl.setOnClickListener(baseActivity);
		friendList_rl.setOnClickListener(baseActivity);
		findFriends_rl.setOnClickListener(baseActivity);
		inviteFriends_rl.setOnClickListener(baseActivity);
		dealsNearBy_rl.setOnClickListener(baseActivity);
		myNotifications_rl.setOnClickListener(baseActivity);
		fbConnectivity_rl.setOnClickListener(baseActivity);
		help_rl.setOnClickListener(baseActivity);
		myNewsFeeds_rl.setOnClickListener(baseActivity);
		networkFoodles_rl.setOnClickListener(baseActivity);
		leaderBoard_rl.setOnClickListener(baseActivity);
		foodathon_rl.setOnClickListener(baseActivity);
		
		
		
		
		fb_share_toggle = (ToggleButton)this.baseActivity.findViewById(R.id.fb_share_toggle);
		// On every change, this swaps the switch drawable and stores the choice through
		// MainApplication.setFaceBookSharing.
		fb_share_toggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(isChecked)
				{
					fb_share_toggle.setBackgroundResource(R.drawable.switch_on);
				}
				else
				{
					fb_share_toggle.setBackgroundResource(R.drawable.switch_off);
				}
				MainApplication.setFaceBookSharing(isChecked);
			}
		});
		// The listener is registered before setChecked, so restoring the stored value goes through
		// it. CompoundButton calls the listener only when the checked state actually changes.
		fb_share_toggle.setChecked(MainApplication.getFaceBookSharing());

		
		twitter_share_toggle = (ToggleButton)this.baseActivity.findViewById(R.id.tw_share_toggle);
		twitter_share_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					twitter_share_toggle.setBackgroundResource(R.drawable.switch_on);
				}
				else
				{
					twitter_share_toggle.setBackgroundResource(R.drawable.switch_off);
				}
				MainApplication.setTwitterSharing(isChecked);
			}
		});
		twitter_share_toggle.setChecked(MainApplication.getTwitterSharing());
   }
   
	
	/**
	 * Builds the single confirmation dialog that setDialogeMessage and the deactivation flow both
	 * use. It gives the buttons the fixed ids 5 and 6 and makes the host the cancel listener.
	 */
	private void initiateDialogs() {
		
        dialog = new DialogConfirmMessage(baseActivity);
      
        btnConfirmPositive = dialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
        btnConfirmPositive.setVisibility(View.VISIBLE);
        btnConfirmPositive.setId(DIALOGUE_OK_BTN);
        btnConfirmPositive.setText(R.string.dialog_positive_btn);
        
      
        	btnConfirmNegative = dialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
            btnConfirmNegative.setVisibility(View.VISIBLE);        	
            btnConfirmNegative.setId(DIALOGUE_CANCEL_BTN);
        btnConfirmNegative.setText("Cancel");
        
        
        
        
        // Confirming stops any running service task, dismisses the dialog and opens the
        // deactivation page in a browser. It then clears the local session as a finished task 5011
        // does, and also blanks the user name. Account option 8 makes checkLogin redraw the guest
        // menu before HomeActivity starts and the host closes all activities. Any exception ends
        // the sequence silently, skipping the remaining steps.
        btnConfirmPositive.setOnClickListener( new  View.OnClickListener() {
            public void onClick(View v) {
                if(rIntent != null) {
                	baseActivity.stopService(rIntent);
                }
                
                    try {
                    	dialog.dismiss();
                    	String s = AppConstants.MYPREF_URL;
                    	String url = "http://service.example/deactivateAccount.php";
                		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                		baseActivity.startActivity(browserIntent);
                    	
                    	bOnclick = false;
                       
                  	 	MainApplication.mpApp.mpPrefs.setUserName("");
            			MainApplication.mpApp.mpPrefs.setUserPwd("");
            			MainApplication.mpApp.mpPrefs.setAccountOption(8);
            			MainApplication.getMyPrefAppInstance().mpPrefs.setFacebookStatus(false);
            			MainApplication.loginOption = 8;
            			if (Session.getActiveSession() != null)
            			{
            				Session.getActiveSession().closeAndClearTokenInformation();
            			}
            			
            			// Clearing the stored and in-memory user id as well as the token means
            			// loadProfilePicture no longer finds an id to build a URL from.
            			MainApplication.getImgMgr().deleteCacheFiles();
            			MainApplication.mpApp.mpPrefs.setAuthToken("");
            			MainApplication.userProfile.setAuthToken("");
            			MainApplication.mpApp.mpPrefs.setUserID("");
            			MainApplication.userProfile.setUserID("");
            			MainApplication.trace("Deactivate", "Account Deactivation................");
            			
            			checkLogin();
            			Intent intent = new Intent(baseActivity,HomeActivity.class);
                        baseActivity.startActivity(intent);
                        baseActivity.closeAllActivities();
                    }
                    catch (Exception e) {

                    }
                }
            });
        
        
        // Cancelling stops any running service task and only dismisses the dialog; the host stays
        // open.
        btnConfirmNegative.setOnClickListener( new  View.OnClickListener()
        {
            public void onClick(View v) {
                if(rIntent != null) {
                	baseActivity.stopService(rIntent);
                }
                
                	try
                	{
                		dialog.dismiss();
                	}catch(Exception e)
                	{
                		
                	}   

                }
            });
        		// Cancellation by back key or outside touch is reported to the host;
        		// onSettingCancel is the matching handler here, and it also finishes the host.
        		dialog.setOnCancelListener(baseActivity);
          
	}
	
	
	
	/**
	 * Redraws the menu from shared state. The event row is shown, with its name and icon, only
	 * when MainApplication.eventLink passes isStringNotNullorBlank; otherwise the row is hidden.
	 * Both login branches post the avatar load. Both end by restoring the Facebook toggle and the
	 * unread count.
	 */
	public void checkLogin(){
		
		if(MainApplication.isStringNotNullorBlank(MainApplication.eventLink))
		{
			foodathon_rl.setVisibility(View.VISIBLE);
			
			if(MainApplication.isStringNotNullorBlank(MainApplication.eventName))
			{
				((TextView) baseActivity.findViewById(R.id.the_foodathon_text)).setText(MainApplication.eventName);
			}
			else
			{
				((TextView) baseActivity.findViewById(R.id.the_foodathon_text)).setText("");
			}
			
			
			if(MainApplication.isStringNotNullorBlank(MainApplication.eventIcon))
			{
				// The icon URL is stored as the view's tag before loading; any Throwable from
				// ImageManager is swallowed and leaves the icon as it was.
				foodathon_icon.setTag(MainApplication.eventIcon);
				try
				{
					ImageManager img = new ImageManager(baseActivity);
					img.displayImage(MainApplication.eventIcon,baseActivity,foodathon_icon,new ProgressBar(
	                 baseActivity),-1,false);
				}catch(Throwable e)
				{
					
				}
			}
		}
		else
		{
			foodathon_rl.setVisibility(View.GONE);
		}
		
		
		// Guest branch: disables the account rows and greys their labels with #808080. It also
		// disables the Facebook share toggle, so its stored value cannot be changed from this
		// menu, and shows "Login" as the name.
		if (MainApplication.loginOption == 2 || MainApplication.loginOption == 8) {
			MainApplication.trace("checkLogin ", " =========If");
			rl_setting.setEnabled(false);
			rl_editProf.setEnabled(false);
			rl_address.setEnabled(false);
			rl_pwd.setEnabled(false);
			rl_deactivate.setEnabled(false);
			rl_logout.setEnabled(false);
			
			txtView_Settings.setTextColor(Color.parseColor("#808080"));
			txtView_EditDetail.setTextColor(Color.parseColor("#808080"));
			txtView_Address.setTextColor(Color.parseColor("#808080"));
			txtView_ChangePwd.setTextColor(Color.parseColor("#808080"));
			txtView_Deactivate.setTextColor(Color.parseColor("#808080"));
			txtView_Logout.setTextColor(Color.parseColor("#808080"));
			
			((TextView) baseActivity.findViewById(R.id.my_prefrences)).setTextColor(Color.parseColor("#808080"));
			((TextView) baseActivity.findViewById(R.id.my_reviews)).setTextColor(Color.parseColor("#808080"));
			((TextView) baseActivity.findViewById(R.id.my_checkins)).setTextColor(Color.parseColor("#808080"));
			((TextView) baseActivity.findViewById(R.id.friends)).setTextColor(Color.parseColor("#808080"));
			((TextView) baseActivity.findViewById(R.id.find_friends)).setTextColor(Color.parseColor("#808080"));
			((TextView) baseActivity.findViewById(R.id.invite_friends)).setTextColor(Color.parseColor("#808080"));
			txtView_fb_post.setTextColor(Color.parseColor("#808080"));
			txtView_leaderboard.setTextColor(Color.parseColor("#808080"));
			((TextView) baseActivity.findViewById(R.id.my_newsfeeds_text)).setTextColor(Color.parseColor("#808080"));
			((TextView) baseActivity.findViewById(R.id.network_foodles_text)).setTextColor(Color.parseColor("#808080"));
			
			myPrefrecnes_rl.setEnabled(false);
			myReviews_rl.setEnabled(false);
			myCheckins_rl.setEnabled(false);
			friendList_rl.setEnabled(false);
			findFriends_rl.setEnabled(false);
			inviteFriends_rl.setEnabled(false);
			
			fb_share_toggle.setEnabled(false);
			myNewsFeeds_rl.setEnabled(false);
			networkFoodles_rl.setEnabled(false);
			leaderBoard_rl.setEnabled(false);
			
			
			
			
			userNameLable.setText("Login");
			// Posted rather than run inline, so the avatar loads after checkLogin returns, on the
			// handler's looper.
			loadProfilePicture.sendMessage(loadProfilePicture.obtainMessage());
			
		}
		else {
			
			MainApplication.trace("checkLogin ", " =========Else");
			rl_setting.setEnabled(true);
			rl_editProf.setEnabled(true);
			rl_address.setEnabled(true);
			rl_deactivate.setEnabled(true);
			rl_logout.setEnabled(true);
			
			txtView_Settings.setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
			txtView_EditDetail.setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
			txtView_Address.setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
			txtView_Deactivate.setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
			txtView_Logout.setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
			
			 // Signed-in branch: reloads the account option from preferences, overwriting the
			 // in-memory loginOption, so the password row and the share toggle below follow the
			 // stored value.
			 MainApplication.loginOption = MainApplication.mpApp.mpPrefs.getAccountOption();
			// Account option 1 greys and disables the password-change row; any other signed-in
			// option enables it.
			if (MainApplication.loginOption == 1) {
				txtView_ChangePwd.setTextColor(Color.parseColor("#808080"));
				rl_pwd.setEnabled(false);
			} else {
				txtView_ChangePwd.setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
				rl_pwd.setEnabled(true);
			}
			
			((TextView) baseActivity.findViewById(R.id.my_prefrences)).setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
			((TextView) baseActivity.findViewById(R.id.my_reviews)).setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
			((TextView) baseActivity.findViewById(R.id.my_checkins)).setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
			((TextView) baseActivity.findViewById(R.id.friends)).setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
			((TextView) baseActivity.findViewById(R.id.find_friends)).setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
			((TextView) baseActivity.findViewById(R.id.invite_friends)).setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
			((TextView) baseActivity.findViewById(R.id.my_newsfeeds_text)).setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
			((TextView) baseActivity.findViewById(R.id.network_foodles_text)).setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
			
			txtView_leaderboard.setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
			
			
			// Only account option 1 gets an active Facebook share toggle, the reverse of the
			// password row rule above.
			if (MainApplication.loginOption == 1) {
				fb_share_toggle.setEnabled(true);
				txtView_fb_post.setTextColor(baseActivity.getResources().getColor(R.color.sliding_menu_label_color));
			} else {
				fb_share_toggle.setEnabled(false);
				txtView_fb_post.setTextColor(Color.parseColor("#808080"));
			}
			
			home_rl.setEnabled(true);
			myPrefrecnes_rl.setEnabled(true);
			myReviews_rl.setEnabled(true);
			myCheckins_rl.setEnabled(true);
			friendList_rl.setEnabled(true);
			findFriends_rl.setEnabled(true);
			inviteFriends_rl.setEnabled(true);
			myNewsFeeds_rl.setEnabled(true);
			networkFoodles_rl.setEnabled(true);
			leaderBoard_rl.setEnabled(true);
			
			
			
			
			loadProfilePicture.sendMessage(loadProfilePicture.obtainMessage());
			
			
			// Joins the stored names with a space: first "Ann" and last "Lee" give "Ann Lee", a
			// blank first name with last "Lee" gives " Lee", and both blank leave the label empty.
			String name = "";
			if(MainApplication.isStringNotNullorBlank(MainApplication.mpApp.mpPrefs.getUSERFNAME()))
				name = MainApplication.mpApp.mpPrefs.getUSERFNAME();
			if(MainApplication.isStringNotNullorBlank(MainApplication.mpApp.mpPrefs.getUSERLNAME()))
				name += " " + MainApplication.mpApp.mpPrefs.getUSERLNAME();
			MainApplication.trace("Logged-in user name", "=========  "+ name);
			
			userNameLable.setText(name);
			
		}
		// Runs after both branches, so the toggle always shows
		// MainApplication.getFaceBookSharing(), even while disabled.
		fb_share_toggle.setChecked(MainApplication.getFaceBookSharing());
		setNotificationCount();
	}
	
	/**
	 * Shows the unread count in parentheses, so "3" becomes "(3)". A value that fails
	 * isStringNotNullorBlank, or equals "0", clears the label.
	 */
	public void setNotificationCount(){

		if( MainApplication.isStringNotNullorBlank(MainApplication.mUnReadNotifCount) && !MainApplication.mUnReadNotifCount.equals("0"))
	{
		txtView_my_notifications_count.setText("("+MainApplication.mUnReadNotifCount+")");
	}
	else
	{
		txtView_my_notifications_count.setText("");
		
	}
	}
	
	/**
	 * Sets previousScreen to 202 and finishes the host before dispatching, unless MainApplication
	 * reports HomeActivity; this also happens for ids that match no case. profile_name_layout
	 * sends guests (loginOption 2 or 8) to LoginActivity with FROM_LEFT_MENU, and other users to
	 * UserProfileActivity.
	 */
	public void onSettingsClick(View v)
	{
		
		MainApplication.trace("setting ","Inside click");
		int viewId = v.getId();
		MainApplication.previousScreen = 202;
		finishCurrentActivity(true);
		switch (viewId) {
		
		
		case R.id.fb_connectivity_Layout:
			
			// intent is declared in this first case and reused by the later ones. Every case
			// assigns it before use, which Java requires because the declaration's scope covers
			// the whole switch block.
			Intent intent = new Intent(baseActivity,BrowseFacebookActivity.class);
			baseActivity.startActivity(intent);
			
			
            break;
		
		case R.id.home_rl:
			intent = new Intent(baseActivity.getApplicationContext(),HomeActivity.class);
			// REORDER_TO_FRONT brings an existing HomeActivity in the task forward instead of
			// stacking a new instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			baseActivity.startActivity(intent);
			break;
			
		case R.id.deals_nearby_Layout:
			
			intent = new Intent(baseActivity,DealsActivity.class);
			baseActivity.startActivity(intent);
			break;
			
		case R.id.profile_name_layout:
			if (MainApplication.loginOption == 2 || MainApplication.loginOption == 8) 
			{
				intent = new Intent(baseActivity,LoginActivity.class);
				intent.putExtra("SCREEN_OPTION", AppConstants.FROM_LEFT_MENU);
				baseActivity.startActivity(intent);
			}
			else {
			intent = new Intent(baseActivity,UserProfileActivity.class);
			baseActivity.startActivity(intent);
			}
			break;
			
		case R.id.the_foodathon_Layout:
			intent = new Intent(baseActivity,FoodathonActivity.class);
			baseActivity.startActivity(intent);
			break;
			
		case R.id.my_notifications_Layout:
			intent = new Intent(baseActivity,NotificationActivity.class);
			baseActivity.startActivity(intent);
			break;
			
		case R.id.my_prefrecnes_Layout:
			intent = new Intent(baseActivity,PrefsActivity.class);
			baseActivity.startActivity(intent);
			
			break;
			
		case R.id.my_reviews_Layout:
			intent = new Intent(baseActivity,UserReviewActivity.class);
			baseActivity.startActivity(intent);
			
			break;
			
		case R.id.my_checkins_Layout:
			intent = new Intent(baseActivity,CheckInActivity.class);
			baseActivity.startActivity(intent);
			
			break;
			
		case R.id.my_newsfeeds_Layout:
			intent = new Intent(baseActivity,UserNewsFeedsActivity.class);
			baseActivity.startActivity(intent);
			break;
			
		case R.id.network_foodles_Layout:
			intent = new Intent(baseActivity,NetworkFoodlesActivity.class);
			baseActivity.startActivity(intent);
			break;
			
		case R.id.leaderBoard_Layout:
			intent = new Intent(baseActivity,LeaderBoardActivity.class);
			baseActivity.startActivity(intent);
			break;
		case R.id.friend_list_Layout:
			
			intent = new Intent(baseActivity,FriendsActivity.class);
			baseActivity.startActivity(intent);
			
			break;
			
		case R.id.find_friends_Layout:
			
			intent = new Intent(baseActivity,SearchActivity.class);
			baseActivity.startActivity(intent);
			
			break;
			
		case R.id.invite_friends_Layout:
			
			intent = new Intent(baseActivity,PhoneContactsActivity.class);
			baseActivity.startActivity(intent);
			
			
			
			break;
			
		
		case R.id.settings_bar:

			intent = new Intent(baseActivity,GSettingActivity.class);
			baseActivity.startActivity(intent);
			
			break;
			
		default:
			break;
		}
	}
		

	/**
	 * Finishes the host only when asked to and when MainApplication.isHomeActivity("HomeActivity")
	 * returns false.
	 */
	private void finishCurrentActivity(boolean isFinish) {
		
		if (isFinish && baseActivity != null && !MainApplication.isHomeActivity("HomeActivity")) {
			baseActivity.finish();
		}
	}
	
	/**
	 * Cancelling the dialog finishes the host as well, through finishThis.
	 */
	public void onSettingCancel(DialogInterface dialog) {
		this.finishThis(true);
	}
	
	/**
	 * Dismisses the dialog, ignoring any failure from that call, and then always finishes the
	 * host.
	 */
	private void finishThis(boolean isExiting) {
		
    	try
    	{
    		dialog.dismiss();
    	}catch(Exception e)
    	{
    		
    	}   

		baseActivity.finish();
		
	}
	
	/**
	 * Reuses the single confirmation dialog: the new title and message replace whatever it showed,
	 * and both buttons keep the listeners set in initiateDialogs.
	 */
	public void setDialogeMessage(String title, String message)
	{
        dialog.setTitle(title);
        dialog.setMessage(message);
    	dialog.show();
	}

	/**
	 * Starts task 5011 with a fresh receiver bound to the host; the dismiss-then-show pair
	 * restarts the progress indicator. A finished 5011 clears the local session in
	 * onSettingReceiveResult.
	 */
	private void executeLogoutProcess() {
		baseActivity.dismissProgress();
		baseActivity.showProgress(baseActivity);
		mReceiver =   new ServiceResponseReceiver(new Handler()) ;
		mReceiver.setReceiver(baseActivity);

		rIntent = new Intent(baseActivity, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5011);
		rIntent.putExtra("HANDLE_ERROR", false);
		baseActivity.startService(rIntent);
	}
	
	/**
	 * Closes the progress indicator, then shows the sign-up success title and message.
	 */
	private void startLoginAfterReg() {
		
		baseActivity.dismissProgress();			
		MainApplication.showMessageDialog(baseActivity, R.string.SignUp_Success_Title,R.string.SignUp_Success);
	
	}
	
	
	/**
	 * Starts task 5039 with the Facebook id and token captured by the session callback. It shows
	 * no progress, and a finished 5039 matches no inner case in onSettingReceiveResult.
	 */
	private void startAfterSuccessFbLogin() {
		
		mReceiver =   new ServiceResponseReceiver(new Handler()) ;
		mReceiver.setReceiver(baseActivity);

		rIntent = new Intent(baseActivity, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5039);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("FB_ID", fbID);
		rIntent.putExtra("FB_TOKEN", fbToken);
		baseActivity.startService(rIntent);
	}
	
	/**
	 * Forwards the result to the active Facebook session only when data is present, the result is
	 * not RESULT_OK, the request is not TWITTER_ACCESS, and the result code is neither
	 * UPLOAD_IMAGE nor FINISH_REF_EVENT_ACTIVITY. It then handles the terms screen launched for a
	 * 5061 result: acceptance starts registration with task 5029, and anything else shows a login
	 * error through the shared dialog.
	 */
	protected void onSettingActivityResult(int requestCode,int resultCode,Intent data)
	{
		if(null != data && resultCode != Activity.RESULT_OK && requestCode != AppConstants.TWITTER_ACCESS && resultCode != AppConstants.UPLOAD_IMAGE && resultCode != AppConstants.FINISH_REF_EVENT_ACTIVITY)
		{
			
			Session.getActiveSession().onActivityResult(baseActivity, requestCode, resultCode, data);
		}
		
		switch(requestCode)
		{
			case AppConstants.FB_TERMS_CHECK:
				
				if(resultCode == Activity.RESULT_OK)
				{
					startRegisteringAfterFbLogin();
				}
				else
				{
					setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title),"Facebook login error, please try again later");							
				}
				break;	
				
		}
			
	}
	
	/**
	 * Handles NetworkService results passed on by the host. Progress is dismissed first, and an
	 * "xapierror" entry replaces ERROR_MESSAGE as the text shown on failure.
	 */
	public void onSettingReceiveResult(int resultCode, Bundle resultData) {
		baseActivity.dismissProgress();
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		
		if(resultData.containsKey("xapierror"))
		{
			errorStr = resultData.getString("xapierror");
		}
		switch (resultCode) 
		{
			// task completed
			case NetworkService.STATUS_FINISHED:
				switch(taskID)
				{
					
					// Finished sign-out: blanks the password and sets account option and
					// loginOption to 8. It closes any Facebook session, deletes cached images and
					// clears the stored and in-memory token and user id. It then redraws the guest
					// menu, opens HomeActivity and closes all activities.
					case 5011:
					{
					MainApplication.trace("SIGNOUT_TASK ", " =========Start");
					
					bOnclick = false;
					MainApplication.mpApp.mpPrefs.setUserPwd("");
					MainApplication.mpApp.mpPrefs.setAccountOption(8);
					MainApplication.getMyPrefAppInstance().mpPrefs.setFacebookStatus(false);
					MainApplication.loginOption = 8;
					if (Session.getActiveSession() != null)
					{
						Session.getActiveSession().closeAndClearTokenInformation();
					}
					
					MainApplication.getImgMgr().deleteCacheFiles();
					MainApplication.mpApp.mpPrefs.setAuthToken("");
					MainApplication.userProfile.setAuthToken("");
					MainApplication.mpApp.mpPrefs.setUserID("");
					MainApplication.userProfile.setUserID("");
					MainApplication.trace("SIGNOUT_TASK ", " =========End");
					checkLogin();
					Intent intent = new Intent(baseActivity,HomeActivity.class);
		            baseActivity.startActivity(intent);
					baseActivity.closeAllActivities();
					break;
					}
					
					// GET_TANDC_STATUS is parsed as an int. A value of 0 opens
					// TermsOfServiceActivity in accept/deny mode with request FB_TERMS_CHECK,
					// which onSettingActivityResult handles; any other number goes straight to
					// registration with task 5029.
					case 5061:
					String userExist = "";
					userExist = resultData.getString("GET_TANDC_STATUS");
					
					if(Integer.parseInt(userExist) == 0)
					{
						TermsOfServiceActivity.IsAcceptDenyMode  = true;
						
						rIntent = new Intent(baseActivity,TermsOfServiceActivity.class);
						
						baseActivity.startActivityForResult(rIntent, AppConstants.FB_TERMS_CHECK);
					}
					else
					{
						
					
						startRegisteringAfterFbLogin();
						
					}
					break;
					
					// A stored error code of 203 sends the Facebook profile fields to
					// ReconnectPwdActivity and resets the code to "0". With no code, or any other
					// code, task 5039 is started, loginOption and the stored option become 1, and
					// the menu is redrawn as signed in.
					case 5029:
						if(MainApplication.userProfile.getErrorCode() != null)
						{
							if(Integer.parseInt(MainApplication.userProfile.getErrorCode()) == 203)
							{
								
								Intent intent = new Intent(baseActivity,ReconnectPwdActivity.class);
								intent.putExtra("Email", email);
								intent.putExtra("fbID", fbID);
								intent.putExtra("userName", userName);
								intent.putExtra("lastName", lastName);
								intent.putExtra("userDOB", userDOB);
								intent.putExtra("Gender", gender);
								intent.putExtra("fbToken", fbToken);
								
								MainApplication.userProfile.setErrorCode(0+"");
								baseActivity.startActivity(intent);
								
								
								
							}
							else
							{
								startAfterSuccessFbLogin();
								// checkLogin reloads loginOption from the stored option, so the
								// setAccountOption(1) on the next line must come before it.
								MainApplication.loginOption =1;
								MainApplication.mpApp.mpPrefs.setAccountOption(1);
								checkLogin();
							}
						}
							else
							{
								startAfterSuccessFbLogin();
								MainApplication.loginOption =1;
								MainApplication.mpApp.mpPrefs.setAccountOption(1);
								checkLogin();
							}
					break;
				
					
				} // Inner Switch end ....
			break;
			
			// task failed
 		case NetworkService.STATUS_ERROR:
			

				// Failures of 5011, 5029, 5035 and 5061 reset bOnclick and show the error text
				// when there is one. A 5057 failure also closes and clears the active Facebook
				// session. Other tasks get no handling.
				switch (taskID) {
					case 5011:
					case 5029:
					case 5035:
					case 5061:
						bOnclick = false;
						if(errorStr != null )
							MainApplication.showMessageDialog(baseActivity, R.string.Error_Title,errorStr);
						break;
					case 5057:
						bOnclick = false;
						if(errorStr != null )
							MainApplication.showMessageDialog(baseActivity, R.string.Error_Title,errorStr);
						if ( Session.getActiveSession() != null ) {

            				Session.getActiveSession().closeAndClearTokenInformation();
            			}
						
						break;
					default:
						break;
				}
				
				
				
				
			break;
		} // Outer Switch End...
		
	
	}
	
	
	
	/**
	 * Closes progress, stops whatever rIntent names and finishes the host.
	 */
	public void onSettingBackPressed() {
		baseActivity.dismissProgress();
		if(rIntent != null)
			baseActivity.stopService(rIntent);
		baseActivity.finish();
	}

  private void onSessionStateChange(Session session, SessionState state, Exception exception) 
  {

}

  
  /**
   * First network step after Facebook sign-in: restarts progress and sends task 5061 with the
   * Facebook id. Its result decides between the terms screen and registration.
   */
  private void startTandCService() 
	{
		
		baseActivity.dismissProgress();
		baseActivity.showProgress(baseActivity);
		mReceiver =   new ServiceResponseReceiver(new Handler()) ;
		mReceiver.setReceiver(baseActivity);

		rIntent = new Intent(baseActivity, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5061);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("FB_ID", fbID);
		baseActivity.startService(rIntent);
	}
  
  /**
   * Registration request (task 5029) carrying the Facebook profile fields. The birthday goes
   * through getEventDateFormat, so one that fails to parse is sent as an empty string. The extra
   * bundle holds a new empty Account under DATA, option 10003 and the app version name, and
   * putExtras merges it into the intent.
   */
  private void startRegisteringAfterFbLogin() {
		
	  baseActivity.dismissProgress();
	  baseActivity.showProgress(baseActivity);
		mReceiver =   new ServiceResponseReceiver(new Handler()) ;
		mReceiver.setReceiver(baseActivity);

		rIntent = new Intent(baseActivity, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5029);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("Email", email);
		rIntent.putExtra("FB_ID", fbID);
		rIntent.putExtra("FB_TOKEN", fbToken);
		rIntent.putExtra("FirstName", userName);
		rIntent.putExtra("LastName", lastName);
		rIntent.putExtra("GenderID", gender);
		String date = getEventDateFormat(userDOB,"MM/dd/yyyy HH:mm:ss");
		rIntent.putExtra("DateOfBirth",date);
		
		Bundle bExtra = new Bundle();
		Account userProfile = new Account();
		bExtra.putSerializable("DATA", userProfile);
		bExtra.putInt("SELECTED_OPTION", 10003);
		bExtra.putString("version",getVersionCodeFromManifest() );
		rIntent.putExtras(bExtra);
		baseActivity.startService(rIntent);
		
	}
  
  /**
   * Returns the package's versionName string read through the application context, or null when
   * the package lookup throws NameNotFoundException.
   */
  private String getVersionCodeFromManifest()
	{
		
		String retVal = null;
		PackageManager pm = ((MainApplication)baseActivity.getApplicationContext()).getPackageManager();
		
		try
		{
			PackageInfo pi = pm.getPackageInfo(((MainApplication)baseActivity.getApplicationContext()).getPackageName(), 0);
			retVal = pi.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			
		}
		
		return retVal; 
		
	} 
  
  
	/**
	 * Appends " 00:00:00" to strDate, parses the result with pattern, and rebuilds the date as
	 * year-month-day with two-digit month and day. With registration's pattern, "07/04/1990"
	 * becomes "07/04/1990 00:00:00" and then "1990-07-04". A ParseException is traced and the
	 * empty string returned. A null strDate becomes "null 00:00:00", which fails the same way.
	 */
	public String getEventDateFormat(String strDate,String pattern)
	{
		SimpleDateFormat formatter = null;
		Date date = null;
		String formatted = "";
		try 
		{
			// A new formatter is built on each call, using the default locale and time zone.
			formatter = new SimpleDateFormat(pattern);
			strDate += " 00:00:00";
			
			date = formatter.parse(strDate);
			
			Calendar cal=Calendar.getInstance();
			cal.setTime(date);

			String month = "";
			// Calendar.MONTH counts from 0, hence the +1 before padding: March is stored as 2 and
			// printed as "03".
			int mon = cal.get(Calendar.MONTH)+1;
			if(mon > 9)
				month = Integer.toString(mon);
			else
				month = "0" + Integer.toString(mon);
			
			// The day is padded the same way as the month: day 4 prints as "04", day 12 as "12".
			formatted = cal.get((Calendar.YEAR)) + "-" + month + "-"  + (cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "") + cal.get(Calendar.DAY_OF_MONTH) ;

		} 
		catch (ParseException e) 
		{
			MainApplication.trace("Exception :", e.toString());
		}
		
		return formatted;
	}
}
