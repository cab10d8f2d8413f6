/*
 * Asks the ConnectivityManager it was built with for the active network on every isOnline call, so
 * the answer follows network changes made after construction.
 */
package com.selverix.youtube.videodownloader.http.engine;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a network connection now. */
public class ConnectionChecker
{
	private final ConnectivityManager connectivityManager;

	public ConnectionChecker(Context context, ConnectivityManager connectivityManager, Activity activity)
	{
		this.connectivityManager = connectivityManager;
	}

	/** True when the active network is connected. */
	public boolean isOnline()
	{
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// A null active network means there is no network at all and counts as offline.
		return info != null && info.isConnected();
	}
}
