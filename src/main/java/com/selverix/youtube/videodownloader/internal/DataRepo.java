/*
 * Holds the default SharedPreferences behind a cached singleton and reads the HD playback choice
 * from it.
 */
package com.selverix.youtube.videodownloader.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's saved settings, kept in its default SharedPreferences. One instance for the running
 * application.
 */
public class DataRepo
{
	public static final String KEY_PLAY_HD_VIDEO = "playHDVideo";

	private static DataRepo instance;
	private final Context appContext;
	private final SharedPreferences prefs;

	private DataRepo(Context appContext)
	{
		this.appContext = appContext;
		prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	public static synchronized DataRepo getInstance(Context context)
	{
		Context appContext = context.getApplicationContext();
		// A new instance is made whenever the application context differs from the cached one, for
		// example under a test runner that creates a new application per test; otherwise the same
		// instance and preferences are reused.
		if (instance == null || instance.appContext != appContext)
		{
			instance = new DataRepo(appContext);
		}
		return instance;
	}

	/** The saved HD choice; false when none is saved. */
	public boolean isPlayHDVideo()
	{
		return prefs.getBoolean(KEY_PLAY_HD_VIDEO, false);
	}
}
