/*
 * Groups the shadow classes that Robolectric uses in place of its own for the tab and
 * activity-group classes. It also holds one shadow that gives a fixed answer to the SDK-sandbox
 * activity check.
 */
package com.selverix.youtube.videodownloader.shadows;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric fakes tabs with its own shadows (no tab activity starts). These empty shadows,
 * listed in robolectric.properties, let the real Android tab code run instead; the activity and view ones
 * keep the shadow parts of their base classes, which Robolectric needs.
 */
public class RealTabShadows
{
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity
	{
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity
	{
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup
	{
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec
	{
	}

	/** Robolectric leaves the system context that the real check needs unset. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandboxActivities
	{
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent)
		{
			// Every intent is reported as not a sandbox activity, so the real check, which needs
			// the unset system context, is never reached.
			return false;
		}
	}
}
