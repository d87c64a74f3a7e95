package com.torbedor.iReader.module.proxy;

/**
 * The proxy of the common module (dialog and bubble scheduling, network scenes); the module provides it through
 * ProxyFactory.
 */
public abstract class CommonProxy extends Proxy {
}
