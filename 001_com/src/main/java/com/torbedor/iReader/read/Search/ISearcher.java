package com.torbedor.iReader.read.Search;

/**
 * Search in the open book: start and continue a search, move between the pages of its results,
 * and read how it went.
 */
public interface ISearcher {
    void searchFromCurrentPosition(String keywords, boolean isForward);

    void searchMore(String position, boolean isForward);

    boolean gotoNextPage();

    boolean gotoPrevPage();

    boolean isSearching();

    int getSearchFlag();

    SearchResultData getSearchResultData();

    void setSelectPosition(int pos);

    void setListener(Searcher.OnSearchListener listener);

    void reset();

    void exit();
}
