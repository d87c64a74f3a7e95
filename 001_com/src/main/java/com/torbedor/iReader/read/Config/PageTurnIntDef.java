/*
 * Page-turn mode values kept as int constants in a source-retained annotation, with 0 meaning no
 * mode set.
 */
package com.torbedor.iReader.read.Config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PageTurnIntDef {
    int PAGETURN_EFFECT_NULL = 0; // 不设置翻页模式
    int PAGETURN_EFFECT_PAGE = 1; // 翻页
    int PAGETURN_EFFECT_FULL = 2; // 整篇连贯
    int PAGETURN_EFFECT_SCROLL = 3; // 上下滑动
}
