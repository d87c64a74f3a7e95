package com.torbedor.iReader.module.proxy;

/**
 * The proxy of the ad module; the ad plugin provides it through ProxyFactory.
 */
public abstract class AdProxy extends Proxy {
}
