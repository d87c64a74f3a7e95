/*
 * Describes one bookshelf entry; JSON output carries only the type and the name, under "type" and
 * "name", while the id, order fields and pinyin are skipped.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;

public class ShelfBookInfo {

    @JSONField(name = "type")
    public int shelfItemType;
    @JSONField(serialize = false)
    public int shelfItemId;

    @JSONField(name = "name")
    public String shelfItemClass;
    @JSONField(serialize = false)
    public String pinyin;
    @JSONField(serialize = false)
    public int shelfItemOrder;
    @JSONField(serialize = false)
    public int shelfItemOrderInFolder;

    // 按名称懒加载拼音
    public String getPinyin() {
        // An empty result from getPinYin is not kept, so it is computed again on the next call.
        if (TextUtils.isEmpty(pinyin)) {
            pinyin = SearchLocalBookUtil.getPinYin(shelfItemClass);
        }
        return pinyin;
    }

}
