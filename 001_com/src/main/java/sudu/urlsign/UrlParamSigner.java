package sudu.urlsign;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

/** Signs request parameters and gives them as the sorted query string that goes after a URL. */
public final class UrlParamSigner {
    private UrlParamSigner() {
    }

    /**
     * Adds the user (under userKey when it is not set yet), the time and the signature over the sorted
     * parameters, then joins them sorted by key, e.g. "bid=1&sign=...&timestamp=...&usr=...".
     */
    public static String signParams(Map<String, String> params, String userKey) {
        if (!params.containsKey(userKey)) {
            params.put(userKey, PluginRely.getUserName());
        }
        PluginRely.addSignParam(params);
        return Util.getSortedParamStr(params);
    }
}
