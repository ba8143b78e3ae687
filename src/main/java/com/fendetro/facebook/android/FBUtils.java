/*
 * Static helpers around the Facebook Android SDK's process-wide active Session, covering getting
 * or creating it, opening it for read or publish, checking and requesting permissions, and closing
 * it. The posting helpers build a parameter Bundle. They send it either as an asynchronous Graph
 * request (own feed, a friend's feed, or an Open Graph action with tags) or through a WebDialog
 * whose completion listener reports the outcome. Most posting and permission methods look up
 * Session.getActiveSession() at call time rather than keeping a reference. A session must
 * therefore be registered and opened first, typically with getActiveFBSessionOrCreateNewSession
 * followed by openFBSessionForRead or openFBSessionForPublish. The remaining helpers turn friend
 * lists into a comma-separated id string or serialized bytes.
 */
package com.fendetro.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.ui.activities.BrowseFacebookActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FBUtils {

	/**
	 * Methods below that take a parameter with this same name shadow the constant, so callers pass
	 * the code explicitly.
	 */
	public static final int REAUTH_ACTIVITY_CODE = 1000;
	
	private static final List<String> READ_PERMISSION = Arrays.asList("email");
	/**
	 * publishStoryToSelectedFriends checks the active session against this list; the parameter of
	 * the same name in openFBSessionForPublish shadows it.
	 */
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions", "publish_stream");
	private static boolean status = false;
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	private boolean pendingPublishReauthorization = false;

	/**
	 * Reuses the active session unless it is missing or closed. The replacement is registered as
	 * active so later getActiveSession() lookups see it, but it is not opened here.
	 */
	public static Session getActiveFBSessionOrCreateNewSession(Context context) {
		Session currentSession = Session.getActiveSession();
		if (currentSession == null || currentSession.isClosed()) {
			currentSession = new Session(context);
			Session.setActiveSession(currentSession);
		}
		return currentSession;
	}

	/**
	 * The session counts as active only when it exists, is opened and is not closed.
	 */
	public static boolean isFBSessionActive() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened() && !session.isClosed();
	}

	public static void closeFBSession() {
		Session session = Session.getActiveSession();
		if (session != null) {
			// Clears the cached token as well, so the next login cannot silently reuse it; nothing
			// happens when there is no active session.
			session.closeAndClearTokenInformation();
		}
	}

	/**
	 * Returns false when there is no active session or it holds no permissions at all, even for an
	 * empty requirement. Otherwise every required name must be present: current {email,
	 * publish_actions} against {publish_actions, publish_stream} returns false at publish_stream.
	 */
	public static boolean isRequiredPermissionSubsetOfCurrentpermission(Collection<String> REQUIRED_PERMISSION) {
		boolean result = false; 
		Session activePendingSession = Session.getActiveSession();
		if(activePendingSession != null){
		Collection<String> currentPermissions = activePendingSession.getPermissions();
		boolean isPermissionFlag = currentPermissions.isEmpty();
		if(!isPermissionFlag){
			for (String value : REQUIRED_PERMISSION) {
				if(!currentPermissions.contains(value)){
					return false;
				}
			}
			return true;
		}
		}
		return result;
	}
	
	/**
	 * Returns true for an empty subset, and false at the first element missing from the superset.
	 */
	public static boolean isSubsetOf(Collection<String> subset,Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	public static void openFBSessionForRead(Activity activity,Session fbSessionToOpen,List<String> READ_PERMISSIONS,Session.StatusCallback callback) {
		// Only a session that is neither opened nor closed (a freshly created one) can be opened
		// directly with the given permissions. Otherwise the static openActiveSession call works
		// on the active session with login UI allowed, and READ_PERMISSIONS is not applied.
		if (!fbSessionToOpen.isOpened() && !fbSessionToOpen.isClosed()) {
			fbSessionToOpen.openForRead(new Session.OpenRequest(activity).setPermissions(READ_PERMISSIONS).setCallback(callback));
		} else {
			Session.openActiveSession(activity, true, callback);
		}
	}
	public static void openFBSessionForPublish(Activity activity,Session fbSessionToOpen,List<String> PUBLISH_PERMISSIONS,Session.StatusCallback callback) {
		// Same branching as openFBSessionForRead; in the fallback branch the passed
		// PUBLISH_PERMISSIONS are not applied.
		if (!fbSessionToOpen.isOpened() && !fbSessionToOpen.isClosed()) {
			fbSessionToOpen.openForPublish(new Session.OpenRequest(activity).setPermissions(PUBLISH_PERMISSIONS).setCallback(callback));
		} else {
			Session.openActiveSession(activity, true, callback);
		}
	}

	public static void reauthorizeUserForPermission(Activity context, List<String> requiredPermission, Session.StatusCallback callbackObject) {
		Session currentSession = Session.getActiveSession();
		// Does nothing without an active session; the permissions are always requested as publish
		// permissions.
		if (currentSession != null) {
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(context, requiredPermission);
			newPermissionsRequest.setCallback(callbackObject);
			currentSession.requestNewPublishPermissions(newPermissionsRequest);
		}

	}
	
	public static void publishFeed(Activity context,String title,String newsId,String image_id,String url) {
		
		MainApplication.trace("FB Utils", "FB Posting..............");
		final Bundle postParams = new Bundle();
		postParams.putString("name", title);
		postParams.putString("caption", context.getString(R.string.fb_caption_tag));
		postParams.putString("description", "");
		// The deep link carries newsId and image_id as query parameters, so the post leads back to
		// that news item.
		postParams.putString("link","http://www.facebook.com/appcenter/sampleapp/?deeplink=news&SCREEN_OPTION="+newsId+"&ITEM_ID="+image_id);                                   
		postParams.putString("picture", url);
		Session.getActiveSession();
		// The RequestAsyncTask is an AsyncTask and is created and executed on the UI thread. The
		// request has no callback, so success or failure is not reported to the caller.
		context.runOnUiThread(new Runnable() {
	          public void run() {
	               MainApplication.trace("FB Utils", "FB Posting..............Inside run");
      	      Request request = new Request(Session.getActiveSession(), "feed", postParams, HttpMethod.POST);
      	        RequestAsyncTask task = new RequestAsyncTask(request);
      	        task.execute();

	          }
	     });
		
		 
	}
	
	public static void FriendsWallPost(Activity context,final String id, String message) {
		
		MainApplication.trace("FB Utils", "FB Posting..............");
		final Bundle postParams = new Bundle();
		postParams.putString("message", message);
		Session.getActiveSession();
		context.runOnUiThread(new Runnable() {
	          public void run() {
	               MainApplication.trace("FB Utils", "FB Posting..............Inside run");
      	      // The Graph path is the friend's id followed by /feed, for example id 12345 gives
      	      // 12345/feed.
      	      Request request = new Request(Session.getActiveSession(), id+"/feed", postParams, HttpMethod.POST);
      	        RequestAsyncTask task = new RequestAsyncTask(request);
      	        task.execute();

	          }
	     });
		
		 
	}
	
	public static void publishFeedDialog(final Activity context,String title,final boolean flag,final String newsId,final String image_id) {
		final Bundle postParams = new Bundle();
		postParams.putString("name", title);
		postParams.putString("caption", context.getString(R.string.fb_caption_tag));
		postParams.putString("description", context.getString(R.string.fb_desc_tag));
		postParams.putString("link", "http://www.facebook.com/appcenter/sampleapp/?deeplink=news&SCREEN_OPTION="+newsId+"&ITEM_ID="+image_id);
		postParams.putString("picture", "http://www.sample.example/images/logo.png");
		WebDialog.FeedDialogBuilder shareBuilder = new WebDialog.FeedDialogBuilder(
				context, Session.getActiveSession(), postParams);
		WebDialog fbd = shareBuilder.setOnCompleteListener(new WebDialog.OnCompleteListener() {

			@Override
			public void onComplete(Bundle values,
					FacebookException error) {
				if (error == null) {
					
					final String postId = values.getString("post_id");
					if (postId != null) {
						// flag decides whether the calling activity closes after the dialog ends
						// with a post or with Cancel; the x button and errors leave it open.
						if(flag){
							context.finish();
						}
					} else {
						// User clicked the Cancel button
						Toast.makeText(context, "Publish cancelled",
								Toast.LENGTH_SHORT).show();
						if(flag){
							context.finish();
						}
					}
				} else if (error instanceof FacebookOperationCanceledException) {
					// User clicked the "x" button
					Toast.makeText(context, "Sharing Cancelled",
							Toast.LENGTH_SHORT).show();
				} else {
					// Generic, ex: network error
					Toast.makeText(context, "Sharing Unsuccessful",
							Toast.LENGTH_SHORT).show();
				}
			}
		}).build();
		fbd.show();
}

	public static void publishStoryToSelectedFriends( Activity context,String postAddress,Bundle postParams,int REAUTH_ACTIVITY_CODE,PostAction postAction,List<GraphUser> tags,List<String> PERMISSIONS,Session.StatusCallback reauthCallBack,Request.Callback callback) {
		
		   Session session = Session.getActiveSession();
		   if (session != null) {

		       // Check for publish permissions    
		       if (!isRequiredPermissionSubsetOfCurrentpermission(PUBLISH_PERMISSIONS)) {
		            requestPublishPermissions(context, session,PERMISSIONS,REAUTH_ACTIVITY_CODE,reauthCallBack); 
		       } else {
		    	   Request request = new Request(Session.getActiveSession(), postAddress, postParams, HttpMethod.POST,callback);
		    	   // A null postAction is replaced by a new empty action. A supplied one has its
		    	   // tags overwritten by setTags, so the caller's object is modified.
		    	   PostAction actionObject = postAction != null ? postAction : GraphObject.Factory.create(PostAction.class);
		   	            actionObject.setTags(tags);
		    	   
		   	        request.setGraphObject(actionObject);
		            request.executeAsync();
		       }
		   }
	}
	
	public static void startPickerActivityForResult(Activity activity, Uri data, int activityCode){
	}
	public static void requestPublishPermissions( Activity activity,Session session,List<String> PERMISSIONS,int REAUTH_ACTIVITY_CODE,
			Session.StatusCallback reauthCallBack) {
		if(session != null) {
	        // The FRIENDS audience limits who sees the posts, and the request code lets the caller
	        // recognise this login result in onActivityResult.
	        Session.NewPermissionsRequest newPermissionsRequest = new Session
	                                .NewPermissionsRequest(activity, PERMISSIONS)
	                                .setDefaultAudience(SessionDefaultAudience.FRIENDS)
	                                .setRequestCode(REAUTH_ACTIVITY_CODE);
	        newPermissionsRequest.setCallback(reauthCallBack);
	        session.requestNewPublishPermissions(newPermissionsRequest);
	    } 

	}
	
	public static String getCommaSeparatedString(ArrayList<String> users){
		String ids="";
	// Each id gets a trailing comma, and the final one is stripped afterwards: ["a","b"] builds
	// "a,b," and returns "a,b". An empty list stays "".
	for(Iterator<String> iter = users.iterator(); iter.hasNext(); ) {
		 ids += iter.next() + ",";
	}
	 if (ids.endsWith(",")) {
		  ids = ids.substring(0, ids.lastIndexOf(","));
		 }
	 MainApplication.trace("---------ids", ids);
	return ids;
	}
	public static byte[] getByteArray(List<GraphUser> users) {
	    List<String> usersAsString = new ArrayList<String>(users.size());
	    // Each user is reduced to its raw JSON text so the list holds only Strings, which Java
	    // serialization can write.
	    for (GraphUser user : users) {
	        usersAsString.add(user.getInnerJSONObject().toString());
	    }

	    byte[] bytes = null;
	    try {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        ObjectOutputStream oos = new ObjectOutputStream(baos);
	        oos.writeObject(usersAsString);
	        bytes = baos.toByteArray();
	    } catch (IOException e) {
	        // On an IOException the failure is only logged and the method returns null, so callers
	        // must handle a null array.
	        MainApplication.trace("tag", "Unable to serialize users." + e);
	    }
	    return bytes;
	}

	/**
	 * context must be a BrowseFacebookActivity, because every outcome is shown through its
	 * setDialogeMessage; another Activity type fails with a ClassCastException in the listener.
	 */
	public static void sendRequestDialog( final Activity context,Bundle params) {
		WebDialog.RequestsDialogBuilder shareBuilder = new WebDialog.RequestsDialogBuilder(
				context, Session.getActiveSession(), params);
		WebDialog fbd = shareBuilder.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					
					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error != null) {
							
							if (error instanceof FacebookOperationCanceledException) {
								// Result code 112 marks only the x-button cancel; a dialog closed
								// without a request id shows the same message but sets no result.
								context.setResult(112);
								((BrowseFacebookActivity) context)
										.setDialogeMessage(MainApplication.mpApp.getString(R.string.Error_Title),"Request cancelled.");
							} else {
								((BrowseFacebookActivity) context)
										.setDialogeMessage(MainApplication.mpApp.getString(R.string.Error_Title),MainApplication.mpApp.getString(R.string.MSG_CONNECTION_ERR));
							}
						} else {
							final String requestId = values.getString("request");
							if (requestId != null) {
								((BrowseFacebookActivity) context)
										.setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title),"Invitation sent successfully.");
							} else {
								((BrowseFacebookActivity) context)
										.setDialogeMessage(MainApplication.mpApp.getString(R.string.Error_Title),"Request cancelled.");
							}
						}   
					}
				}).build();
				fbd.show();
	}
}
