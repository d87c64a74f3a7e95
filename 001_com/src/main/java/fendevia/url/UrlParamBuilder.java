/*
 * Builds URL query strings. It joins chapter or program ids with commas, fills a parameter map
 * according to the type and subscribe flag, and hands the map to Util for encoding.
 */
package fendevia.url;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Map;

public class UrlParamBuilder {

    /**
     * Wraps one chapter id in a list and builds it as a non-subscribe request.
     */
    public static String buildSingleParams(int type, int bookId, int chapterId, int quality) {
        ArrayList<Integer> chapterIds = new ArrayList<>();
        chapterIds.add(chapterId);
        return buildParams(type, bookId, chapterIds, false, quality);
    }

    /**
     * @param type          类型，为 27 或 26 时追加对应字段
     * @param bookId        bookId
     * @param itemIds       list<chapterId>
     * @param isSubscribe   为 true 时只放入 programId
     * @param quality       type 为 26 时放入的 quality
     * @return 返回拼接好的参数
     */
    public static String buildParams(int type, int bookId, ArrayList<Integer> itemIds, boolean isSubscribe, int quality) {
        // Ids are joined without spaces or a trailing comma, so [12, 34, 56] becomes "12,34,56"
        // and an empty list gives an empty string.
        StringBuilder idsStr = new StringBuilder();
        int size = itemIds.size();
        for (int i = 0; i < size; i++) {
            idsStr.append(itemIds.get(i));
            if (i < size - 1) { // 不是最后一个，则在后面加上`,`
                idsStr.append(",");
            }
        }
        Map<String, String> params = new ArrayMap<>();
        if (isSubscribe) {
            params.put("programId", idsStr.toString());
        } else {
            // Types other than 27 and 26 add no fields here and only get the sign parameters and
            // programId.
            if (type == 27) {
                params.put("albumId", String.valueOf(bookId));
                params.put("programId", idsStr.toString());
                params.put("usrName", Account.getInstance().getUserName());
            } else if (type == 26) {
                params.put("bookId", String.valueOf(bookId));
                params.put("chapterId", idsStr.toString());
                params.put("usrName", Account.getInstance().getUserName());
                params.put("quality", String.valueOf(quality));
            }
            // Signing runs only on the non-subscribe path, after the type fields are in the map.
            AccountSigner.addSignParams(params);
        }
        // This put runs on every path, so the result always carries programId, even for type 26,
        // where the same ids also appear as chapterId.
        params.put("programId", idsStr.toString());

        return Util.getUrledParamStr(params);
    }

    /** The query string of params ("a=1&b=2", values url-encoded) without excludeKey and empty entries. */
    public static String build(Map<String, String> params, String excludeKey) {
        return Util.getUrledParamStr(params, excludeKey);
    }

    public static String toQueryString(Map<String, String> params, String excludeKey) {
        return build(params, excludeKey);
    }
}
