package com.torbedor.iReader.read.Config;

public class OrderedItem implements Comparable<OrderedItem> {

	public boolean selected;
	public String name;
	public int order;
	public String key;
	public String path;

	/**
	 * Sorts ascending by order; the subtraction can overflow if the two orders are far apart in
	 * sign.
	 */
	@Override
	public int compareTo(OrderedItem another) {
		return order - another.order;
	}

}
