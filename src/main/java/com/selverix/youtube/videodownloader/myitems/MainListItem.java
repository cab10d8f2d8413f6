/*
 * An immutable value of five strings set once in the constructor: an id, a display name, two feed
 * URLs for recently added and most popular videos, and img. Each getter returns its string
 * unchanged, and no setters exist.
 */
package com.selverix.youtube.videodownloader.myitems;

/** A category of the main list, with the feeds of its recent and most popular videos. */
public class MainListItem
{
	private final String id;
	private final String name;
	private final String urlRecentlyAdded;
	private final String urlMostPopular;
	private final String img;

	public MainListItem(String id, String name, String urlRecentlyAdded, String urlMostPopular, String img)
	{
		this.id = id;
		this.name = name;
		this.urlRecentlyAdded = urlRecentlyAdded;
		this.urlMostPopular = urlMostPopular;
		this.img = img;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getUrlRecentlyAdded()
	{
		return urlRecentlyAdded;
	}

	public String getUrlMostPopular()
	{
		return urlMostPopular;
	}

	public String getImg()
	{
		return img;
	}
}
