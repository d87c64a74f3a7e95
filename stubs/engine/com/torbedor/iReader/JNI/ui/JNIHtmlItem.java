package com.torbedor.iReader.JNI.ui;

/**
 * Stand-in for the native layout engine: an HTML page (fee, ad or patch page) the engine shows in
 * place of book text.
 */
public class JNIHtmlItem {
    public String mHtmlPath;
    public String mHtmlData;

    public JNIHtmlItem() {
    }

    public JNIHtmlItem(String htmlPath, String htmlData) {
        mHtmlPath = htmlPath;
        mHtmlData = htmlData;
    }
}
