/*
 * Plain public-field holder pairing raw data bytes with the details that describe them.
 */
package com.peldedex.adcode;

public class AdListener3
{
	public byte[] data;
	public String mimeType;
	public String url;

	public int size;
	public String fileName;
}
