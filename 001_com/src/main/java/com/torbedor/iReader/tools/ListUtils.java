package com.torbedor.iReader.tools;

import java.util.Arrays;
import java.util.HashSet;

/** Small helpers for lists and sets. */
public class ListUtils {

    /** The items as a (changeable) set; null gives an empty set. */
    public static <T> HashSet<T> toHashSet(T[] items) {
        return items == null ? new HashSet<T>() : new HashSet<T>(Arrays.asList(items));
    }

    /** The items of all that are not in some (in all's order); a null some takes nothing away, a null all gives null. */
    public static <T> java.util.List<T> subtract(java.util.List<T> all, java.util.List<T> some) {
        if (all == null) return null;
        java.util.List<T> rest = new java.util.ArrayList<>(all);
        if (some != null) rest.removeAll(new HashSet<T>(some));
        return rest;
    }
}
