package com.torbedor.iReader.tools;

import java.util.Arrays;
import java.util.HashSet;

/** Small helpers for lists and sets. */
public class ListUtils {

    /** The items as a (changeable) set; null gives an empty set. */
    public static <T> HashSet<T> toHashSet(T[] items) {
        return items == null ? new HashSet<T>() : new HashSet<T>(Arrays.asList(items));
    }
}
