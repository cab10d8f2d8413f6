/*
 * An immutable holder of four strings fixed at construction, with one getter each; the count is
 * kept as text and never parsed as a number.
 */
package com.selverix.youtube.videodownloader.myitems;

/** A category of the category list. */
public class CategoryItem
{
	private final String id;
	private final String genreId;
	private final String name;
	private final String count;

	public CategoryItem(String id, String genreId, String name, String count)
	{
		this.id = id;
		this.genreId = genreId;
		this.name = name;
		this.count = count;
	}

	public String getId()
	{
		return id;
	}

	public String getGenreId()
	{
		return genreId;
	}

	public String getName()
	{
		return name;
	}

	public String getCount()
	{
		return count;
	}
}
