/*
 * Generic contract exposing a count, an item of type T and an index.
 */
package com.peldedex.adcode;

public interface Listable<T> {
    int count();
    T item();
    int index();
}
