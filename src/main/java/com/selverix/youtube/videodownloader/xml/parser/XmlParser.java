/*
 * Reads XML files bundled in the app's assets with a DOM parser and turns their elements into app
 * objects: main-list categories, video items, category items or an array of table names. Each
 * asset loader opens the named asset, parses it fully, closes the stream in a finally block, and
 * then walks every matching element in document order. Errors are printed and logged instead of
 * thrown, so these loaders return what they collected before the failure. getValue and
 * getElementValue pull the text out of a child element.
 */
package com.selverix.youtube.videodownloader.xml.parser;

import android.content.Context;
import android.content.res.AssetManager;

import com.selverix.youtube.videodownloader.constants.MyLog;
import com.selverix.youtube.videodownloader.myitems.CategoryItem;
import com.selverix.youtube.videodownloader.myitems.MainListItem;
import com.selverix.youtube.videodownloader.myitems.VideoItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser
{

	/**
	 * Each category element needs url_recently_added and url_most_popular children that hold text.
	 * If either child is absent, item(0) is null and the resulting exception ends the loop, so
	 * only the categories before it are returned.
	 */
	public static ArrayList<MainListItem> parseMainListXML(String fileName, Context context) {
		ArrayList<MainListItem> mainList = new ArrayList<MainListItem>();
		try {
			AssetManager am = context.getAssets();
			InputStream is = am.open(fileName);
	
			// Get the xml document
			DocumentBuilderFactory dbf =DocumentBuilderFactory.newInstance();
			DocumentBuilder db =dbf.newDocumentBuilder();
			Document doc;
			// The stream is closed even when parsing fails, so the asset is released before the
			// exception reaches the outer catch.
			try {
				doc =db.parse(is);
			} finally {
				is.close();
			}
			NodeList itemList =doc.getElementsByTagName("category");
			
			for(int i = 0; i<itemList.getLength(); i++)
			{
				Element element =(Element)itemList.item(i);
				// getAttribute yields an empty string for a missing attribute, so absent id, name
				// or img values are passed on as "" rather than null.
				String id = element.getAttribute("id");
				String name = element.getAttribute("name");
				String img = element.getAttribute("img");
				Element recentEle = (Element)element.getElementsByTagName("url_recently_added").item(0);
				String urlRecentlyAdded = recentEle.getFirstChild().getNodeValue();
				Element popularEle = (Element)element.getElementsByTagName("url_most_popular").item(0);
				String urlMostPopular= popularEle.getFirstChild().getNodeValue();
				
				MainListItem newItem = new MainListItem(id, name, urlRecentlyAdded, urlMostPopular, img);
				mainList.add(newItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.Log("rparseMainListXML:Exception->"+e.toString());
		}
		return mainList;
	}
	
	/**
	 * readVideoItems fills this list in place, so items added before an exception are kept in the
	 * returned list.
	 */
	public static ArrayList<VideoItem> parseVideoListXML(String fileName, Context context) {
		// Create an array list as we don't know how many items will be there.
		ArrayList<VideoItem> videoList = new ArrayList<VideoItem>();
	
		try {
			AssetManager am = context.getAssets();
			InputStream is = am.open(fileName);
			try {
				readVideoItems(is, videoList);
			} finally {
				is.close();
			}
		}catch (Exception e) {
			e.printStackTrace();
			MyLog.Log("parseVideoListXML:Exception->"+e.toString());
		}
		return videoList;
	}
	
	/**
	 * Adds a VideoItem for each item element of the stream to videoList, in document order.
	 */
	public static void readVideoItems(InputStream is, ArrayList<VideoItem> videoList) throws Exception {
		// Get the xml document
		DocumentBuilderFactory dbf =DocumentBuilderFactory.newInstance();
		// merge CDATA sections into the surrounding text nodes
		dbf.setCoalescing(true);
		DocumentBuilder db =dbf.newDocumentBuilder();
		Document doc =db.parse(is);

		// Get list of all item tags in document
		NodeList itemList =doc.getElementsByTagName("item");
		
		for(int i = 0; i<itemList.getLength(); i++)
		{
			VideoItem newItem = new VideoItem(itemList.item(i));
			videoList.add(newItem);
		}
	}
	
	/**
	 * Missing id, genreId, name or count attributes become empty strings, and count is kept as
	 * text rather than converted to a number.
	 */
	public static ArrayList<CategoryItem> parseCategoryListXML(String fileName, Context context) {
		ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();
		
		try {
			AssetManager am = context.getAssets();
			InputStream is = am.open(fileName);
			
			// Get the xml document
			DocumentBuilderFactory dbf =DocumentBuilderFactory.newInstance();
			DocumentBuilder db =dbf.newDocumentBuilder();
			Document doc;
			try {
				doc =db.parse(is);
			} finally {
				is.close();
			}
			NodeList itemList =doc.getElementsByTagName("category");
			for(int i = 0; i<itemList.getLength(); i++)
			{
				Element element =(Element)itemList.item(i);
				String id = element.getAttribute("id");
				String genreId = element.getAttribute("genreId");
				String name = element.getAttribute("name");
				String count = element.getAttribute("count");
				CategoryItem newItem = new CategoryItem(id, genreId, name, count);
				categoryList.add(newItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.Log("parseCategoryListXML :Exception->"+e.toString());
		}
		return categoryList;
	}
	
	/**
	 * Returns the tableName attribute of each category element, in document order. The result is
	 * null when opening or parsing the asset fails, because the array is created only after
	 * parsing succeeds.
	 */
	public static String[] getAllDBTableList(String fileName, Context context) {
		String[] tableNames = null;
		try {
			AssetManager am = context.getAssets();
			InputStream is = am.open(fileName);
	
			// Get the xml document
			DocumentBuilderFactory dbf =DocumentBuilderFactory.newInstance();
			DocumentBuilder db =dbf.newDocumentBuilder();
			Document doc;
			try {
				doc =db.parse(is);
			} finally {
				is.close();
			}
			NodeList itemList =doc.getElementsByTagName("category");
			
			tableNames = new String[itemList.getLength()];
			for(int i = 0; i<itemList.getLength(); i++)
			{
				Element element =(Element)itemList.item(i);
				String tableName = element.getAttribute("tableName");
				tableNames[i] = tableName;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.Log("getAllDBTableList:Exception->"+e.toString());
		}
		return tableNames;
	}
	
	/**
	 * Uses the first descendant of item with the given tag, at any depth, and returns its text, or
	 * "" when there is no such element.
	 */
	public static String getValue(Element item, String str) {
		return getElementValue(item.getElementsByTagName(str).item(0));
	}
	
	public static final String getElementValue(Node elem) {
		if (elem != null) {
			// normalize merges adjacent text nodes, so the first text child holds the whole
			// leading run of text rather than a fragment of it.
			elem.normalize();
			Node child;
			if (elem.hasChildNodes()) {
				for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
					// Only TEXT_NODE children count. A CDATA section is a different node type, so
					// its text is returned only when the parser coalesced it into text, as
					// readVideoItems sets up. For <t>Hi<b/>there</t> the result is "Hi".
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}
}
