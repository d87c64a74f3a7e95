package com.knightboost.lancet.api;

/**
 * Stand-in for the Lancet weaving library's "origin" calls: inside a woven hook they run the original method body.
 * No weaving runs in this build, so there is no original body: call() gives null and d() does nothing.
 */
public final class a_2 {
    private a_2() {
    }

    public static Object call() {
        return null;
    }

    public static void d() {
    }
}
