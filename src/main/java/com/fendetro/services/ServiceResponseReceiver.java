package com.fendetro.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries the replies of NetworkService back to the screen that started the request. They arrive
 * on the thread of the Handler given to the constructor and are handed to the Receiver; after
 * clearReceiver they are dropped.
 */
public class ServiceResponseReceiver extends ResultReceiver
{
	private Receiver	mReceiver;

	public ServiceResponseReceiver(Handler handler)
	{
		super(handler);
	}

	public interface Receiver
	{
		public void onReceiveResult(int resultCode, Bundle resultData);
	}

	public void setReceiver(Receiver receiver)
	{
		mReceiver = receiver;
	}

	public void clearReceiver()
	{
		mReceiver = null;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData)
	{
		if (mReceiver != null)
		{
			mReceiver.onReceiveResult(resultCode, resultData);
		}
	}
}
