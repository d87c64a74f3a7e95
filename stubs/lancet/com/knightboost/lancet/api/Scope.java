package com.knightboost.lancet.api;

/** Stand-in for the Lancet bytecode-weaving library's API (no weaving runs in this build). */
public enum Scope {
    SELF, DIRECT, ALL, LEAF
}
