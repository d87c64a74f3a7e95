/*
 * Holds one retention popup's settings as fastjson fills them, with each public field bound to a
 * JSON key of the same name through @JSONField. Fields are public and most also have a getter and
 * setter, so direct access and the accessors read and write the same value. Numeric fields left
 * out of the JSON keep their Java defaults, which is 0 except for internetType, whose initializer
 * makes it 1; references stay null.
 */
package com.torbedor.iReader.read.ui.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 挽留用户窗口的相关数据
 */
public class RetainUserBean {
    /**
     * Each annotation repeats the field's name as the JSON key, so a field can be renamed in Java
     * without changing the JSON it maps to, as long as the annotation keeps the old key.
     */
    @JSONField(name = "showLocation")
    public String showLocation;
    @JSONField(name = "startTime")
    public long startTime;
    @JSONField(name = "endTime")
    public long endTime;
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "showType")
    public int showType;

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Overrides the initial value of 1 set in the field declaration.
     */
    public void setInternetType(int internetType) {
        this.internetType = internetType;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getPics.
     */
    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public void setPopType(int popType) {
        this.popType = popType;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setShowLocation(String showLocation) {
        this.showLocation = showLocation;
    }

    public void setShowStr(String showStr) {
        this.showStr = showStr;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUniqueValue(String uniqueValue) {
        this.uniqueValue = uniqueValue;
    }

    /**
     * Starts at 1, so an object built by the no-argument constructor, or parsed from JSON without
     * this key, reports 1 rather than 0.
     */
    @JSONField(name = "internetType")
    public int internetType = 1;
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
    @JSONField(name = "displayName")
    public String displayName;
    @JSONField(name = "picUrl")
    public String picUrl;
    @JSONField(name = "popType")
    public int popType;
    /**
     * desc has no getter or setter; it is read and written only through the public field, and it
     * appears in toString.
     */
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "uniqueValue")
    public String uniqueValue;
    @JSONField(name = "encStr")
    public String encStr;//加密字段
    @JSONField(name = "bookId")
    public int bookId;
    @JSONField(name = "actionType")
    public int actionType;
    @JSONField(name = "bookName")
    public String bookName;
    @JSONField(name = "showStr")
    public String showStr;
    /**
     * windowType has a getter but no setter, so outside JSON parsing it is set through the public
     * field.
     */
    @JSONField(name = "windowType")
    public int windowType;
    @JSONField(name = "pics")
    public ArrayList<String> pics; //列表数据
    @JSONField(name = "rankType")
    public String rankType;
    @JSONField(name = "rewardType")
    public int rewardType;
    @JSONField(name = "rewardNum")
    public int rewardNum;

    public static final String WEEK = "week";
    public static final String MONTH = "month";

    public int getActionType() {
        return actionType;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEncStr() {
        return encStr;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public int getInternetType() {
        return internetType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Returns the stored list, which is null when the JSON had no pics key and setPics was never
     * called.
     */
    public ArrayList<String> getPics() {
        return pics;
    }

    public int getPopType() {
        return popType;
    }

    public String getRankType() {
        return rankType;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public int getRewardType() {
        return rewardType;
    }

    public String getShowLocation() {
        return showLocation;
    }

    public String getShowStr() {
        return showStr;
    }

    public int getShowType() {
        return showType;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUniqueValue() {
        return uniqueValue;
    }

    @Override
    public String toString() {
        // The labels for encStr, bookId, actionType and bookName carry an m prefix, so the log
        // text does not match the JSON keys for those four; every other label matches its field
        // name.
        return "RetainUserBean{" +
                "showLocation='" + showLocation + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", id=" + id +
                ", showType=" + showType +
                ", internetType=" + internetType +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", displayName='" + displayName + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", popType=" + popType +
                ", desc='" + desc + '\'' +
                ", uniqueValue='" + uniqueValue + '\'' +
                ", mEncStr='" + encStr + '\'' +
                ", mBookId=" + bookId +
                ", mActionType=" + actionType +
                ", mBookName='" + bookName + '\'' +
                ", showStr='" + showStr + '\'' +
                ", windowType=" + windowType +
                ", pics=" + pics +
                ", rankType='" + rankType + '\'' +
                ", rewardType=" + rewardType +
                ", rewardNum=" + rewardNum +
                '}';
    }

    public int getWindowType() {
        return windowType;
    }

    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_0 = 0;
    public static final int STATE_3 = 3;

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEncStr(String encStr) {
        this.encStr = encStr;
    }
}
