package gov.util.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a query result. The page itself is the list of its rows, so it can be handed on
 * wherever a java.util.List is expected; the page figures come along with it.
 */
public class ResultPage extends ArrayList
{
	private int start;
	private int currentPageSize;
	private int totalSize;
	private int pageSize;

	/**
	 * @param start first row of the page (1-based; 0 when the result is not paged)
	 * @param currentPageSize number of rows on this page
	 * @param totalSize number of rows of the whole result
	 * @param pageSize rows per page asked for
	 * @param data the rows of this page; null gives an empty page
	 */
	public ResultPage(int start, int currentPageSize, int totalSize, int pageSize, List data)
	{
		super(data == null ? new ArrayList() : data);
		this.start = start;
		this.currentPageSize = currentPageSize;
		this.totalSize = totalSize;
		this.pageSize = pageSize;
	}

	public int getStart()
	{
		return start;
	}

	public int getCurrentPageSize()
	{
		return currentPageSize;
	}

	public int getTotalSize()
	{
		return totalSize;
	}

	public int getPageSize()
	{
		return pageSize;
	}
}
