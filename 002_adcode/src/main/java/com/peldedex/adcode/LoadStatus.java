/*
 * Four load states, named wait, success, empty and next, with no behavior attached.
 */
package com.peldedex.adcode;

public enum LoadStatus {
    STATUS_WAIT,
    STATUS_SUCCESS,
    STATUS_EMPTY,
    STATUS_NEXT,
}
