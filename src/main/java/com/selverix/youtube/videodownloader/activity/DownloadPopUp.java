/*
 * Holds one lazily created DownloadPopUp in a static field that getInstance fills and
 * closeDownloadManager clears.
 */
package com.selverix.youtube.videodownloader.activity;

import android.content.Context;

/** The download manager of the app: one instance, taken by the main screen and released with it. */
public class DownloadPopUp
{
	private static DownloadPopUp instance;

	public static synchronized DownloadPopUp getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new DownloadPopUp();
		}
		return instance;
	}

	/** Releases the instance; the next getInstance makes a new one. */
	public synchronized void closeDownloadManager()
	{
		// An instance that was already replaced leaves the current one in place when it is closed.
		if (instance == this)
		{
			instance = null;
		}
	}
}
