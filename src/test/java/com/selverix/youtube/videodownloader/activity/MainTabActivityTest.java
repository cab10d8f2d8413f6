/*
 * Checks the tab screen under Robolectric: the title and three tabs, the search field opened by
 * the icon and closed by Back, Back passed to the current tab, the menu popup's buttons, an
 * embedded window as content, and the ad and DownloadPopUp tied to the lifecycle.
 */
package com.selverix.youtube.videodownloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.brameren.youtube.tubematevideodownloader.R;
import com.selverix.youtube.videodownloader.constants.MyLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest
{
	/**
	 * JUnit makes a new instance for each test, so every test gets a freshly resumed activity.
	 */
	private final ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
	private final MainTabActivity activity = controller.get();

	private static KeyEvent press(Activity target, int keyCode)
	{
		// Only the down event is sent; the returned event lets a test read flags set while it was
		// handled.
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		target.onKeyDown(keyCode, down);
		return down;
	}

	@Test
	public void opensWithTitleAndThreeTabsEachStartingItsActivity()
	{
		TextView title = activity.findViewById(R.id.appTitle);
		assertEquals(activity.getString(R.string.app_name), title.getText().toString());
		assertTrue(title.isShown());
		assertTrue(activity.findViewById(R.id.searchIcon).isShown());

		TabHost host = activity.getTabHost();
		// Tags and activity classes line up by tab index, 0 to 2.
		String[] tags = {"Home", "MyVideos", "Search"};
		Class<?>[] classes = {SwipeHomeActivity.class, DownloadedVideoListActivity.class, SearchActivity.class};
		assertEquals(3, host.getTabWidget().getTabCount());
		for (int i = 0; i < 3; i++)
		{
			TextView label = host.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tabsText);
			assertEquals(tags[i], label.getText().toString());
			// Showing a tab starts its activity, so the lookup by tag runs after setCurrentTab.
			host.setCurrentTab(i);
			assertEquals(classes[i], activity.getLocalActivityManager().getActivity(tags[i]).getClass());
		}
	}

	@Test
	public void searchIconOpensFieldSearchShowsTextAndBackClosesIt()
	{
		TextView title = activity.findViewById(R.id.appTitle);
		EditText field = activity.findViewById(R.id.editText);
		// The leftover text shows that opening the field clears it.
		field.setText("left over");
		activity.findViewById(R.id.searchIcon).performClick();
		assertEquals(View.GONE, title.getVisibility());
		assertTrue(field.isShown());
		assertEquals("", field.getText().toString());

		field.setText("cats");
		// The search action on the field is expected to toast the entered text.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Search Text: cats", ShadowToast.getTextOfLatestToast());

		// While the field is open, Back only closes it and leaves the activity running.
		press(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(title.isShown());
		assertEquals(View.GONE, field.getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backWithoutSearchFieldGoesToCurrentTabActivity()
	{
		// Tab 2 is Search; with the field closed, Back is handed to that tab's activity instead of
		// finishing this one.
		activity.getTabHost().setCurrentTab(2);
		KeyEvent back = press(activity, KeyEvent.KEYCODE_BACK);
		// Activity.onKeyDown of the tab's activity starts tracking the Back key.
		assertTrue((back.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0);
		assertFalse(activity.isFinishing());
	}

	private Dialog openMenu()
	{
		press(activity, KeyEvent.KEYCODE_MENU);
		// The popup is taken as the latest dialog Robolectric saw, so the key press itself must
		// have shown it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void menuKeyOpensPopupWhoseButtonsRateMoreAppsAndExit()
	{
		Dialog dialog = openMenu();
		// Rate is expected to close the popup and open the store page for this package.
		dialog.findViewById(R.id.rateApp).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("market://details?id=" + activity.getPackageName(),
				shadowOf((Activity) activity).getNextStartedActivity().getDataString());

		// Each button is pressed on a newly opened popup, since the earlier click may have closed
		// it.
		openMenu().findViewById(R.id.moreApps).performClick();
		assertEquals("http://www.moreapps.example", shadowOf((Activity) activity).getNextStartedActivity().getDataString());

		openMenu().findViewById(R.id.exitApp).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void createNewActivityMakesItsWindowTheContent()
	{
		// The embedded window replaces whatever content the activity had, leaving exactly one
		// child.
		activity.createNewActivity("embedded", SearchActivity.class);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertSame(activity.getLocalActivityManager().getActivity("embedded").getWindow().getDecorView(),
				content.getChildAt(0));
	}

	@Test
	public void resumeShowsAdAndTakesDownloadPopUpWhichDestroyReleases()
	{
		// The ad request appears only as a debug log line from ShowBannerAds, read back from
		// Robolectric's captured log.
		assertTrue(ShadowLog.getLogsForTag(MyLog.TAG).stream().anyMatch(l -> l.msg.startsWith("Banner ad on MainTabActivity")));
		DownloadPopUp taken = DownloadPopUp.getInstance(activity);
		// Destroying the activity should release the singleton, so the next getInstance gives a
		// different object.
		controller.pause().stop().destroy();
		assertNotSame(taken, DownloadPopUp.getInstance(activity));
	}
}
