package com.milavex.sdk.base.models.rtb;

/**
 * Which value of an ExtField is set.
 */
public class DataType {
    public static final int TYPE_INT = 1;
    public static final int TYPE_STRING = 2;
}
