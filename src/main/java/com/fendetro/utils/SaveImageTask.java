/*
 * Compresses a Bitmap to JPEG on a background thread and saves it in a "MyPref" folder on external
 * storage, under a time-based name that avoids existing files. On success it posts a message to a
 * Handler, which shows an OK dialog naming the folder, using the activity given to setContext
 * beforehand. The task is best created on the main thread, because the Handler binds to the thread
 * that builds it. The result is the text "true" or "false".
 */
package com.fendetro.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.ui.activities.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

public class SaveImageTask extends AsyncTask<Bitmap, String, String> {
	
	/**
	 * Used only when the success dialog is built.
	 */
	BaseActivity context;
	
	public void setContext(BaseActivity c){
		context=c;
	}

	@Override
	protected String doInBackground(Bitmap... params) {
		boolean flg;
		try{
		Bitmap bmp = params[0];
		Date d = new Date();
		// Joins weekday (0-6), month (0-11), seconds, minutes and hours with no separators.
		// Tuesday in March at 14:07:05 gives "22571.jpg". Different times can produce the same
		// name, so a numbered suffix is added when that file already exists.
		String fileName = d.getDay() +""+ d.getMonth() +""+ d.getSeconds() +""+d.getMinutes() +""+ d.getHours() + "";
		fileName = fileName + ".jpg";

		MainApplication.trace("Storing....");
		File funDir = new File(Environment.getExternalStorageDirectory(), "MyPref");
		if (funDir.exists()) {
			MainApplication.trace("Direc Already Exist");

		} else {			
			MainApplication.trace("Direc Not Exist");	
			// If mkdir fails, the write below throws and writeFile returns false.
			funDir.mkdir();
		}
		// Strips ".jpg": if "22571.jpg" exists, "22571_1.jpg", then "22571_2.jpg" and so on are
		// tried until one is free.
		String baseName = fileName.substring(0, fileName.length() - 4);
		int n = 1;
		while (new File(funDir, fileName).exists()) {
			fileName = baseName + "_" + (n++) + ".jpg";
		}
		flg=writeFile(fileName, bmp);
		
		// The dialog is posted only when the write succeeded.
		if (flg) {
			Message msg=SD_Popup_Handler.obtainMessage();
			SD_Popup_Handler.sendMessage(msg);
		}
		
		return flg==true?"true":"false";
		}catch(Throwable a){
			MainApplication.trace("Direc issue " + "Issue " + a);
			return "false";
		}
	}
	
	/**
	 * The no-argument Handler runs handleMessage on the looper of the thread that created the
	 * task; a failure while showing the dialog is only logged.
	 */
	Handler SD_Popup_Handler=new Handler(){
	    @Override
	    public void handleMessage(Message msg) {

	    		 try{
	    			 showDialog();
	    		 }catch(Throwable t){
	    			 MainApplication.trace("Issue " + t);
	    		 }	    	
	    		 }
	    
	    private void showDialog(){
	    	final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			
	    	 alertDialog.setIcon(R.drawable.mypref_app_icon);				
				String msg = "Image Saved To "+Environment.getExternalStorageDirectory() + File.separator + "MyPref" + File.separator ;
								    
				 alertDialog.setButton("OK", new DialogInterface.OnClickListener()
				    {
				         public void onClick(DialogInterface dialog, int which)
				         {
				            alertDialog.dismiss();				            
				         }
				    });
				 alertDialog.setTitle("Message");
				 alertDialog.setMessage(msg);
				 alertDialog.show();
	    }
	};
		

	/**
	 * Compresses at full JPEG quality into memory, then copies the bytes to the file in 1 KB
	 * chunks through a buffered stream that is closed in finally. Returns false after logging any
	 * failure.
	 */
	private boolean writeFile(String fileName, Bitmap bmp) {
		try {
			MainApplication.trace("Writing File " + fileName);			
			File sdImageMainDirectory = new File(	Environment.getExternalStorageDirectory(), "MyPref" + File.separator + fileName);
			MainApplication.trace("File PAth" + sdImageMainDirectory.getAbsolutePath());
			// createNewFile leaves an existing file in place; FileOutputStream then overwrites it.
			sdImageMainDirectory.createNewFile();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] byte_data = baos.toByteArray();
			InputStream in = new ByteArrayInputStream(byte_data);
			FileOutputStream outs = new FileOutputStream(sdImageMainDirectory);
			BufferedOutputStream bos = new BufferedOutputStream(outs);
			try {
				byte[] buf = new byte[1024];
				int read;
				while ((read = in.read(buf)) != -1) {
					bos.write(buf, 0, read);
				}
				bos.flush();
			} finally {
				bos.close();
			}
			System.gc();
			MainApplication.trace("File Create File Writing Done......");
			return true;
		} catch (Throwable e) {
			MainApplication.trace("File Create  Issue1 =" + e);
		}
		return false;
	}

}
