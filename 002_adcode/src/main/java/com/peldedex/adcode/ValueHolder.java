package com.peldedex.adcode;

public interface ValueHolder {
    class Value {
        public int value;
    }
}
