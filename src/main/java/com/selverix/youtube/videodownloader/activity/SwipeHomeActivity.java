package com.selverix.youtube.videodownloader.activity;

import android.app.Activity;

/** The Home tab's activity, embedded by MainTabActivity. */
public class SwipeHomeActivity extends Activity
{
}
