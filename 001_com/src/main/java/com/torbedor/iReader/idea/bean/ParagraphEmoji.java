package com.torbedor.iReader.idea.bean;

/** One emoji offered on a paragraph, with how often it was left and whether the reader left it. */
public class ParagraphEmoji {
    public String id;
    public int num;
    public boolean selected;
}
