package com.torbedor.iReader.module.proxy;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;

/**
 * The app's side of a module that may be missing (a plugin): commands go in a Bundle ("transact_command" and its
 * parameters) and the module answers with a Bundle, or later through the callback.
 */
public abstract class Proxy {
    public abstract Bundle transact(Bundle params, Callback callback);
}
