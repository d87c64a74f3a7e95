/*
 * Value holder whose init sets state to 4 and whose createValue returns the stored data unchanged.
 */
package com.peldedex.adcode;

public class DefaultValueHolder<T> extends ValueHolderBase<T> {

    @Override
    public void init() {
        state = 4;
    }

    @Override
    public AdResult2<T> createValue() {
        return data == null ? null : data;
    }
}
