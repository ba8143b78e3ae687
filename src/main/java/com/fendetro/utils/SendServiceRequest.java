/*
 * Turns a Bundle that names a numbered task into an Intent that starts NetworkService, then reacts
 * when the service reports back. The constructors read the context, dialog and TASK_ID from the
 * bundle and copy that task's strings into fields. They then call prepareRequest at once, so
 * building the object sends the request. prepareRequest packs a result receiver, the task id and
 * the task's data into the intent. onReceiveResult acts on a few finished tasks by closing or
 * updating the calling screen. For tasks 5025 and 5047, setActivity must have been called before
 * the result arrives.
 */
package com.fendetro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fendetro.model.Account;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.ui.activities.BecomeAMemberActivity;
import com.fendetro.ui.activities.LoginActivity;

public class SendServiceRequest implements ServiceResponseReceiver.Receiver{

	/**
	 * Taken from the bundle as a Serializable. It is used to start and stop the service, and
	 * onReceiveResult casts it to a specific activity.
	 */
	private Context context;
	private Bundle data;
	private int task;
	/**
	 * Shown by onReceiveResult only after task 5012 finishes.
	 */
	private DialogConfirmMessage dialoge;
	/**
	 * These start as empty strings, so tasks that do not read them still send "" rather than null;
	 * userId and cookie start as null.
	 */
	private String email = "", password = "", confirmPwd = "", firstName = "",
			lastName = "", dateOfBirth = "", genderID = "", userId, cookie;
	
	Activity activity;
	   
	/**
	 * If still null when prepareRequest runs, a receiver bound to this object is created there.
	 */
	ServiceResponseReceiver mReceiver=null;
	/**
	 * Kept after each prepareRequest so that stopNetworkService stops the same service.
	 */
	Intent intent;
	
	private boolean isFromReg = false;
	/**
	 * mUploadFilePath starts as null, unlike the other strings here.
	 */
	private String productID = "", refToUserID = "", refByUserID = "",
			reminderTypeID = "", comment = "", visibilityID = "",
			mUploadFilePath = null,kingdome_position;
	public Handler handler;

	public void setActivity(Activity activity)
	{
		this.activity=activity;
	}

	public Activity getActivity()
	{
		return this.activity;
	}
	
	/**
	 * Sends the request during construction, with a receiver that prepareRequest creates and binds
	 * to this object.
	 */
	public SendServiceRequest(Bundle bundle) {
		this.data = bundle;
		getDataFromBundle(data);
	}
	
	/**
	 * The given receiver is used as is; this object is not registered with it here, so this
	 * class's onReceiveResult only runs if the caller wired it.
	 */
	public SendServiceRequest(Bundle bundle,ServiceResponseReceiver mReceiver) {
		this.data = bundle;
		this.mReceiver=mReceiver;
		
		getDataFromBundle(data);
	}

	/**
	 * Reads the shared keys, then the keys that belong to the task. Each listed case ends in
	 * prepareRequest, so the request leaves before the constructor returns.
	 */
	private void getDataFromBundle(Bundle data) {
		context = (Context) data.getSerializable("context");
		dialoge = (DialogConfirmMessage) data.getSerializable("dialogue");
		// getInt gives 0 when the key is missing, which falls to the default case, and then
		// nothing is sent.
		task = data.getInt("TASK_ID");

		switch (task) {
		case 5010: {
			// Only the two fields that prepareRequest puts into the Account for task 5010.
			email = data.getString("Email");
			password = data.getString("Password");
			prepareRequest(task);
			break;
		}
		case 5012: {
			email = data.getString("Email");
			password = data.getString("Password");
			firstName = data.getString("FirstName");
			lastName = data.getString("LastName");
			dateOfBirth = data.getString("DateOfBirth");
			genderID = data.getString("GenderID");
			// confirmPwd is stored, but prepareRequest does not forward it.
			confirmPwd = data.getString("confirmPwd");
			prepareRequest(task);
			break;
		}
		case 5014: {
			userId = data.getString("USER_ID");
			prepareRequest(task);
			break;
		}
		case 5015: {
			prepareRequest(task);
			break;
		}
		case 5016: {
			prepareRequest(task);
			break;
		}
		case 5017: {
			prepareRequest(task);
			break;
		}
		case 5018: {
			prepareRequest(task);
			break;
		}
		case 5019: {
			prepareRequest(task);
			break;
		}
		case 5020: {
			prepareRequest(task);
			break;
		}
		case 5021: {
			prepareRequest(task);
			break;
		}
		case 5022: {
			prepareRequest(task);
			break;
		}
		case 5023: {
			prepareRequest(task);
			break;
		}
		case 5024: {
			prepareRequest(task);
			break;
		}
		case 5025: {
			productID = data.getString("PRODUCT_ID");
			visibilityID = data.getString("VISIBILITY_ID");
			// The key is spelled COMMMENT both here and in prepareRequest, and the two must stay
			// identical.
			comment = data.getString("COMMMENT");
			refToUserID = data.getString("REF_TO_USER_ID");
			mUploadFilePath = data.getString("UPLOAD_IMAGE_PATH");
			prepareRequest(task);
			break;
		}
		case 5026: {
			prepareRequest(task);
			break;
		}
		case 5027: {
			prepareRequest(task);
			break;
		}
		case 5028: {
			prepareRequest(task);
			break;
		}
		// Five task ids read the same profile fields. prepareRequest only builds an Account from
		// them for 5029, 5057 and 5140; for 5061 and 5139 it sends just the id.
		case 5029:
		case 5057:
		case 5061:
		case 5139:
		case 5140: {
			email = data.getString("Email");
			password = data.getString("Password");
			firstName = data.getString("FirstName");
			lastName = data.getString("LastName");
			dateOfBirth = data.getString("DateOfBirth");
			genderID = data.getString("GenderID");
			prepareRequest(task);
			break;
		}
		case 5030: {
			prepareRequest(task);
			break;
		}
		case 5031: {
			prepareRequest(task);
			break;
		}
		case 5032: {
			prepareRequest(task);
			break;
		}
		case 5033: {
			prepareRequest(task);
			break;
		}
		case 5035: {
			prepareRequest(task);
			break;
		}
		case 5036: {
			prepareRequest(task);
			break;
		}
		case 5037: {
			prepareRequest(task);
			break;
		}
		case 5038: {
			prepareRequest(task);
			break;
		}
		case 5039: {
			prepareRequest(task);
			break;
		}
		case 5040: {
			prepareRequest(task);
			break;
		}
		case 5041: {
			prepareRequest(task);
			break;
		}
		case 5042: {
			prepareRequest(task);
			break;
		}
		case 5043: {
			prepareRequest(task);
			break;
		}
		case 5044: {
			prepareRequest(task);
			break;
		}
		case 5045: {
			prepareRequest(task);
			break;
		}
		case 5046: {
			prepareRequest(task);
			break;
		}
		case 5047: {
			productID = data.getString("PRODUCT_ID");
			reminderTypeID = data.getString("REMINDER_TYPE_ID");
			comment = data.getString("COMMMENT");
			refByUserID = data.getString("REF_BY_USER_ID");
			mUploadFilePath = data.getString("UPLOAD_IMAGE_PATH");
			prepareRequest(task);
			break;
		}
		case 5048: {
			productID = data.getString("PRODUCT_ID");
			prepareRequest(task);
			break;
		}
		case 5049: {
			// The friend id is kept in the userId field and sent again under FRIEND_USER_ID.
			userId = data.getString("FRIEND_USER_ID");
			prepareRequest(task);
			break;
		}
		case 5050: {
			userId = data.getString("FRIEND_USER_ID");
			prepareRequest(task);
			break;
		}
		case 5051: {
			prepareRequest(task);
			break;
		}
		case 5052: {
			prepareRequest(task);
			break;
		}
		case 5053: {
			prepareRequest(task);
			break;
		}
		case 5054: {
			prepareRequest(task);
			break;
		}
		case 5055: {
			prepareRequest(task);
			break;
		}
		case 5056: {
			prepareRequest(task);
			break;
		}
		case 5058: {
			prepareRequest(task);
			break;
		}
		case 5059: {
			prepareRequest(task);
			break;
		}
		case 5060: {
			prepareRequest(task);
			break;
		}
		case 5065: {
			prepareRequest(task);
			break;
		}
		case 5066: {
			prepareRequest(task);
			break;
		}
		case 5067: {
			prepareRequest(task);
			break;
		}
		case 5068: {
			prepareRequest(task);
			break;
		}
		case 5069: {
			prepareRequest(task);
			break;
		}
		case 5070: {
			prepareRequest(task);
			break;
		}
		case 5071: {
			prepareRequest(task);
			break;
		}
		case 5073: {
			prepareRequest(task);
			break;
		}
		case 5074: {
			prepareRequest(task);
			break;
		}
		case 5091: {
			prepareRequest(task);
			break;
		}
		case 5092: {
			kingdome_position = data.getString("KINGDOM_POSITION");
			prepareRequest(task);
			break;
		}
		case 5095: {
			userId = data.getString("USER_ID");
			prepareRequest(task);
			break;
		}
		case 5096: {
			userId = data.getString("USER_ID");
			prepareRequest(task);
			break;
		}
		// 5107 and 5148 share one case because neither needs extra data.
		case 5107:
		case 5148: {
			prepareRequest(task);
			break;
		}
		case 5108: {
			prepareRequest(task);
			break;
		}
		case 5109: {
			prepareRequest(task);
			break;
		}
		case 5110: {
			prepareRequest(task);
			break;
		}
		case 5111: {
			prepareRequest(task);
			break;
		}
		case 5112: {
			prepareRequest(task);
			break;
		}
		case 5113: {
			prepareRequest(task);
			break;
		}
		case 5114: {
			prepareRequest(task);
			break;
		}
		case 5115: {
			prepareRequest(task);
			break;
		}
		case 5118: {
			prepareRequest(task);
			break;
		}
		case 5119: {
			prepareRequest(task);
			break;
		}
		case 5129: {
			prepareRequest(task);
			break;
		}
		case 5134: {
			prepareRequest(task);
			break;
		}
		case 5141: {
			prepareRequest(task);
			break;
		}
		// Tasks not listed here, such as 5011, are only sent when a caller runs prepareRequest
		// directly.
		default:
			break;
		}
	}

	/**
	 * Extras come from two places: some tasks put values straight on the intent, and others go
	 * into bBundle, which is merged in at the end.
	 */
	public void prepareRequest(int task) {
		
	     // Stays null for every task that does not build an Account.
	     Account userProfile = null;
		 Bundle bBundle = new Bundle();
		
		// Reuses a receiver that was supplied or made by an earlier call. Otherwise it creates one
		// whose Handler is tied to the calling thread, so results are delivered back on that
		// thread.
		if(mReceiver==null)
		{
		 mReceiver=new ServiceResponseReceiver(new Handler());
		 mReceiver.setReceiver(this);
		}
		 // A new intent each call, which replaces the one that stopNetworkService will stop.
		 intent = new Intent(context,NetworkService.class);
		 intent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver) ;
		
		switch (task) {
		
		case 5010:
			intent.putExtra("TASK_ID", 5010);
			userProfile = new Account("", email, password);
			// Login sends SELECTED_OPTION 10003, and the profile tasks 5012, 5029, 5057 and 5140
			// send 10002.
			bBundle.putInt("SELECTED_OPTION", 10003);
			bBundle.putSerializable("DATA", userProfile);
			break;
		case 5011:
			intent.putExtra("TASK_ID", 5011);
			break;
		case 5012:
			intent.putExtra("TASK_ID", 5012);
			userProfile = new Account("", firstName, lastName, dateOfBirth,
					genderID, email, password);
			bBundle.putInt("SELECTED_OPTION", 10002);
			bBundle.putSerializable("DATA",
					userProfile);
			break;	
		case 5014:
			intent.putExtra("TASK_ID", 5014);
			bBundle.putString("USER_ID", userId);
			break;	
		case 5015:
			intent.putExtra("TASK_ID", 5015);
			break;
		case 5016:
			intent.putExtra("TASK_ID", 5016);
			break;	
		case 5017:
			intent.putExtra("TASK_ID", 5017);
			bBundle.putInt("SELECTED_OPTION", 10009);
			bBundle.putSerializable("DATA", userProfile);
			break;
		case 5018:
			intent.putExtra("TASK_ID", 5018);
			break;
		case 5019:
			intent.putExtra("TASK_ID", 5019);
			break;
		case 5020:
			intent.putExtra("TASK_ID", 5020);
			break;
		case 5021:
			intent.putExtra("TASK_ID", 5021);
			break;
		case 5022:
			intent.putExtra("TASK_ID", 5022);
			break;
		case 5023:
			intent.putExtra("TASK_ID", 5023);
			break;
		case 5024:
			intent.putExtra("TASK_ID", 5024);
			break;
		case 5025:
			// Unlike most tasks, 5025, 5047 and 5048 put their data directly on the intent instead
			// of in bBundle.
			intent.putExtra("PRODUCT_ID", productID);
			intent.putExtra("VISIBILITY_ID", visibilityID);
			intent.putExtra("COMMMENT", comment);
			intent.putExtra("REF_TO_USER_ID", refToUserID);
			intent.putExtra("UPLOAD_IMAGE_PATH", mUploadFilePath);
			intent.putExtra("TASK_ID", 5025);
			break;
		case 5026:
			intent.putExtra("TASK_ID", 5026);
			break;
		case 5027:
			intent.putExtra("TASK_ID", 5027);
			break;
		case 5028:
			intent.putExtra("TASK_ID", 5028);
			break;
		case 5029:
			intent.putExtra("TASK_ID", 5029);
			userProfile = new Account("", firstName, lastName, dateOfBirth,
					genderID, email, password);
			bBundle.putInt("SELECTED_OPTION", 10002);
			bBundle.putSerializable("DATA", userProfile);
			break;
		case 5030:
			intent.putExtra("TASK_ID", 5030);
			break;
		case 5031:
			intent.putExtra("TASK_ID", 5031);
			break;
		case 5032:
			intent.putExtra("TASK_ID", 5032);
			break;
		case 5033:
			intent.putExtra("TASK_ID", 5033);
			break;
		case 5035:
			intent.putExtra("TASK_ID", 5035);
			break;
		case 5036:
			intent.putExtra("TASK_ID", 5036);
			break;
		case 5037:
			intent.putExtra("TASK_ID", 5037);
			break;
		case 5038:
			intent.putExtra("TASK_ID", 5038);
			break;
		case 5039:
			intent.putExtra("TASK_ID", 5039);
			break;
		case 5040:
			intent.putExtra("TASK_ID", 5040);
			break;
		case 5041:
			intent.putExtra("TASK_ID", 5041);
			break;
		case 5042:
			intent.putExtra("TASK_ID", 5042);
			break;
		case 5043:
			intent.putExtra("TASK_ID", 5043);
			break;
		case 5044:
			intent.putExtra("TASK_ID", 5044);
			break;
		case 5045:
			intent.putExtra("TASK_ID", 5045);
			break;
		case 5046:
			intent.putExtra("TASK_ID", 5046);
			break;
		case 5047:
			intent.putExtra("PRODUCT_ID", productID);
			intent.putExtra("REMINDER_TYPE_ID", reminderTypeID);
			intent.putExtra("COMMMENT", comment);
			intent.putExtra("REF_BY_USER_ID", refByUserID);
			intent.putExtra("UPLOAD_IMAGE_PATH", mUploadFilePath);
			intent.putExtra("TASK_ID", 5047);
			break;
		case 5048:
			intent.putExtra("PRODUCT_ID", productID);
			intent.putExtra("TASK_ID", 5048);
			break;
		case 5049:
			intent.putExtra("TASK_ID", 5049);
			bBundle.putString("FRIEND_USER_ID", userId);
			break;
		case 5050:
			intent.putExtra("TASK_ID", 5050);
			bBundle.putString("FRIEND_USER_ID", userId);
			break;	
		case 5051:
			intent.putExtra("TASK_ID", 5051);
			break;
		case 5052:
			intent.putExtra("TASK_ID", 5052);
			break;
		case 5053:
			intent.putExtra("TASK_ID", 5053);
			break;
		case 5054:
			intent.putExtra("TASK_ID", 5054);
			break;
		case 5055:
			intent.putExtra("TASK_ID", 5055);
			break;
		case 5056:
			intent.putExtra("TASK_ID", 5056);
			break;
		case 5057:
			intent.putExtra("TASK_ID", 5057);
			userProfile = new Account("", firstName, lastName, dateOfBirth,
					genderID, email, password);
			bBundle.putInt("SELECTED_OPTION", 10002);
			bBundle.putSerializable("DATA", userProfile);
			break;
		case 5058:
			intent.putExtra("TASK_ID", 5058);
			break;
		case 5059:
			intent.putExtra("TASK_ID", 5059);
			break;
		case 5060:
			intent.putExtra("TASK_ID", 5060);
			break;
		case 5061:
			intent.putExtra("TASK_ID", 5061);
			break;
		case 5065:
			intent.putExtra("TASK_ID", 5065);
			bBundle.putInt("SELECTED_OPTION", 10011);
			break;
		case 5066:
			intent.putExtra("TASK_ID", 5066);
			break;
		case 5067:
			intent.putExtra("TASK_ID", 5067);
			break;
		case 5068:
			intent.putExtra("TASK_ID", 5068);
			break;
		case 5069:
			intent.putExtra("TASK_ID", 5069);
			break;
		case 5070:
			intent.putExtra("TASK_ID", 5070);
			break;
		case 5071:
			intent.putExtra("TASK_ID", 5071);
			break;
		case 5073:
			intent.putExtra("TASK_ID", 5073);
			break;
		case 5074:
			intent.putExtra("TASK_ID", 5074);
			break;
		case 5091:
			intent.putExtra("TASK_ID", 5091);
			break;
		case 5092:
			intent.putExtra("TASK_ID", 5092);
			bBundle.putString("KINGDOM_POSITION", kingdome_position);
			break;
		case 5095:
			intent.putExtra("TASK_ID", 5095);
			bBundle.putString("USER_ID", userId);
			break;
		case 5096:
			intent.putExtra("TASK_ID", 5096);
			bBundle.putString("USER_ID", userId);
			break;
		case 5107:
			intent.putExtra("TASK_ID", 5107);
			break;
		case 5108:
			intent.putExtra("TASK_ID", 5108);
			break;
		case 5109:
			intent.putExtra("TASK_ID", 5109);
			break;
		case 5110:
			intent.putExtra("TASK_ID", 5110);
			break;
		case 5111:
			intent.putExtra("TASK_ID", 5111);
			break;
		case 5112:
			intent.putExtra("TASK_ID", 5112);
			break;
		case 5113:
			intent.putExtra("TASK_ID", 5113);
			break;
		case 5114:
			intent.putExtra("TASK_ID", 5114);
			break;
		case 5115:
			intent.putExtra("TASK_ID", 5115);
			break;
		case 5118:
			intent.putExtra("TASK_ID", 5118);
			break;
		case 5119:
			intent.putExtra("TASK_ID", 5119);
			break;
		case 5129:
			intent.putExtra("TASK_ID", 5129);
			break;
		case 5134:
			intent.putExtra("TASK_ID", 5134);
			break;
		case 5139:
			intent.putExtra("TASK_ID", 5139);
			break;
		case 5140:
			intent.putExtra("TASK_ID", 5140);
			userProfile = new Account("", firstName, lastName, dateOfBirth,
					genderID, email, password);
			bBundle.putInt("SELECTED_OPTION", 10002);
			bBundle.putSerializable("DATA", userProfile);
			break;
		case 5141:
			intent.putExtra("TASK_ID", 5141);
			break;
		case 5148:
			intent.putExtra("TASK_ID", 5148);
			break;
		default:
			break;
		}
		
		// Set the same way for every task.
		intent.putExtra("HANDLE_ERROR", false);
		
		// Copies the bundle's keys onto the intent. bBundle never holds TASK_ID, so it cannot
		// overwrite the id set above.
		intent.putExtras(bBundle);
	    // Reached for every task, including those that fall to the default case, which send an
	    // intent with no TASK_ID.
	    context.startService(intent);	
	}
	
	/**
	 * Does nothing when no receiver exists.
	 */
	public void clearReceiver()
	{
		if(mReceiver!=null)
		mReceiver.clearReceiver();
	}
	/**
	 * intent is only set once prepareRequest has run.
	 */
	public void stopNetworkService()
	{
		context.stopService(intent);
	}
	
	/**
	 * Reads the task id from the result bundle, not the field. Only STATUS_FINISHED is acted on;
	 * every other result code is ignored.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

	int task=resultData.getInt("TASK_ID");	
		
		switch(resultCode)
		{
         case NetworkService.STATUS_FINISHED:
        		 switch(task)
        			{
        		 // The context from the bundle must be a LoginActivity here, or the cast fails.
        		 case 5010:
        			 ((LoginActivity)context).setResult(3);
        			 break;    
        		 // Needs a BecomeAMemberActivity context and a dialog from the bundle. The message
        		 // is set before dialoge.show().
        		 case 5012:
        			 ((BecomeAMemberActivity)context).bSignIn=true;
        			 ((BecomeAMemberActivity)context).setDialogeMessage("Sign Up Success", "Success,please Log-in");
        			dialoge.show();
        			break;
        		 case 5025:
        			 // Uses the activity from setActivity, not the context.
        			 getActivity().setResult(3);
        			 break;
        		 case 5047:
        			 getActivity().setResult(3);
        			 break;
        		 default:
        			 break;
        			}
        	 break;
         default:
        	 break;
		}
	}
	
}
