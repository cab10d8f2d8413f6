/*
 * Reports a screen view by writing it to the debug log through MyLog, so nothing is written in
 * release builds.
 */
package com.selverix.youtube.videodownloader.ads;

import android.content.Context;

import com.selverix.youtube.videodownloader.constants.MyLog;

/**
 * Stand-in for the analytics service: the real one is a service outside this app. It only logs the
 * screen that would be reported.
 */
public class GAnalytics
{
	public static void Log(Context context, String screen)
	{
		MyLog.Log("Analytics: " + screen);
	}
}
