/*
 * Carries a page's fee state (asset and free flags, a fee unit, the reader's sex, and an optional
 * category and label) plus a static map from book key to chapter-end configuration.
 * setChapterEndConf stores the value both on the instance and in that map, so getCache sees it
 * from any code until removeCache deletes the key.
 */
package com.torbedor.iReader.read.ui.bean;

import java.util.HashMap;
import java.util.Map;

public class FeeInfo {
    /**
     * Static, so it is shared across every FeeInfo; entries stay until removeCache is called for
     * their key.
     */
    public static Map<String, String> cache = new HashMap();
    public boolean asset;
    public boolean free;
    public int feeUnit;
    public PageContent pageContent;
    public String sex;
    private String chapterEndConf;

    public static void removeCache(String bookKey) {
        cache.remove(bookKey);
    }

    public static String getCache(String bookKey) {
        // Returns null when nothing was stored for bookKey.
        return cache.get(bookKey);
    }

    public String getCategory() {
        PageContent pageContent = this.pageContent;
        // Yields an empty string when pageContent is null, but can still return null if
        // pageContent exists with no category set.
        return pageContent != null ? pageContent.getCategory() : "";
    }

    public String getLabel() {
        PageContent pageContent = this.pageContent;
        return pageContent != null ? pageContent.getLabel() : "";
    }

    public String getSex() {
        return this.sex;
    }

    public boolean isAsset() {
        return this.asset;
    }

    public void setChapterEndConf(String bookKey, String chapterEndConf) {
        this.chapterEndConf = chapterEndConf;
        // A second call with the same bookKey replaces the earlier cached value.
        cache.put(bookKey, chapterEndConf);
    }

    public String toString() {
        return "FeeInfo{mIsAsset=" + this.asset + ", mIsFree=" + this.free + ", mFeeUnit=" + this.feeUnit + ", mPageContent=" + this.pageContent + ", mSex='" + this.sex + '\'' + ", mChapterEndConf='" + this.chapterEndConf + '\'' + '}';
    }

    public static class PageContent {
        public String category;
        public String label;

        public PageContent() {
        }

        public PageContent(String category, String label) {
            this.category = category;
            this.label = label;
        }

        public String getCategory() {
            return this.category;
        }

        public String getLabel() {
            return this.label;
        }

        public String toString() {
            return "PageContent{mCategory='" + this.category + '\'' + ", mLabel='" + this.label + '\'' + '}';
        }
    }
}
