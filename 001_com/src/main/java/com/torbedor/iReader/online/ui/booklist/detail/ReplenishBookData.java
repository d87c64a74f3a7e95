/*
 * Plain holder for a list of BeanReplenishBook2 entries with a page size and page number.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import java.util.ArrayList;

public class ReplenishBookData {
	public ArrayList<BeanReplenishBook2> books = new ArrayList<BeanReplenishBook2>();
	public int pageSize;
	public int pageNumber;
}
