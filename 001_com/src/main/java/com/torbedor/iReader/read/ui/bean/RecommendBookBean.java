package com.torbedor.iReader.read.ui.bean;

import java.util.ArrayList;

/**
 * The end-of-reading recommendations of a book.
 */
public class RecommendBookBean {
    public boolean isRecommend;
    public ArrayList<RecommendBookInfo> recommendList;
}
