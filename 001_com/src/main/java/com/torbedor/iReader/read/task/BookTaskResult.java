/*
 * Holds the body of the finished-reading book list response, mapped by fastjson through the JSON
 * names in the annotations: a total count and books, each with link, cover, tags, source and a
 * label/value extra.
 */
package com.torbedor.iReader.read.task;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BookTaskResult {

    public static class TaskExt {
        @JSONField(name = "a")
        public String label;
        @JSONField(name = "b")
        public String value;
    }

    public static class BookItem {
        @JSONField(name = "id")
        public int bookId;
        @JSONField(name = "name")
        public String bookName;
        @JSONField(name = "url")
        public String linkUrl;
        @JSONField(name = "pic")
        public String coverUrl;
        @JSONField(name = "desc")
        public String description;
        @JSONField(name = "tagList")
        public List<String> tags;

        @JSONField(name = "bookSource")
        public String bookSource;
        @JSONField(name = "ext")
        public TaskExt extra;

        /**
         * sortIndex has no JSONField, so fastjson can only fill it from a field with that exact
         * name.
         */
        public int sortIndex;
    }


    public int total;
    @JSONField(name = "bookList")
    public List<BookItem> bookList;

}
