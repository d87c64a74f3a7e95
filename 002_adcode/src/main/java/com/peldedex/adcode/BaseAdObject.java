package com.peldedex.adcode;

/**
 * Common base of the ad objects handed to the app (AdBase, BaseAdData2, AdDataBase).
 */
public abstract class BaseAdObject {
}
