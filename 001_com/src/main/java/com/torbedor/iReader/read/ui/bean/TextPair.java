/*
 * Two public String fields, both null until assigned, with no accessors or behaviour.
 */
package com.torbedor.iReader.read.ui.bean;

public class TextPair {
    public String firstText;
    public String secondText;

    public TextPair() {
    }
}
