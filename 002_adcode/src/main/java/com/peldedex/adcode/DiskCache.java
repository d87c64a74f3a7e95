package com.peldedex.adcode;

/**
 * The shared AdTag the ServiceLocator hands out.
 */
public class DiskCache implements AdTag {
}
