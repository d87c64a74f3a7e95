package com.torbedor.iReader.read.Search;

/**
 * A place the search found: its start and end positions and the text around it.
 */
public class SearchItem {
    public String mSearchPositionS;
    public String mSearchPositionE;
    public String mSearchSummary;
}
