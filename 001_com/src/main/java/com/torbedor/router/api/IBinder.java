package com.torbedor.router.api;

/**
 * A module's route table (TorbedorRouterMapping_<module>): map() registers its routes with the Router.
 */
public interface IBinder {
    void map();
}
