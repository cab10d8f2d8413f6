/*
 * Records ad requests as debug log lines naming the activity's simple class name; nothing is drawn
 * on screen.
 */
package com.selverix.youtube.videodownloader.ads;

import android.app.Activity;

import com.selverix.youtube.videodownloader.constants.MyLog;

/**
 * Stand-in for the ad network: the real one is a service outside this app. It only logs where an
 * ad would be shown.
 */
public class ShowBannerAds
{
	public static void showAds(Activity activity)
	{
		// Tests match the text "Banner ad on" followed by the class name, so changing it breaks
		// them.
		MyLog.Log("Banner ad on " + activity.getClass().getSimpleName());
	}

	public static void showPlayerAd(Activity activity)
	{
		MyLog.Log("Player ad on " + activity.getClass().getSimpleName());
	}
}
