/*
 * Holds one ad result with its priority, either as a typed data payload or as a width, height and
 * URL; hasData is true only when a payload is set.
 */
package com.peldedex.adcode;

/**
 * 广告结果封装
 */
public class AdResult2<T> {

    public int priority;
    public int width;
    public int height;
    public String url;

    public T data;

    public boolean hasData() {
        return data != null;
    }

    public AdResult2(int p, T data) {
        priority = p;
        this.data = data;
    }

    public AdResult2(int p, int w, int h, String u) {
        priority = p;
        width = w;
        height = h;
        url = u;
    }
}
