package com.peldedex.adcode;

/**
 * 标记接口
 *
 */
public interface MarkerInterface {
    // 空接口，用于标记和类型标识
}
