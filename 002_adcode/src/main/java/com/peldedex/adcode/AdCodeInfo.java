package com.peldedex.adcode;

/**
 * One entry of a plugin: the class the plugin calls under an entry key (value) and the plugin's version
 * (status) that the invokers compare against.
 */
public class AdCodeInfo {
    public String value;
    public int status;

    public AdCodeInfo(String value, int status) {
        this.value = value;
        this.status = status;
    }
}
