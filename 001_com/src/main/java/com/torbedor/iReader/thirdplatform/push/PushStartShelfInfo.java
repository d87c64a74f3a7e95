/*
 * Serializable holder for a start request: an int type, an auto flag defaulting to 0 and a list of
 * PushBookInfo, with the START_ int codes declared alongside.
 */
package com.torbedor.iReader.thirdplatform.push;

import java.io.Serializable;
import java.util.ArrayList;

public class PushStartShelfInfo implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -8681903838482349235L;
    public int mType;
    public int mAuto = 0;

    public static final int START_PLUGIN = 5;
    public static final int START_YUELI = 6;// 阅历
    public static final int START_LBS = 7;//发现附近书籍
    public static final int START_SCAN = 8;//扫描图书
    public static final int START_SHELF = 1;//跳到书架
    public static final int START_CLOUD = 9;
    public static final int START_SHELF_CHECKSOFTUPDATE = 2;// 检测更新
    public static final int START_SHELF_CHECKBOOKUPDATE = 3;// 检测有没有更新
    public static final int START_SHELF_ADDBOOK = 4;// 加载书籍

    public ArrayList<PushBookInfo> mPushBookInfos;

    public PushStartShelfInfo() {

    }
}
