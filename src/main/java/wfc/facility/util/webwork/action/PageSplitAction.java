package wfc.facility.util.webwork.action;

import java.util.ArrayList;

import com.opensymphony.xwork.ActionSupport;

/**
 * 描述：列表分页的WebWork Action基类。
 * 页码（pageNo，从1开始）与每页条数（pageSize）由请求参数传入，
 * splitPages(ArrayList)取出当前页的数据，并记下总条数、总页数供页面显示。
 */
public class PageSplitAction extends ActionSupport {

	/** 缺省每页条数 */
	public static final int DEFAULT_PAGE_SIZE = 15;

	/** 当前页码，从1开始 */
	private int pageNo = 1;

	/** 每页条数 */
	private int pageSize = DEFAULT_PAGE_SIZE;

	/** 总条数 */
	private int totalCount;

	/** 总页数 */
	private int pageCount;

	/** 当前页第一条记录的序号（从1开始，无数据时为0） */
	private int firstIndex;

	/** 当前页最后一条记录的序号 */
	private int lastIndex;

	/**
	 * 从全部数据中取出当前页的数据，同时计算总条数、总页数；
	 * 页码超出范围时取最近的有效页。
	 * @param list 全部数据，可为null
	 * @return 当前页的数据
	 */
	protected ArrayList splitPages(ArrayList list) {
		if (pageSize <= 0) {
			pageSize = DEFAULT_PAGE_SIZE;
		}
		totalCount = (list == null) ? 0 : list.size();
		pageCount = (totalCount + pageSize - 1) / pageSize;
		if (pageNo > pageCount) {
			pageNo = pageCount;
		}
		if (pageNo < 1) {
			pageNo = 1;
		}
		ArrayList page = new ArrayList();
		if (totalCount == 0) {
			firstIndex = 0;
			lastIndex = 0;
			return page;
		}
		int from = (pageNo - 1) * pageSize;
		int to = Math.min(from + pageSize, totalCount);
		page.addAll(list.subList(from, to));
		firstIndex = from + 1;
		lastIndex = to;
		return page;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getFirstIndex() {
		return firstIndex;
	}

	public int getLastIndex() {
		return lastIndex;
	}

	/** 是否有上一页 */
	public boolean isHasPrevious() {
		return pageNo > 1;
	}

	/** 是否有下一页 */
	public boolean isHasNext() {
		return pageNo < pageCount;
	}
}
