package com.selverix.youtube.videodownloader.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.MatrixCursor;

import com.selverix.youtube.videodownloader.myitems.VideoItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoItemParserTest
{
	/**
	 * The parser reads these column names, and row() gives its values in the same order.
	 */
	private static final String[] COLUMNS = {"title", "firstReleaseDate", "videoId", "viewCount", "rating",
			"director", "actor", "rtspUrl", "myFav", "pubDate", "duration", "numLikes", "genreIds"};

	/**
	 * Every text field carries the id, so a value copied from the wrong row would fail an assert;
	 * only genreIds comes from the caller.
	 */
	private static Object[] row(String id, String genreIds)
	{
		return new Object[] {"Title " + id, "2012", id, "100", "4.5", "Dir " + id, "Actor " + id,
				"rtsp://streams.example/" + id, "1", "2013-01-02", "215", "9", genreIds};
	}

	/**
	 * Two rows are parsed and every column of the first is checked against its getter.
	 */
	@Test
	public void rowsBecomeVideoItems()
	{
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		cursor.addRow(row("a1", "#3#,#7#"));
		cursor.addRow(row("b2", "#5#"));
		ArrayList<VideoItem> list = VideoItemParser.parseFromCursor(cursor);
		assertEquals(2, list.size());
		VideoItem first = list.get(0);
		assertEquals("Title a1", first.getTitle());
		assertEquals("2012", first.getFirstReleaseDate());
		assertEquals("a1", first.getVideoId());
		assertEquals("100", first.getViewCount());
		assertEquals("4.5", first.getRating());
		assertEquals("Dir a1", first.getDirector());
		assertEquals("Actor a1", first.getActors());
		assertEquals("rtsp://streams.example/a1", first.getRtspUrl());
		assertEquals("1", first.getMyFav());
		assertEquals("2013-01-02", first.getPubDate());
		assertEquals("215", first.getDuration());
		assertEquals("9", first.getNumLikes());
		// "#3#,#7#" becomes {"3", "7"}: commas split the entries and the # marks are dropped.
		assertArrayEquals(new String[] {"3", "7"}, first.getGenreId());
		assertEquals("b2", list.get(1).getVideoId());
		assertArrayEquals(new String[] {"5"}, list.get(1).getGenreId());
	}

	@Test
	public void emptyOrNullCursorGivesNull()
	{
		// A cursor that has columns but no rows gives null, just as a null cursor does, and not an
		// empty list.
		assertNull(VideoItemParser.parseFromCursor(new MatrixCursor(COLUMNS)));
		assertNull(VideoItemParser.parseFromCursor(null));
	}

	@Test
	public void nullGenreIdsKeepsOnlyTheRowsBeforeIt()
	{
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		cursor.addRow(row("a1", "#3#"));
		// The null genre ids in the middle row end the parse, so c3 is lost as well and only a1 is
		// kept.
		cursor.addRow(row("b2", null));
		cursor.addRow(row("c3", "#4#"));
		ArrayList<VideoItem> list = VideoItemParser.parseFromCursor(cursor);
		assertEquals(1, list.size());
		assertEquals("a1", list.get(0).getVideoId());
	}
}
