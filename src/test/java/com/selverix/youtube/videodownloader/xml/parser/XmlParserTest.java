/*
 * Runs each XML parser on a named test file, which it reads through the application context, and
 * checks the items or table names it builds. It also checks the DOM helpers getValue and
 * getElementValue on an inline document. Missing files are checked too: they give empty lists, or
 * null for the table list.
 */
package com.selverix.youtube.videodownloader.xml.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selverix.youtube.videodownloader.myitems.CategoryItem;
import com.selverix.youtube.videodownloader.myitems.MainListItem;
import com.selverix.youtube.videodownloader.myitems.VideoItem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest
{
	/**
	 * The Robolectric application, through which the parsers open the files by name.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void mainListReadsCategoriesUntilOneLacksItsUrls()
	{
		// The test expects reading to stop at the first category that lacks its URLs, which leaves
		// two items.
		ArrayList<MainListItem> list = XmlParser.parseMainListXML("main_list.xml", context);
		assertEquals(2, list.size());
		MainListItem comedy = list.get(1);
		assertEquals("2", comedy.getId());
		assertEquals("Comedy", comedy.getName());
		assertEquals("http://feeds.example/comedy/recent", comedy.getUrlRecentlyAdded());
		assertEquals("http://feeds.example/comedy/popular", comedy.getUrlMostPopular());
		assertEquals("comedy.png", comedy.getImg());
	}

	@Test
	public void videoListReadsItemsWithCdataTitles()
	{
		ArrayList<VideoItem> list = XmlParser.parseVideoListXML("video_list.xml", context);
		assertEquals(2, list.size());
		VideoItem first = list.get(0);
		// The markup characters in this title come back literal, not escaped and not cut off.
		assertEquals("Rock & Roll <Live>", first.getTitle());
		assertEquals("abc123", first.getVideoId());
		assertEquals("rtsp://streams.example/abc123", first.getRtspUrl());
		assertEquals("Ann", first.getActors());
		assertArrayEquals(new String[] {"3", "7"}, first.getGenreId());
		// An item without a local path gives "", not null.
		assertEquals("", first.getLocalPath());
		assertEquals("Second", list.get(1).getTitle());
		assertEquals("/sdcard/videos/def456.mp4", list.get(1).getLocalPath());
		assertEquals("215", list.get(1).getDuration());
	}

	@Test
	public void categoryListReadsAttributes()
	{
		ArrayList<CategoryItem> list = XmlParser.parseCategoryListXML("category_list.xml", context);
		assertEquals(2, list.size());
		CategoryItem action = list.get(1);
		assertEquals("11", action.getId());
		// Here the genre id is a single string, unlike the array that VideoItem returns.
		assertEquals("7", action.getGenreId());
		assertEquals("Action", action.getName());
		assertEquals("5", action.getCount());
	}

	@Test
	public void tableListHasOneSlotPerCategory()
	{
		// Each category fills one slot, and one with no table name gets "" rather than being
		// dropped, so slot indexes match the category order.
		assertArrayEquals(new String[] {"drama_videos", ""}, XmlParser.getAllDBTableList("category_list.xml", context));
	}

	@Test
	public void missingFileGivesEmptyListsAndNullTables()
	{
		assertTrue(XmlParser.parseMainListXML("missing.xml", context).isEmpty());
		assertTrue(XmlParser.parseVideoListXML("missing.xml", context).isEmpty());
		assertTrue(XmlParser.parseCategoryListXML("missing.xml", context).isEmpty());
		// The list parsers give empty lists, but the table list is null, so a caller has to
		// null-check only this one.
		assertNull(XmlParser.getAllDBTableList("missing.xml", context));
	}

	@Test
	public void getValueTakesFirstTextOfFirstMatchAndEmptyOtherwise() throws Exception
	{
		// a holds a b, a second b follows at top level, c holds only CDATA, and d is empty.
		String xml = "<item><a><b>deep</b></a><b>second</b><c><![CDATA[cdata]]></c><d/></item>";
		Element item = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		// The match is the first b in document order across all descendants, so the b nested in a
		// wins over the later direct child.
		assertEquals("deep", XmlParser.getValue(item, "b"));
		// a's first child is an element, not text, so the result is "" and not the text nested
		// below it.
		assertEquals("", XmlParser.getValue(item, "a"));
		// Without coalescing, CDATA is not a text node.
		assertEquals("", XmlParser.getValue(item, "c"));
		// An empty element and an absent one both give "", and so does a null element passed to
		// getElementValue.
		assertEquals("", XmlParser.getValue(item, "d"));
		assertEquals("", XmlParser.getValue(item, "missing"));
		assertEquals("", XmlParser.getElementValue(null));
	}
}
