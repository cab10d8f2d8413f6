/*
 * Converts each row of a database cursor into a VideoItem, in cursor order. It reads every named
 * column as a string and passes it to the matching setter, and reduces the genre column to an
 * array of ids. Failures are logged rather than thrown, so callers receive whatever was built
 * before the error.
 */
package com.selverix.youtube.videodownloader.utils;

import android.database.Cursor;

import com.selverix.youtube.videodownloader.constants.MyLog;
import com.selverix.youtube.videodownloader.myitems.VideoItem;

import java.util.ArrayList;

public class VideoItemParser 
{
	/**
	 * Returns null, not an empty list, when the cursor is null or has no rows, because the list is
	 * created only after moveToFirst finds a row.
	 */
	public static ArrayList<VideoItem> parseFromCursor(Cursor cursor)
	{
		String title;
		String firstReleaseDate;
		String videoId;
		String viewCount;
		String rating;
		String director;
		String actor;
		String rtspUrl;
		String myFav;
		String pubDate;
		String duration;
		String numLikes;
		
		ArrayList<VideoItem> videoList = null;
		if(cursor != null)
		{
			try {
				if (cursor.moveToFirst()) {
					do {
						if (videoList == null) {
							videoList = new ArrayList<VideoItem>();
						}
						
						title = cursor.getString(cursor.getColumnIndex("title"));
						firstReleaseDate = cursor.getString(cursor.getColumnIndex("firstReleaseDate"));
						videoId = cursor.getString(cursor.getColumnIndex("videoId"));
						viewCount = cursor.getString(cursor.getColumnIndex("viewCount"));
						rating = cursor.getString(cursor.getColumnIndex("rating"));
						director = cursor.getString(cursor.getColumnIndex("director"));
						actor = cursor.getString(cursor.getColumnIndex("actor"));
						rtspUrl = cursor.getString(cursor.getColumnIndex("rtspUrl"));
						myFav = cursor.getString(cursor.getColumnIndex("myFav"));
						pubDate = cursor.getString(cursor.getColumnIndex("pubDate"));
						duration = cursor.getString(cursor.getColumnIndex("duration"));
						numLikes = cursor.getString(cursor.getColumnIndex("numLikes"));
						
						String genreStr = cursor.getString(cursor.getColumnIndex("genreIds"));
						// Every '#' is removed before the value is split on commas, so a stored
						// value such as "#3#,#7#" becomes "3,7" and then the ids {"3", "7"}. A
						// null genre column throws here, and that exception ends the loop.
						genreStr = genreStr.replace("#", "");

						// assign strings received to video item first.
						VideoItem newItem = new VideoItem();
						newItem.setTitle(title);
						newItem.setFirstReleaseDate(firstReleaseDate);
						newItem.setVideoId(videoId);
						newItem.setViewCount(viewCount);
						newItem.setRating(rating);
						newItem.setDirector(director);
						newItem.setActors(actor);
						newItem.setRtspUrl(rtspUrl);
						newItem.setMyFav(myFav);
						newItem.setPubDate(pubDate);
						newItem.setDuration(duration);
						newItem.setNumLikes(numLikes);
						
						//set genre by splitting the ids from the genre string
						newItem.setGenreId(genreStr.split(","));

						// add the video item in List
						videoList.add(newItem);
						
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				// Any exception stops reading at the current row. Rows already added stay in the
				// returned list, and the result is still null if the first row failed.
				MyLog.Log("parseFromCursor Exception: " + e.toString());
			}

		}

		return videoList;
	}
}
