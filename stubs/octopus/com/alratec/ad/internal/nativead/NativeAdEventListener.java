/* Stand-in for the Octopus ad SDK (com.alratec.ad): only what the AnyThink adapters use. Loads answer on the main
   thread: an empty slot id fails with code 1, any other slot gets an ad priced 100 (fen). */
package com.alratec.ad.internal.nativead;

/** a: impression, b: click, c: dislike, d: render failed with a code. */
public interface NativeAdEventListener {
    void a();

    void b();

    void c();

    void d(int code);
}
