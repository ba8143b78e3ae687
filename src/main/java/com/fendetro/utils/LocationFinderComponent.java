package com.fendetro.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Listens to the network and gps providers that are enabled and hands every fix to the listener
 * until requestStop. isFirstTimeSaved and the same-location flag are kept for LocationService.
 */
public class LocationFinderComponent implements LocationListener
{
	public static boolean				isFirstTimeSaved	= true;

	private LocationManager				mLocationManager;
	private OnLocationUpdateListener	mListener;
	private boolean						mAtSameLocation		= false;

	public interface OnLocationUpdateListener
	{
		public void onLocationUpdate(Location newLocation);
	}

	public LocationFinderComponent(LocationManager locationManager)
	{
		mLocationManager = locationManager;
	}

	public void setLocationUpdateListener(OnLocationUpdateListener listener)
	{
		mListener = listener;
	}

	/**
	 * The updates are delivered on the main looper, so start may be called from any thread.
	 */
	public void start()
	{
		String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		for (String provider : providers)
		{
			if (mLocationManager.isProviderEnabled(provider))
			{
				mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
			}
		}
	}

	public void requestStop()
	{
		mLocationManager.removeUpdates(this);
	}

	public void setAtSameLocation(boolean atSameLocation)
	{
		mAtSameLocation = atSameLocation;
	}

	public boolean isAtSameLocation()
	{
		return mAtSameLocation;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		if (mListener != null)
		{
			mListener.onLocationUpdate(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}
}
