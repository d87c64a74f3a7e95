/*
 * Callback for shelf item actions, plus the normal and edit mode values.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.view.View;

public interface ShelfItemListener {
    /**
     * 普通模式
     */
    int MODE_NORMAL = 0;

    /**
     * 编辑模式
     */
    int MODE_EDIT = 1;

    /**
     * 处理书架上的item事件
     */
    void onItemAction(View view, int position);

}
