package com.peldedex.adcode;

/**
 * A value holder whose reset sets state to 4.
 */
public class DefaultValueHolder<T> extends ValueHolderBase {

    @Override
    public void reset() {
        state = 4;
    }

    @Override
    public Object getValue() {
        // Returns value unchanged, including null.
        return value == null ? null : value;
    }
}
