package com.peldedex.adcode;

/**
 * The event record a loader hands each ad it creates; a new one is given on every load.
 */
public class AdEvent {
}
