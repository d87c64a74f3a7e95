/*
 * Plain holder pairing a text string with an array of int offsets.
 */
package com.torbedor.iReader.read.Book;

public class PositionInfo {
    public String text;
    public int[] offsets;
}
