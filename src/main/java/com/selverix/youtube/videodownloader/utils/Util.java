/*
 * Reads the saved selected-video list from the app's private files and picks random unplayed
 * indexes. readSelectedVideoList hands the open file to XmlParser and swallows every error.
 * getRandomNumber draws from the indexes not yet in a done list.
 */
package com.selverix.youtube.videodownloader.utils;

import android.content.Context;

import com.selverix.youtube.videodownloader.constants.MyLog;
import com.selverix.youtube.videodownloader.myitems.VideoItem;
import com.selverix.youtube.videodownloader.xml.parser.XmlParser;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class Util
{
	/** The saved list of selected videos, in the app's private files: item elements in order. */
	public static final String SELECTED_VIDEO_LIST_FILE = "selected_video_list.xml";

	private static final Random random = new Random();

	/**
	 * Reads the saved list of selected videos in saved order. The list is empty, never null, when
	 * none is saved or the file cannot be parsed.
	 */
	public static ArrayList<VideoItem> readSelectedVideoList(Context context)
	{
		ArrayList<VideoItem> videoList = new ArrayList<VideoItem>();
		try {
			InputStream is = context.openFileInput(SELECTED_VIDEO_LIST_FILE);
			try {
				XmlParser.readVideoItems(is, videoList);
			} finally {
				// Closing in finally releases the file even when parsing throws.
				is.close();
			}
		} catch (FileNotFoundException e) {
			MyLog.Log("readSelectedVideoList: no saved list");
		} catch (Exception e) {
			MyLog.Log("readSelectedVideoList:Exception->" + e.toString());
		}
		return videoList;
	}

	/**
	 * A random index below count that is not in done. Returns 0 when every index is done, or when
	 * count is 0.
	 */
	public static int getRandomNumber(ArrayList<Integer> done, int count)
	{
		ArrayList<Integer> left = new ArrayList<Integer>();
		for (int i = 0; i < count; i++)
		{
			if (!done.contains(i))
			{
				left.add(i);
			}
		}
		// Example: count 4 with done [0, 2] leaves [1, 3], so the result is 1 or 3 with equal
		// chance; when every index is done, the 0 returned is itself a done index.
		return left.isEmpty() ? 0 : left.get(random.nextInt(left.size()));
	}
}
