/*
 * Holds one video's fields as plain strings, filled either through the setters or all at once from
 * an XML item element, where each field is read by XmlParser.getValue under its own tag name.
 * localPath has a getter but no setter, so only the element constructor sets it; genreId is the
 * one field kept as an array.
 */
package com.selverix.youtube.videodownloader.myitems;

import com.selverix.youtube.videodownloader.xml.parser.XmlParser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** One video: what the feeds and the database hold for it, and where it was saved, if it was. */
public class VideoItem
{
	private String title;
	private String firstReleaseDate;
	private String videoId;
	private String viewCount;
	private String rating;
	private String director;
	private String actors;
	private String rtspUrl;
	private String myFav;
	private String pubDate;
	private String duration;
	private String numLikes;
	/**
	 * Genre ids with their # markers stripped, split on commas by the element constructor.
	 */
	private String[] genreId;
	private String localPath;

	/**
	 * Leaves every field null until the setters fill it.
	 */
	public VideoItem()
	{
	}

	/**
	 * Reads an item element whose children carry the fields under the same names, and localPath
	 * where the video was downloaded. genreIds holds ids such as "#3#,#7#".
	 */
	public VideoItem(Node node)
	{
		// The cast assumes the node is an element; any other node type throws ClassCastException
		// here.
		Element item = (Element) node;
		title = XmlParser.getValue(item, "title");
		firstReleaseDate = XmlParser.getValue(item, "firstReleaseDate");
		videoId = XmlParser.getValue(item, "videoId");
		viewCount = XmlParser.getValue(item, "viewCount");
		rating = XmlParser.getValue(item, "rating");
		director = XmlParser.getValue(item, "director");
		actors = XmlParser.getValue(item, "actors");
		rtspUrl = XmlParser.getValue(item, "rtspUrl");
		myFav = XmlParser.getValue(item, "myFav");
		pubDate = XmlParser.getValue(item, "pubDate");
		duration = XmlParser.getValue(item, "duration");
		numLikes = XmlParser.getValue(item, "numLikes");
		// Example: "#3#,#7#" loses every # to become "3,7", which splits into {"3", "7"}. An empty
		// value gives the one-element array {""}, not an empty array.
		genreId = XmlParser.getValue(item, "genreIds").replace("#", "").split(",");
		localPath = XmlParser.getValue(item, "localPath");
	}

	public String getTitle()
	{
		return title;
	}

	public String getFirstReleaseDate()
	{
		return firstReleaseDate;
	}

	public String getVideoId()
	{
		return videoId;
	}

	public String getViewCount()
	{
		return viewCount;
	}

	public String getRating()
	{
		return rating;
	}

	public String getDirector()
	{
		return director;
	}

	public String getActors()
	{
		return actors;
	}

	public String getRtspUrl()
	{
		return rtspUrl;
	}

	public String getMyFav()
	{
		return myFav;
	}

	public String getPubDate()
	{
		return pubDate;
	}

	public String getDuration()
	{
		return duration;
	}

	public String getNumLikes()
	{
		return numLikes;
	}

	/**
	 * Returns the array itself, so changes the caller makes to it show in this item.
	 */
	public String[] getGenreId()
	{
		return genreId;
	}

	public String getLocalPath()
	{
		return localPath;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setFirstReleaseDate(String firstReleaseDate)
	{
		this.firstReleaseDate = firstReleaseDate;
	}

	public void setVideoId(String videoId)
	{
		this.videoId = videoId;
	}

	public void setViewCount(String viewCount)
	{
		this.viewCount = viewCount;
	}

	public void setRating(String rating)
	{
		this.rating = rating;
	}

	public void setDirector(String director)
	{
		this.director = director;
	}

	public void setActors(String actors)
	{
		this.actors = actors;
	}

	public void setRtspUrl(String rtspUrl)
	{
		this.rtspUrl = rtspUrl;
	}

	public void setMyFav(String myFav)
	{
		this.myFav = myFav;
	}

	public void setPubDate(String pubDate)
	{
		this.pubDate = pubDate;
	}

	public void setDuration(String duration)
	{
		this.duration = duration;
	}

	public void setNumLikes(String numLikes)
	{
		this.numLikes = numLikes;
	}

	/**
	 * Stores the given array as is; later changes the caller makes to it show in this item.
	 */
	public void setGenreId(String[] genreId)
	{
		this.genreId = genreId;
	}
}
