package com.torbedor.iReader.read.TtsNew.bean;

/**
 * What is being read aloud, kept so listening can resume: the book, its chapter and position.
 */
public class TTSSaveBean {
    private int bookID;
    private String filePath;
    private String bookCoverPath;
    private int curChapterIndex;
    private String curChapterName;
    private String curPositon;
    private boolean forbid;

    public int getBookID() {
        return bookID;
    }

    public void setBookID(int bookID) {
        this.bookID = bookID;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBookCoverPath() {
        return bookCoverPath;
    }

    public void setBookCoverPath(String bookCoverPath) {
        this.bookCoverPath = bookCoverPath;
    }

    public int getCurChapterIndex() {
        return curChapterIndex;
    }

    public void setCurChapterIndex(int curChapterIndex) {
        this.curChapterIndex = curChapterIndex;
    }

    public String getCurChapterName() {
        return curChapterName;
    }

    public void setCurChapterName(String curChapterName) {
        this.curChapterName = curChapterName;
    }

    public String getCurPositon() {
        return curPositon;
    }

    public void setCurPositon(String curPositon) {
        this.curPositon = curPositon;
    }

    public boolean isForbid() {
        return forbid;
    }

    public void setForbid(boolean forbid) {
        this.forbid = forbid;
    }
}
