/*
 * Sends messages to logcat at debug level under one tag, and drops them when BuildConfig.DEBUG is
 * false.
 */
package com.selverix.youtube.videodownloader.constants;

import com.brameren.youtube.tubematevideodownloader.BuildConfig;

/** The app's log line, written only in debug builds. */
public class MyLog
{
	public static final String TAG = "VideoDownloader";

	public static void Log(String msg)
	{
		if (BuildConfig.DEBUG)
		{
			android.util.Log.d(TAG, msg);
		}
	}
}
