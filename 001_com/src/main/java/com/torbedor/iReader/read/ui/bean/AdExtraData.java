/*
 * Holds ad targeting context as seven nullable strings: the reader's sex, a favourite book and its
 * name, and the current page's title, id, category and label. Instances are filled through the
 * six-argument constructor or the setters, with no validation and no defaults.
 */
package com.torbedor.iReader.read.ui.bean;

public class AdExtraData {
    private String mSex;
    private String mFavBook;
    private String mPageTitle;
    private String mPageContentId;
    private String mPageContentCategory;
    private String mPageContentLabel;
    /**
     * Neither constructor sets this field, so it stays null unless setFavBookName is called.
     */
    private String mFavBookName;

    /**
     * Leaves every field null; callers fill them through the setters.
     */
    public AdExtraData() {
    }

    /**
     * Arguments map one-to-one onto fields in declaration order; favBookName is not among them and
     * stays null.
     */
    public AdExtraData(String sex, String favBook, String pageTitle, String pageContentId, String pageContentCategory, String pageContentLabel) {
        this.mSex = sex;
        this.mFavBook = favBook;
        this.mPageTitle = pageTitle;
        this.mPageContentId = pageContentId;
        this.mPageContentCategory = pageContentCategory;
        this.mPageContentLabel = pageContentLabel;
    }

    public String getFavBook() {
        return this.mFavBook;
    }

    public String getFavBookName() {
        return this.mFavBookName;
    }

    public String getPageContentCategory() {
        return this.mPageContentCategory;
    }

    public String getPageContentId() {
        return this.mPageContentId;
    }

    public String getPageContentLabel() {
        return this.mPageContentLabel;
    }

    public String getPageTitle() {
        return this.mPageTitle;
    }

    public String getSex() {
        return this.mSex;
    }

    public void setFavBook(String favBook) {
        this.mFavBook = favBook;
    }

    public void setFavBookName(String favBookName) {
        this.mFavBookName = favBookName;
    }

    public void setPageContentCategory(String pageContentCategory) {
        this.mPageContentCategory = pageContentCategory;
    }

    public void setPageContentId(String pageContentId) {
        this.mPageContentId = pageContentId;
    }

    public void setPageContentLabel(String pageContentLabel) {
        this.mPageContentLabel = pageContentLabel;
    }

    public void setPageTitle(String pageTitle) {
        this.mPageTitle = pageTitle;
    }

    public void setSex(String sex) {
        this.mSex = sex;
    }

    public String toString() {
        // String concatenation prints an unset field as null inside the quotes, for example
        // sex='null', so the output cannot tell a null field from the literal text null.
        return "AdExtraData{sex='" + mSex + '\'' + ", favBook='" + mFavBook + '\'' + ", pageTitle='" + mPageTitle + '\'' + ", pageContentId='" + mPageContentId + '\'' + ", pageContentCategory='" + mPageContentCategory + '\'' + ", pageContentLabel='" + mPageContentLabel + '\'' + ", favBookName='" + mFavBookName + '\'' + '}';
    }
}
