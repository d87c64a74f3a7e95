package fendevia.magazine;

import com.torbedor.iReader.DB.SPHelper;

/** Where magazine updates are fetched: the base URL the server config stored, empty when none is stored. */
public final class BookshelfBookItem {
    public static final String KEY_MAGAZINE_BASE_URL = "magazine_base_url";

    private BookshelfBookItem() {
    }

    public static String getBaseUrl() {
        return SPHelper.getInstance().getString(KEY_MAGAZINE_BASE_URL, "");
    }
}
