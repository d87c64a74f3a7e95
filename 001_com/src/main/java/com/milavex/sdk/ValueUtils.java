package com.milavex.sdk;

public class ValueUtils {
    public static int getOrDefault(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }
}
