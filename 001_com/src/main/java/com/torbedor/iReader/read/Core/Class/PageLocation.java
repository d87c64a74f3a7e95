package com.torbedor.iReader.read.Core.Class;

/**
 * Where a web-like (CHM) page was left: its url and scroll offsets.
 */
public class PageLocation {
    public String url;
    public String offsetX;
    public String offsetY;
}
