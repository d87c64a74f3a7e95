/*
 * Holds one page of a book list read from the JSON fields list, total, page and totalPages, and
 * exposes it through the paging interface. hasMore compares the page number with totalPages, a
 * null list counts as empty, and getData returns the object itself.
 */
package com.torbedor.iReader.bookshelf.item;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import fendevia.paging.PagedData;

public class PagedBookList implements PagedData<PagedBookList> {


	@JSONField(name = "list")
	public List<BookListItem> list;
	@JSONField(name = "total")
	public int total;
	@JSONField(name = "page")
	public int page;
	@JSONField(name = "totalPages")
	public int totalPages;

	public void setPage(int page) {
		this.page = page;
	}


	@Override
	public boolean hasMore() {
		// With page 2 of 3 this returns true, and with page 3 of 3 it returns false; with both
		// left at 0 it reports no more pages.
		return page < totalPages;
	}

	/**
	 * 获取当前页大小
	 */
	public int getListSize() {
		return list == null ? 0 : list.size();
	}

	public List<BookListItem> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	public int getPage() {
		return page;
	}

	public int getTotalPages() {
		return totalPages;
	}


	@Override
	public boolean isEmpty() {
		return list == null || list.isEmpty();
	}

	/**
	 * serialize = false keeps this self-returning getter from being written out as a data
	 * property.
	 */
	@JSONField(serialize = false)
	@Override
	public PagedBookList getData() {
		return this;
	}

	public void setList(List<BookListItem> list) {
		this.list = list;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
}
