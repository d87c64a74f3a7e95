package com.torbedor.router.api;

/**
 * Told how a navigation went.
 */
public interface RouterCallback {
    void onFound(Postcard postcard);

    void onLost(Postcard postcard);
}
