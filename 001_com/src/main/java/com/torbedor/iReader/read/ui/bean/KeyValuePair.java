/*
 * A mutable String key and value pair, exposed both as public fields and through accessors; both
 * start null.
 */
package com.torbedor.iReader.read.ui.bean;

public class KeyValuePair {
    public String key;
    public String value;

    public KeyValuePair() {
    }
    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
