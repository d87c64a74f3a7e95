package com.milavex.sdk.base.models.rtb;

import java.io.Serializable;

/**
 * A loosely typed value of a config or ad ext map.
 */
public class ExtField implements Serializable {
    private static final long serialVersionUID = 1L;
    /** DataType.TYPE_INT or TYPE_STRING. */
    public int data_type;
    public long int_val;
    public String str_val;
}
