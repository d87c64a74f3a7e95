package com.torbedor.iReader.tools;

import com.alibaba.fastjson.JSON;

import java.util.List;

/** Reads JSON text into the app's objects (fastjson). */
public class JsonParser {

    /** The JSON array text as a list of clazz; throws on text that is no such array. */
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }
}
