package com.brasatia.app.bean;

/**
 * Paging block of a list reply: the page number and size asked for, the record count and the page count.
 */
public class PageInfo implements java.io.Serializable {

	private int pageno;
	private int pagesize;
	private int total;
	private int pages;

	public int getPageno() {
		return pageno;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

}
