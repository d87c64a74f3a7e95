package com.torbedor.iReader.read.ui.bean;

/**
 * A link to open after the reading record of the current book is saved.
 */
public class JumpWithRecordInfo {
    private final String url;

    public JumpWithRecordInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
