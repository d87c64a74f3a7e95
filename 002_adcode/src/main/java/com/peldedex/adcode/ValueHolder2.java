/*
 * Interface for reading and replacing a single double value.
 */
package com.peldedex.adcode;

/**
 * 数值容器接口
 *
 */
public interface ValueHolder2 {
    double getValue();

    void setValue(double value);
}
