/*
 * Receives GCM push callbacks, registers the device with GCM and the app server, and shows each
 * pushed message to the user. onMessage and onDeletedMessages store the payload in the static
 * responseBundle before calling generateNotification, which reads Type, ID, SearchText, Location
 * and body from it. While the app is visible it posts to handler, which shows an in-app dialog
 * whose Open button routes by Type. Otherwise it posts a system notification that routes the same
 * way. Registration runs from registerForNotification or onRegistered into registerHandler, whose
 * startDeviceRegisterProcess starts NetworkService with the token, using
 * MainApplication.currentContext as its context.
 */
package com.fendetro;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.fendetro.services.NetworkService;
import com.fendetro.ui.activities.DealsActivity;
import com.fendetro.ui.activities.DealsInfoActivity;
import com.fendetro.ui.activities.FoodathonActivity;
import com.fendetro.ui.activities.FriendFullDetailActivity;
import com.fendetro.ui.activities.HomeActivity;
import com.fendetro.ui.activities.LeaderBoardActivity;
import com.fendetro.ui.activities.LoginActivity;
import com.fendetro.ui.activities.NotificationActivity;
import com.fendetro.ui.activities.OutletFullDetailActivity;
import com.fendetro.ui.activities.ProductDetailActivity;
import com.fendetro.ui.activities.SplashActivity;
import com.fendetro.utils.DialogConfirmMessage;

import java.util.Iterator;
import java.util.Set;

public class GCMIntentService extends GCMBaseIntentService
{
	/**
	 * Hands the sender ID to GCMBaseIntentService; registerForNotification registers with the same
	 * string, so the two must match.
	 */
	public GCMIntentService()
	{
		// Call extended class Constructor GCMBaseIntentService
		super("YOUR_GCM_SENDER_ID");
	}

	private static final String TAG = "PUSH_NOTIFICATION";

	static String [] keys			= null;
	static String [] values			= null;
	/**
	 * Payload of the latest push, written by onMessage or onDeletedMessages and read later by
	 * handler and generateNotification; being a single static, a newer push replaces the one an
	 * open dialog will act on.
	 */
	static Bundle responseBundle	= null;
	static GCMIntentService instance;
	static AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * Set once the already-registered branch of registerForNotification has built MYPREF_URL, so
	 * later calls in the same process skip that step.
	 */
	private static boolean mIsRegIDReceived=false;

	/**
	 * Shows the push body in a DialogConfirmMessage over MainApplication.currentContext;
	 * generateNotification posts here only while MainApplication.isVisible is true.
	 */
	static Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Any failure building or showing the dialog, such as a null currentContext, is
			// swallowed and nothing is shown.
			try
			{
				final DialogConfirmMessage mMessageDialog = new DialogConfirmMessage(MainApplication.currentContext);
				final Button btnConfirmPositive		= mMessageDialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
				btnConfirmPositive.setVisibility(View.VISIBLE);
				btnConfirmPositive.setText("Open");

				final Button btnConfirmNegative		= mMessageDialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
				btnConfirmNegative.setVisibility(View.VISIBLE);
				btnConfirmNegative.setText("Cancel");

				// Open closes the dialog, then picks the target screen from the Type and ID in
				// responseBundle.
				btnConfirmPositive.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						try
						{
							mMessageDialog.dismiss();
							// Type arrives as a string; a missing or non-numeric value makes
							// parseInt throw, and the catch below drops the click after the dialog
							// is already dismissed.
							int type 				= Integer.parseInt(responseBundle.getString("Type"));
							String itemID 			= responseBundle.getString("ID");
							String searchText 		= responseBundle.getString("SearchText");
							String locationText 	= responseBundle.getString("Location");

							MainApplication.trace("type // itemID // searchText // LocationText", "--------->>>>>>>  "+type+" // "+itemID+" // "+searchText+" // "+locationText);

							switch (type) 
							{
							case 1: //DealsActivity / DealsInfoActivity
								// An ID of "0" opens the deals list; any other value opens that
								// deal as DEAL_ID. A null ID throws here and nothing opens.
								if(itemID.equals("0"))
								{
									Intent intent = new Intent(MainApplication.currentContext, DealsActivity.class);
									MainApplication.currentContext.startActivity(intent);
									break;
								}
								else
								{
									Intent notificationIntent = new Intent(MainApplication.currentContext,DealsInfoActivity.class);
									notificationIntent.putExtra("DEAL_ID", itemID);
									notificationIntent.putExtra("DEALS_FROM", "MyPref");
									MainApplication.currentContext.startActivity(notificationIntent);
									break;
								}
							case 2: //OutletFullDetailActivity
								Intent notificationIntent = new Intent(MainApplication.currentContext,OutletFullDetailActivity.class);
								notificationIntent.putExtra("OUTLET_ID", itemID);
								MainApplication.currentContext.startActivity(notificationIntent);
								break;
							case 3: //FriendFullDetailActivity
								Intent notificationIntent1 = new Intent(MainApplication.currentContext,FriendFullDetailActivity.class);
								notificationIntent1.putExtra("USER_ID", itemID);
								MainApplication.currentContext.startActivity(notificationIntent1);
								break;
							case 4: //ProductDetailActivity
								Intent notificationIntent2 = new Intent(MainApplication.currentContext,ProductDetailActivity.class);
								notificationIntent2.putExtra("PRODUCT_ID", itemID);
								MainApplication.currentContext.startActivity(notificationIntent2);
								break;
							case 5: //HomeActivity
								Intent notificationIntent3 = new Intent(MainApplication.currentContext,HomeActivity.class);
								notificationIntent3.putExtra("SEARCH_TEXT", searchText);
								notificationIntent3.putExtra("LOCATION_TEXT", locationText);
								notificationIntent3.putExtra("PUSH_NOTIFICATION_SEARCH_OPTION", 101);
								// CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already on the
								// back stack, so the search extras reach that instance instead of
								// a new one.
								notificationIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
										Intent.FLAG_ACTIVITY_SINGLE_TOP);
								MainApplication.currentContext.startActivity(notificationIntent3);
								break;

							case 6: //FoodathonActivity
								Intent notificationIntent4 = new Intent(MainApplication.currentContext,FoodathonActivity.class);
								MainApplication.currentContext.startActivity(notificationIntent4);
								break;
								
							case 7: //Deals List
								Intent notificationIntent5 = new Intent(MainApplication.currentContext,DealsActivity.class);
								MainApplication.currentContext.startActivity(notificationIntent5);
								break;
								
							case 8: //LeaderBoardActivity, or login for login options 2 and 8
								Intent notificationIntent6 = null;
								notificationIntent6 = new Intent(MainApplication.currentContext,LeaderBoardActivity.class);
								
								// Login options 2 and 8 go through LoginActivity with the
								// leaderboard screen option, replacing the LeaderBoardActivity
								// intent built just above.
								if(MainApplication.loginOption==2 || MainApplication.loginOption==8)
								{
									notificationIntent6 = new Intent(MainApplication.currentContext, LoginActivity.class);
									notificationIntent6.putExtra("SCREEN_OPTION", AppConstants.NOTIFICATION_SCREEN_LEADERBOARD);
								}
								MainApplication.currentContext.startActivity(notificationIntent6);
								break;
							case 9: //NotificationActivity
								Intent notificationIntent7 = new Intent(MainApplication.currentContext,NotificationActivity.class);
								MainApplication.currentContext.startActivity(notificationIntent7);
								break;
								
							// Unknown types, including 0 from onDeletedMessages, only close the
							// dialog.
							default:
								break;
							}	
						}
						catch (Exception e) 
						{
						}
					}
				});
			
				btnConfirmNegative.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						try
						{
							mMessageDialog.dismiss();
						}
						catch (Exception e) 
						{
						}
					}
				});

				// Cancelling, for example with back, dismisses without opening any screen.
				mMessageDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialogInterface)
					{
						mMessageDialog.dismiss();
					}
				});
	
				mMessageDialog.setTitle(MainApplication.currentContext.getString(R.string.MyPref_Title));
				mMessageDialog.setMessage(responseBundle.getString("body"));
				mMessageDialog.show();
			}
			catch (Throwable e) 
			{
			}
		}
	};

	/**
	 * Called with an Activity to start registration. checkDevice and checkManifest throw when GCM
	 * is unavailable or the manifest lacks its entries; that lands in the outer catch and is only
	 * traced. With no stored GCM ID it asks GCM to register and onRegistered continues later;
	 * otherwise it posts to registerHandler so the token reaches the server.
	 */
	public static void registerForNotification(Activity activity)
	{
		try
		{
			MainApplication.mDeviceRegistrationID = MainApplication.getDeviceRegID();
			MainApplication.trace("MainApplication.mDeviceRegistrationID", "~~~~~~~~~~~~~~~~~~~~~~ " + MainApplication.mDeviceRegistrationID);
			// Verify that the device and the manifest support GCM
			GCMRegistrar.checkDevice(activity);

			GCMRegistrar.checkManifest(activity);

			final String regId = GCMRegistrar.getRegistrationId(activity);

			NotificationUtility.REGISTRATION_ID = regId;

			MainApplication.trace("regId", "~~~~~~~~~~~~~~~~~~~~~~ " + regId);

			// An empty ID means the device has no GCM registration yet; the result arrives
			// asynchronously in onRegistered.
			if (regId.equals(""))
			{
				GCMRegistrar.register(activity, "YOUR_GCM_SENDER_ID");
			}
			else
			{
				MainApplication.trace("Device ", "Already registered : " + regId);
				try
				{
					MainApplication.trace("MainApplication.mDeviceRegistrationID", "===============>>>>>>>> "+MainApplication.mDeviceRegistrationID);

					// A blank mDeviceRegistrationID sends the token to the server right away.
					if(!MainApplication.isStringNotNullorBlank(MainApplication.mDeviceRegistrationID))
					{
						registerHandler.sendMessage(registerHandler.obtainMessage());
					}
					else
					{
						// Otherwise the server call and URL setup run once per process, guarded by
						// mIsRegIDReceived.
						if(!mIsRegIDReceived)
						{
							MainApplication.mDeviceRegistrationID = MainApplication.getDeviceRegID();
							registerHandler.sendMessage(registerHandler.obtainMessage());
							
							if(!MainApplication.isStringNotNullorBlank(MainApplication.mDeviceRegistrationID))
							{
								// A fixed fallback replaces a blank ID so the URL below always has
								// a non-empty device segment.
								MainApplication.mDeviceRegistrationID = "7";
							}
							// The URL ends with MYPREF_DEVICE_ID, then the ID and a slash, so an
							// ID of abc gives a URL ending in MYPREF_DEVICE_ID followed by abc/.
							AppConstants.MYPREF_URL = "://api2.service.example/"+AppConstants.MYPREF_DEVICE_ID+MainApplication.mDeviceRegistrationID+"/";
							mIsRegIDReceived=true;
						}
					}
				}
				catch (Throwable e) 
				{
				}
			}
		}
		catch (Throwable t) 
		{
			MainApplication.trace("Error", "Issue : " + t);
		}
	}

	/**
	 * Defers startDeviceRegisterProcess to this handler's Looper, so callers on other threads,
	 * such as the service callbacks, start NetworkService from there.
	 */
	static Handler registerHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			startDeviceRegisterProcess();
		}
	};

	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		// Stores the new ID and passes it to NotificationUtility.register; a failure there is
		// traced and does not stop the server step below.
		try
		{
			MainApplication.trace(TAG, "Device registered: regId = " + registrationId);
			MainApplication.trace(TAG, "Device registered: regId = " + context.getString(R.string.gcm_registered));
			
			NotificationUtility.REGISTRATION_ID = registrationId;
			NotificationUtility.register(context, registrationId);
		}
		catch (Throwable t) 
		{
			MainApplication.trace(TAG, "Issue onRegistered = " + t);
		}
		try
		{
			MainApplication.trace("MainApplication.mDeviceRegistrationID", "===============>>>>>>>> "+MainApplication.mDeviceRegistrationID);

			// The NetworkService registration runs from here only while mDeviceRegistrationID is
			// still blank.
			if(!MainApplication.isStringNotNullorBlank(MainApplication.mDeviceRegistrationID))
			{
				registerHandler.sendMessage(registerHandler.obtainMessage());
			}
		}
		catch (Throwable e) 
		{
		}
	}

	/**
	 * Method called on device un registred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		MainApplication.trace(TAG, "Device unregistered");

		// The server is asked to drop the ID only when GCMRegistrar records it as registered
		// there; otherwise the callback is just traced.
		if (GCMRegistrar.isRegisteredOnServer(context))
		{
			NotificationUtility.unregister(context, registrationId);
		}
		else
		{
			MainApplication.trace(TAG, "Ignoring unregister callback");
		}
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	protected void onMessage(Context context, Intent intent)
	{
		MainApplication.trace(TAG, "Received message");

		String message = getString(R.string.gcm_message);
		Bundle extras 	= intent.getExtras();
		// Keeping the extras in the static responseBundle is what lets the dialog and notification
		// code read the payload later.
		responseBundle 	= intent.getExtras();
		Set<String> set = extras.keySet();

		String [] keys = new String[extras.size()];
		String [] values = new String[extras.size()];
		int i = 0;
		// Each extra is traced as a key and its string value.
		for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) 
		{
			final String myKey = iterator.next();
			keys[i] 	= myKey;
			values[i] 	= extras.getString(myKey);
			MainApplication.trace("Key ", " > " + myKey+" = "+values[i]);
		}

		generateNotification(context, message);
	}    

	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total)
	{
		MainApplication.trace(TAG, "Received deleted messages notification");
		// The deleted-message bundle uses Type 0, which matches no case: the dialog only closes
		// and the notification opens SplashActivity.
		String message = getString(R.string.gcm_deleted, total);
		MainApplication.trace(TAG, "Received deleted messages notification = " + message);
		Bundle deletedBundle = new Bundle();
		deletedBundle.putString("body", message);
		deletedBundle.putString("Type", "0");
		responseBundle = deletedBundle;
		generateNotification(context, message);
	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId)
	{
		MainApplication.trace(TAG, "Received error: " + errorId);
		MainApplication.trace(TAG, "Received error: = " + getString(R.string.gcm_error, errorId));
		
		// On a GCM error the app builds MYPREF_URL from the ID returned by getDeviceID, with the
		// same fixed fallback as registerForNotification when that ID is blank.
		MainApplication.mDeviceRegistrationID = MainApplication.getDeviceID(context);
		if(!MainApplication.isStringNotNullorBlank(MainApplication.mDeviceRegistrationID))
		{
			MainApplication.mDeviceRegistrationID = "7";
		}
		AppConstants.MYPREF_URL = "://api2.service.example/"+AppConstants.MYPREF_DEVICE_ID+MainApplication.mDeviceRegistrationID+"/";
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) 
	{
		MainApplication.trace(TAG, "Received recoverable error: " + errorId);
		MainApplication.trace(TAG, "Received recoverable error: " + getString(R.string.gcm_recoverable_error, errorId));
		// Traces, then defers to the base class, whose return value decides whether GCM retries.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message)
	{
		MainApplication.trace("Application Mode", "Visible = "+MainApplication.isVisible);
		try
		{
			// While the app is on screen the push is shown as a dialog through handler instead of
			// a system notification.
			if(MainApplication.isVisible)
			{
				handler.sendMessage(handler.obtainMessage());
			}
			else
			{
				int icon 				= R.drawable.mypref_app_icon;
				long when 				= System.currentTimeMillis();
				AudioManager audio 		= (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				// The body doubles as the ticker text shown when the notification arrives.
				Notification notification 	= new Notification(icon, responseBundle.getString("body"), when);
				notification.flags 			|= Notification.FLAG_AUTO_CANCEL;
				notification.flags 			|= Notification.FLAG_SHOW_LIGHTS;
				// ONGOING_EVENT flags the entry as ongoing, while AUTO_CANCEL removes it once
				// tapped.
				notification.flags 			|= Notification.FLAG_ONGOING_EVENT;

				// Sound plays only in normal ringer mode and vibration only in vibrate mode;
				// silent mode adds neither.
				switch (audio.getRingerMode()) 
				{
				case AudioManager.RINGER_MODE_NORMAL:
					notification.defaults |= Notification.DEFAULT_SOUND;
					break;
				case AudioManager.RINGER_MODE_SILENT:
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					break;
				}

				String title 		= context.getString(R.string.app_name);
				Intent notificationIntent = null;

				// A missing or non-numeric Type throws here and the catch below only traces, so no
				// notification appears.
				int type 				= Integer.parseInt(responseBundle.getString("Type"));
				String itemID 			= responseBundle.getString("ID");
				String searchText 		= responseBundle.getString("SearchText");
				String locationText 	= responseBundle.getString("Location");

				MainApplication.trace("generateNotification type // itemID // searchText // LocationText", "--------->>>>>>>  "+type+" // "+itemID+" // "+searchText+" // "+locationText);

				switch (type)
				{
				case 1: //DealsActivity / DealsInfoActivity
					if(itemID.equals("0"))
					{
						notificationIntent = new Intent(context, DealsActivity.class);
					}
					else
					{
						notificationIntent = new Intent(context,DealsInfoActivity.class);
						notificationIntent.putExtra("DEAL_ID", itemID);
					}
					break;
				case 2: //OutletFullDetailActivity
					notificationIntent = new Intent(context,OutletFullDetailActivity.class);
					notificationIntent.putExtra("OUTLET_ID", itemID);
					break;
				case 3: //FriendFullDetailActivity
					notificationIntent = new Intent(context,FriendFullDetailActivity.class);
					notificationIntent.putExtra("USER_ID", itemID);
					break;
				case 4: //ProductDetailActivity
					notificationIntent = new Intent(context,ProductDetailActivity.class);
					notificationIntent.putExtra("PRODUCT_ID", itemID);
					break;
				case 5: //HomeActivity
					notificationIntent = new Intent(MainApplication.currentContext,HomeActivity.class);
					notificationIntent.putExtra("SEARCH_TEXT", searchText);
					notificationIntent.putExtra("LOCATION_TEXT", locationText);
					notificationIntent.putExtra("PUSH_NOTIFICATION_SEARCH_OPTION", 101);
					break;
				case 6: //FoodathonActivity
					notificationIntent = new Intent(context,FoodathonActivity.class);
					break;
				case 7: //Deals List
					notificationIntent = new Intent(context,DealsActivity.class);
					break;
				case 8: //LeaderBoardActivity, or login for login options 2 and 8
					// Login options 2 and 8 open LoginActivity with the leaderboard screen option
					// instead of the leaderboard itself.
					if(MainApplication.loginOption==2 || MainApplication.loginOption==8)
					{
						notificationIntent = new Intent(context, LoginActivity.class);
						notificationIntent.putExtra("SCREEN_OPTION", AppConstants.NOTIFICATION_SCREEN_LEADERBOARD);
					}
					else
					{
						notificationIntent = new Intent(context,LeaderBoardActivity.class);
					}
					break;
				case 9: //NotificationActivity
					notificationIntent = new Intent(context,NotificationActivity.class);
					break;
				// Unknown types, including 0 from onDeletedMessages, open SplashActivity.
				default:
					notificationIntent = new Intent(context, SplashActivity.class);
					break;
				}

				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Request code 0 with FLAG_UPDATE_CURRENT makes each push update the extras of the
				// same PendingIntent rather than create a new one.
				PendingIntent intent =
						PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, title, responseBundle.getString("body"), intent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// Notification id 0 is reused, so a newer push replaces the one already shown
				// instead of stacking.
				notificationManager.notify(0, notification);
			}
		}
		catch (Throwable t) 
		{
			MainApplication.trace("Notificatio Issue ", " = "+t);
		}
	}

	/**
	 * Sends the device token to the server by starting NetworkService with task id 5123 and
	 * HANDLE_ERROR false. If no GCM registration ID is known yet, the ID from getDeviceID is sent
	 * instead; a failure looking it up is traced and the service still starts with whatever
	 * REGISTRATION_ID holds.
	 */
	private static void startDeviceRegisterProcess()
	{
		try
		{
			if(!MainApplication.isStringNotNullorBlank(NotificationUtility.REGISTRATION_ID))
			{
				NotificationUtility.REGISTRATION_ID = MainApplication.getDeviceID(MainApplication.currentContext);
				MainApplication.trace("Unique Device ID ", "-----------"+NotificationUtility.REGISTRATION_ID);
			}
		}
		catch (Throwable e)
		{
			MainApplication.trace("Unique Device ID Error ", ""+e);
		}

		/*= Start service =*/
		Intent mIntent = new Intent(MainApplication.currentContext, NetworkService.class);
		mIntent.putExtra("TASK_ID", 5123);
		mIntent.putExtra("HANDLE_ERROR", false);
		mIntent.putExtra("DEVICE_TOKEN_KEY", NotificationUtility.REGISTRATION_ID);
		MainApplication.trace("NotificationUtility.REGISTRATION_ID", "========= "+NotificationUtility.REGISTRATION_ID);
		MainApplication.currentContext.startService(mIntent);
	}

}
