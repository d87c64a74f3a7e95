/*
 * Holds the state of the book shown by the floating button as plain public fields, which
 * FloatWindowHelper fills in and hands to the floating views.
 */
package com.torbedor.iReader.read.TtsNew.floatView;

public class FloatBookInfo {
    /* 书籍ID */
    public int bookId;
    /* 书籍类型 */
    public int bookType;
    /* 播放状态 */
    public int playStatus = 0;
    /* 当前所在的页面 */
    public String page;
    /* 浮窗类型，1 和 2 为有声样式 */
    public int floatType;
    /* 书籍文件路径 */
    public String filePath;
    /* 当前书是否曝光过 */
    public boolean hasExposed;
    /* 当前书籍的名称 */
    public String bookName;

    /**
     * 判断当前是否为有声样式
     *
     * @return 是否为有声样式
     */
    public boolean isVoiceStyle() {
        // Only float types 1 and 2 count as the audio style. FloatWindowHelper sets type 3 when it
        // switches to a plain book, after which this returns false.
        return floatType == 1
                || floatType == 2;
    }

    @Override
    public String
    toString() {
        return "FloatBookInfo{" +
                "bookId=" + bookId +
                ", bookType=" + bookType +
                ", playStatus=" + playStatus +
                ", page='" + page + '\'' +
                ", floatType=" + floatType +
                ", filePath='" + filePath + '\'' +
                ", hasExposed=" + hasExposed +
                ", bookName='" + bookName + '\'' +
                '}';
    }
}
