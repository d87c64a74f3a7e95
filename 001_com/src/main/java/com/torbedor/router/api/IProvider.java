package com.torbedor.router.api;

/**
 * A service class the router hands out by path (Router.addProvider / getProvider).
 */
public interface IProvider {
}
