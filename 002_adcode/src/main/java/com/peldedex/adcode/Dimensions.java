/*
 * Mutable width and height pair with a name.
 */
package com.peldedex.adcode;

public class Dimensions {
	public int height;
	public int width;

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public String name;
}
