package com.torbedor.iReader.cartoon.download;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

/** The cartoon files kept on the device: a paint can be downloaded once its head (the list of its pictures) is. */
public class CartoonCacheManager {
    private static final CartoonCacheManager INSTANCE = new CartoonCacheManager();

    public static CartoonCacheManager getInstance() {
        return INSTANCE;
    }

    /** The kept head of the paint, "" when there is none. */
    public String getPaintHeadURL(String cartoonId, int paintId) {
        String path = PATH.getCartoonPaintHeadPath(cartoonId, String.valueOf(paintId));
        return FILE.isExist(path) ? path : "";
    }
}
