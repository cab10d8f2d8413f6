/*
 * Drives PlayerActivity against a selected-video list written to the app's private files and, for
 * HD cases, a local VideoInfoServer that the app reaches through the GetHDUrl service property.
 * Each test writes the list and starts the player. It then reads what the VideoView was given and
 * fires its listeners by hand, pumping the main looper while background link requests finish. The
 * property and server are torn down after every test.
 */
package com.selverix.youtube.videodownloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.VideoView;

import com.brameren.youtube.tubematevideodownloader.R;
import com.selverix.youtube.videodownloader.http.engine.GetHDUrl;
import com.selverix.youtube.videodownloader.internal.DataRepo;
import com.selverix.youtube.videodownloader.utils.Util;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import videoinfo.VideoInfoServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private PlayerActivity player;

	/** Saves the selected list; an item is "title|videoId|rtspUrl|localPath". */
	private void saveList(String... items) throws Exception
	{
		StringBuilder xml = new StringBuilder("<list>");
		for (String item : items)
		{
			// The -1 limit keeps trailing empty fields, so "A|a||" still has four parts, with an
			// empty localPath.
			String[] f = item.split("\\|", -1);
			// Only the title goes in CDATA; the other fields are written raw, so they must not
			// contain < or &.
			xml.append("<item><title><![CDATA[").append(f[0]).append("]]></title><videoId>").append(f[1])
					.append("</videoId><rtspUrl>").append(f[2]).append("</rtspUrl><localPath>").append(f[3])
					.append("</localPath></item>");
		}
		// MODE_PRIVATE overwrites the file, so a second saveList in the same test replaces the
		// whole list.
		try (FileOutputStream out = app.openFileOutput(Util.SELECTED_VIDEO_LIST_FILE, Context.MODE_PRIVATE))
		{
			out.write(xml.append("</list>").toString().getBytes("UTF-8"));
		}
	}

	/** The video-info stand-in, holding streams named videoId_code.mp4, with the app pointed at it. */
	private void startService(String... streams) throws Exception
	{
		File folder = new File(app.getCacheDir(), "streams");
		folder.mkdirs();
		for (String stream : streams)
		{
			new File(folder, stream).createNewFile();
		}
		// Port 0 lets the system choose a free port, which serviceBase reads back later.
		server = VideoInfoServer.start(folder, 0);
		// Set after the server starts because the URL needs its real port.
		System.setProperty(GetHDUrl.SERVICE_PROPERTY, serviceBase() + "get_video_info");
	}

	private String serviceBase()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopService()
	{
		System.clearProperty(GetHDUrl.SERVICE_PROPERTY);
		if (server != null)
		{
			server.stop(0);
		}
	}

	private PlayerActivity start(boolean shuffle)
	{
		Intent intent = new Intent(app, PlayerActivity.class).putExtra("key_bundle_shuffle_on", shuffle);
		// Each call builds a new player and overwrites the field, so helpers such as video() look
		// at the latest one.
		player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		return player;
	}

	private ShadowVideoView video()
	{
		return shadowOf((VideoView) player.findViewById(R.id.videoView));
	}

	/** Waits for the stream link request to come back and play. */
	private String awaitSource(String before) throws InterruptedException
	{
		// Polls up to 250 times at 20 ms, about five seconds, and stops once the source differs
		// from before. String.valueOf turns a missing source into "null", which is why callers
		// pass "null".
		for (int i = 0; i < 250 && before.equals(String.valueOf(video().getVideoURIString())); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return video().getVideoURIString();
	}

	private void complete()
	{
		video().getOnCompletionListener().onCompletion(null);
	}

	@Test
	public void localItemPlaysFromStorageAndShowsNowPlaying() throws Exception
	{
		// The first item has a localPath and no link; the second has only a link.
		saveList("Downloaded|v1||/data/videos/v1.mp4", "Streamed|v2|rtsp://streams.example/v2|");
		start(false);
		assertEquals("/data/videos/v1.mp4", video().getVideoURIString());
		assertEquals("Now Playing: Downloaded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lowBandPlaysTheItemsOwnLink() throws Exception
	{
		// HD is off by default, so the item's own link is played without asking the service.
		saveList("Streamed|v2|rtsp://streams.example/v2|");
		start(false);
		assertEquals("rtsp://streams.example/v2", video().getVideoURIString());
	}

	@Test
	public void hdPlaysTheServiceLinkForCode18Or22OnATallDisplay() throws Exception
	{
		startService("v3_18.mp4", "v3_22.mp4");
		// commit writes synchronously, so the player sees HD on when it starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(DataRepo.KEY_PLAY_HD_VIDEO, true).commit();
		saveList("HD|v3|rtsp://streams.example/v3|");
		start(false);
		// On the default screen size the player is expected to ask for code 18.
		assertEquals(serviceBase() + "videos/v3_18.mp4", awaitSource("null"));

		// An 800dp-tall display switches the request to code 22; the next start picks up the new
		// qualifiers.
		RuntimeEnvironment.setQualifiers("w480dp-h800dp");
		start(false);
		assertEquals(serviceBase() + "videos/v3_22.mp4", awaitSource("null"));

		// A video the service holds no link for ends in the broken-link alert.
		saveList("Missing|v9|rtsp://streams.example/v9|");
		start(false);
		for (int i = 0; i < 250 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(PlayerActivity.MSG_HD_LINK_ERR, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void serviceGivesNoLinkForACodeOrVideoItLacks() throws Exception
	{
		// Only v4 at code 18 exists, so a wrong code and a wrong video both give null.
		startService("v4_18.mp4");
		assertNull(GetHDUrl.getRtspUrl("22", true, "v4"));
		assertNull(GetHDUrl.getRtspUrl("18", true, "other"));
		// Left undecoded, the link equals its URL-encoded form, so the service sends it encoded
		// inside the stream entry.
		assertEquals(URLEncoder.encode(serviceBase() + "videos/v4_18.mp4", "UTF-8"), GetHDUrl.getRtspUrl("18", false, "v4"));
	}

	@Test
	public void completionPlaysNextWrapsAndEndsAOneVideoList() throws Exception
	{
		saveList("A|a||/v/a.mp4", "B|b||/v/b.mp4", "C|c||/v/c.mp4");
		start(false);
		// The first completion goes from A to B; two more reach C and then wrap back to A.
		complete();
		assertEquals("/v/b.mp4", video().getVideoURIString());
		complete();
		complete();
		assertEquals("/v/a.mp4", video().getVideoURIString());

		saveList("A|a||/v/a.mp4");
		start(false);
		// With a single video, completion finishes the player instead of replaying it.
		complete();
		assertTrue(player.isFinishing());

		// With HD off, the next video streams its own link as the first did.
		startService("b_18.mp4");
		// The service holds b at code 18, yet B must still play its own rtsp link because HD is
		// off.
		saveList("A|a|rtsp://streams.example/a|", "B|b|rtsp://streams.example/b|");
		start(false);
		complete();
		assertEquals("rtsp://streams.example/b", video().getVideoURIString());
	}

	@Test
	public void shufflePlaysEveryVideoOnceARound() throws Exception
	{
		saveList("A|a||/v/a.mp4", "B|b||/v/b.mp4", "C|c||/v/c.mp4", "D|d||/v/d.mp4");
		start(true);
		for (int round = 0; round < 2; round++)
		{
			Set<String> played = new HashSet<String>();
			for (int i = 0; i < 4; i++)
			{
				// Four distinct sources in four plays means no video repeats within a round.
				played.add(video().getVideoURIString());
				complete();
			}
			assertEquals(4, played.size());
		}
	}

	@Test
	public void failingStreamSkipsInALongListAndAlertsInAShortOne() throws Exception
	{
		saveList("A|a|http://streams.example/a|", "B|b||/v/b.mp4", "C|c||/v/c.mp4", "D|d||/v/d.mp4", "E|e||/v/e.mp4");
		start(false);
		// Error 1 is MediaPlayer's unknown error; with five items the player skips straight to B
		// without an alert.
		video().getOnErrorListener().onError(null, 1, 0);
		assertEquals("/v/b.mp4", video().getVideoURIString());

		saveList("A|a|http://streams.example/a|", "B|b|http://streams.example/b|");
		start(false);
		video().getOnErrorListener().onError(null, 1, 0);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is Play Next, and idling runs whatever the click posted.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://streams.example/b", video().getVideoURIString());

		// On the last video the alert has no Play Next, and Back ends the player.
		video().getOnErrorListener().onError(null, 1, 0);
		alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		// The positive button is expected to finish the player once the click is processed.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}

	@Test
	public void callPausesAndIdleResumesAtTheSavedPosition() throws Exception
	{
		saveList("A|a||/v/a.mp4");
		start(false);
		VideoView view = player.findViewById(R.id.videoView);
		// The position is checked after the seek to 0, so only a position remembered while ringing
		// can bring back 5000.
		view.seekTo(5000);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Setting the call state on the shadow notifies the listeners right away, so the check can
		// follow at once.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(view.isPlaying());
		view.seekTo(0);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(view.isPlaying());
		assertEquals(5000, view.getCurrentPosition());
	}

	@Test
	public void adBarHidesOfflineClosesAndBuyOpensTheStore() throws Exception
	{
		saveList("A|a||/v/a.mp4");
		start(false);
		View ad = player.findViewById(R.id.ad_layout);
		View line = player.findViewById(R.id.line_layout);
		assertTrue(ad.isShown());
		player.findViewById(R.id.btn_buy_paid_app).performClick();
		assertFalse(((VideoView) player.findViewById(R.id.videoView)).isPlaying());
		assertEquals("market://details?id=com.playmusic.videopro",
				shadowOf(player).getNextStartedActivity().getDataString());
		player.findViewById(R.id.btn_close_ad).performClick();
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals(View.GONE, line.getVisibility());

		// A null active network makes ConnectionChecker.isOnline false for the next player, which
		// is expected to hide the ad bar.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start(false);
		assertEquals(View.GONE, player.findViewById(R.id.ad_layout).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.line_layout).getVisibility());
	}
}
