package com.torbedor.iReader.Platform.Collection.behavior;

/**
 * A block shown in an exposure event.
 */
public class ExposeBlock {
    public String id;
    public String name;
    public String type;
    public String pos;
}
