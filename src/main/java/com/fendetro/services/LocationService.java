/*
 * Keeps a sticky background service that takes one location fix at a time from
 * LocationFinderComponent and compares it with the last coordinates stored in MainApplication. It
 * replaces those coordinates only when the device has moved at least
 * AppConstants.UPDATE_LOCATION_RANGE meters. After each fix the finder is stopped, and a one-shot
 * Timer restarts it after trSysConfigRegInterval milliseconds, so listening alternates with idle
 * periods. onLocationUpdate, startLocationComponents and onDestroy all lock the service instance,
 * and the isDestroyed flag stops a late timer task from restarting the finder after shutdown.
 */
package com.fendetro.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.utils.LocationFinderComponent;

import java.util.Timer;
import java.util.TimerTask;

public class LocationService extends Service implements LocationFinderComponent.OnLocationUpdateListener{

	private static final String MOBILE_CURRENT_LOCATION_UPDATE_CFP = "MOBILE_CURRENT_LOCATION_UPDATE_CFP";
	private static final String MOBILE_LOCATION_UPDATE_SECOND_TIMER_FREQ = "MOBILE_LOCATION_UPDATE_SECOND_TIMER_FREQ";
	private static final String LOCATION_DIGITS_TRUNCATE = "LOCATION_DIGITS_TRUNCATE";
	private static final String UPDATE_LOCATION_RANGE = "UPDATE_LOCATION_RANGE";
	
	private LocationFinderComponent mLocationFinderComponent;
	private Timer mUpdateTimer;
	private boolean isDestroyed = false;
	/**
	 * Delay in milliseconds between a fix and the finder restarting. onCreate derives it from
	 * AppConstants.mobileCurrentLocationUpdateCFP in seconds, e.g. 60 becomes 60000.
	 */
	private long trSysConfigRegInterval = 0;
	private String updatedLocationName = "";
	private String lastLocationLatitude = "";
	private String lastLocationLongitude = "";

	
	/**
	 * Static so other components can tell whether the service is alive; set in onCreate and
	 * cleared in onDestroy.
	 */
	public static boolean isRunning = false;
	/**
	 * Reset to true in onDestroy, so the next service instance logs its first fix as first-time
	 * again.
	 */
	public static boolean isFirstTimeLocation = true;
	
	long regularDifferenceTime = 0L;
	long fixDifferenceTime = 0L;
	
	/**
	 * Refreshed from the IS_FROM_REGISTRATION extra on each start command that carries it.
	 */
	private boolean isFromRegistration = false;

	// START SERVICE
	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;

		MainApplication.trace("Location Service ", "OnCreate called");
		getSystemConfigParam();
		startLocationComponents();
		// time for calculating the interval
		trSysConfigRegInterval = AppConstants.mobileCurrentLocationUpdateCFP * 1000;
		MainApplication.trace("trSysConfigRegInterval:", "" + trSysConfigRegInterval);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MainApplication.trace("Location service", "onStartCommand called");
		if (intent != null) {
			if (intent.hasExtra("IS_FROM_REGISTRATION")) {
				isFromRegistration = intent.getBooleanExtra(
						"IS_FROM_REGISTRATION", false);
			}
		}

		// START_STICKY asks the system to recreate the service after it is killed, passing a null
		// intent, which the null check above handles.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This uses the same lock as startLocationComponents, so once isDestroyed is set, a
		// pending timer task cannot start a new finder.
		synchronized (this) {
			isDestroyed = true;
			if (mUpdateTimer != null) {
				mUpdateTimer.cancel();
			}
			mLocationFinderComponent.requestStop();
		}

		isRunning = false;
		isFirstTimeLocation = true;
		// Reset together with isFirstTimeLocation so a later service instance starts with both
		// first-time flags set.
		LocationFinderComponent.isFirstTimeSaved = true;
		MainApplication.trace("Location Service Stop ",
				"Listening Location of Device");
	}

	/**
	 * Builds a new LocationFinderComponent on each call, replacing the previous one. It is called
	 * once from onCreate and again by each timer task.
	 */
	private synchronized void startLocationComponents() {
		if (isDestroyed) {
			return;
		}
		
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mLocationFinderComponent = new LocationFinderComponent(lm);
		mLocationFinderComponent.setLocationUpdateListener(this);
		mLocationFinderComponent.start();
		MainApplication.trace("Location Service Started ",
				"Listening Location of Device");


	}
	

	private void getSystemConfigParam() {	}

	// location listener
	@Override
	public synchronized void onLocationUpdate(final Location newLocation) {

		MainApplication.trace("onLocationUpdate: ", "In location service");
		resetLocationData();
		
		// The finder stops after every fix; listening resumes only when the timer set below fires.
		mLocationFinderComponent.requestStop();
		MainApplication.trace("onLocationUpdate: ", "stop listening");
		
		if (newLocation != null) {

			if(isFromRegistration) {
				AddUserLocation(newLocation);
			}
			
			if (isFirstTimeLocation) {
				MainApplication.trace("UPDATING THE LOCATION ", "FIRST TIME ON SERVER");
				isFirstTimeLocation = false;
			}
			
			// The stored coordinates are strings in MainApplication; they are parsed to doubles
			// for the distance check.
			lastLocationLatitude = MainApplication.latitude;
			lastLocationLongitude = MainApplication.longitude;
			
			Double latitide = Double.parseDouble(lastLocationLatitude );
			Double longitude = Double.parseDouble(lastLocationLongitude );
			MainApplication.trace("Last Known Location Longitude: ", "" + lastLocationLongitude);
			
			// Example with a range of 100 m: a move of 150 m gives true and the new coordinates
			// are stored; a move of 40 m gives false and the stored ones are kept.
			boolean isTimeToUpdateLocation = compareLocation(newLocation,latitide, longitude);
			
			
			if(isTimeToUpdateLocation) {
				MainApplication.trace("New Location Found: ", updatedLocationName + " : " + newLocation.getLatitude() 
						+ " : " + newLocation.getLongitude());
				
				mLocationFinderComponent.setAtSameLocation(false);
				// Coordinates are overwritten only on a move, so the baseline is the last fix that
				// exceeded the range, not the most recent fix.
				MainApplication.latitude = Double.toString(newLocation.getLatitude());
				MainApplication.longitude = Double.toString(newLocation.getLongitude());
			}
			else {
				MainApplication.trace("Same Location Found: ", updatedLocationName + " : " + lastLocationLatitude 
						+ " : " + lastLocationLongitude);
				
				mLocationFinderComponent.setAtSameLocation(true);		
			}
			
			if(!mLocationFinderComponent.isAtSameLocation()) {
				MainApplication.trace("New Location updating on server :", ""+mLocationFinderComponent.isAtSameLocation());
			}
			
			
			setLocationUpdateTimer(trSysConfigRegInterval, newLocation);
		}

	}
	
	private void AddUserLocation(Location newLocation) {
	}




	private void doLocationNetworkTask(final Location newLocation) {
	}

	/**
	 * Returns true when AppConstants.getDistanceInMeters from the stored point to the new fix is
	 * at least UPDATE_LOCATION_RANGE; a distance equal to the range counts as a move.
	 */
	private boolean compareLocation(Location location, Double lastLocationLatitude, Double lastLocationLongitude) {
		double currentLatitude = location.getLatitude();
		double currentLongitude = location.getLongitude();

		boolean result = false;

		double distanceInMeters = AppConstants.getDistanceInMeters(lastLocationLatitude, lastLocationLongitude, 
						currentLatitude, currentLongitude);

		MainApplication.trace("distanceInMeters: " + distanceInMeters,
				lastLocationLatitude + " : " + lastLocationLongitude + " vs "
						+ currentLatitude + " : " + currentLongitude);

		if (distanceInMeters >= AppConstants.UPDATE_LOCATION_RANGE) {
			MainApplication.trace(
					"LOCATION RANGE",
					"EXCEED FROM GIVEN RANGE: PLS UPDATE TO SERVER");
			result = true;
		}
		else {
			MainApplication.trace(
					"LOCATION RANGE",
					"WITHIN THE RANGE; NOT NEED TO UPDATE");
		}
		
		return result;
	}
	
	private void resetLocationData() {
		updatedLocationName = "";
		lastLocationLatitude = "";
		lastLocationLongitude = "";
	}

	/**
	 * Cancels any earlier timer before creating the next, so at most one restart is pending. The
	 * non-daemon Timer runs its task once after updateTime milliseconds.
	 */
	private void setLocationUpdateTimer(long updateTime, final Location newLocation) {
		if (mUpdateTimer != null) {
			mUpdateTimer.cancel();
		}
		Timer mFirstTimer = new Timer(false);
		mUpdateTimer = mFirstTimer;
	      final TimerTask updateLocationTask = new TimerTask() {
	         @Override
				public void run() {
	            	
	        	  MainApplication.trace("mFirstTimer", "doing his work for update location");
	        	  // Runs on the Timer thread. The lock on startLocationComponents and its
	        	  // isDestroyed check keep it from starting a finder after onDestroy.
	        	  startLocationComponents();
	         }
	      };
	      mFirstTimer.schedule(updateLocationTask, updateTime);
	}
	
	protected class LocationServiceThread extends Thread {
		private int taskId = -1;
		private Location newLocation = null;
		
		protected LocationServiceThread(int taskId, Location newLocation) {
			this.taskId = taskId;
			this.newLocation = newLocation;
		}
		


	}


}
