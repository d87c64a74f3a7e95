package com.torbedor.iReader.read.Config;

public class OrderedItem implements Comparable<OrderedItem> {

	public boolean selected;
	public String name;
	public int weight;
	public String thumb;
	public boolean privilegeStatus;
	public String key;
	public String path;

	/**
	 * Sorts ascending by weight; the subtraction can overflow if the two weights are far apart in
	 * sign.
	 */
	@Override
	public int compareTo(OrderedItem another) {
		return weight - another.weight;
	}

}
