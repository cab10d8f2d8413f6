/*
 * Keeps the tab host it is given in a static field, shared by every instance of this activity.
 */
package com.selverix.youtube.videodownloader.activity;

import android.app.Activity;
import android.widget.TabHost;

/** The Search tab's activity, embedded by MainTabActivity, which hands it the tab host. */
public class SearchActivity extends Activity
{
	private static TabHost tabHost;

	public static void setTabHost(TabHost host)
	{
		tabHost = host;
	}
}
