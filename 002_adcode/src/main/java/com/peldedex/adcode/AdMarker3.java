package com.peldedex.adcode;

/**
 * 广告标记接口
 *
 */
public interface AdMarker3 {
}
