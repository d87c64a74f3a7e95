/*
 * Plain holder that fastjson fills from a recommended-book list response: a total count plus the
 * entries under "bookList", each with optional tags and an extension pair.
 */
package com.torbedor.iReader.read.task;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BookListData {
    public int total;
    @JSONField(name = "bookList") public List<BookItem2> books;


    public static class BookItem2 {

        @JSONField(name = "id") public int id;
        @JSONField(name = "name") public String name;
        @JSONField(name = "desc") public String desc;
        @JSONField(name = "pic") public String cover;
        @JSONField(name = "url") public String url;
        @JSONField(name = "bookSource") public String bookSource;
        @JSONField(name = "ext") public BookExt ext;
        @JSONField(name = "tagList") public List<String> tagList;


        public int position;
    }

    public static class BookExt{
        @JSONField(name = "a") public String label;
        @JSONField(name = "b") public String value;
    }
}
