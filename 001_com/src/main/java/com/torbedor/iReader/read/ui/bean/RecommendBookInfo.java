package com.torbedor.iReader.read.ui.bean;

/**
 * A book recommended at the end of reading, and the coins reading it earns.
 */
public class RecommendBookInfo {
    private String id;
    private String bookName;
    private String picUrl;
    private String desc;
    private String url;
    private String recommend;
    private float bookRating;
    private int coinNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The book id is the recommendation's id. */
    public String getBookId() {
        return id;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public float getBookRating() {
        return bookRating;
    }

    public void setBookRating(float bookRating) {
        this.bookRating = bookRating;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }
}
