package urlrewrite;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rewrites request addresses by prefix rules (e.g. to move a host), applied before each request and page load.
 */
public class UrlRewriter {
    private static final UrlRewriter sInstance = new UrlRewriter();
    private final Map<String, String> mRules = new LinkedHashMap<>();

    public static UrlRewriter getInstance() {
        return sInstance;
    }

    /** Addresses starting with from start with to instead. */
    public synchronized void addRule(String from, String to) {
        mRules.put(from, to);
    }

    public synchronized String rewrite(String url) {
        if (url == null) return null;
        for (Map.Entry<String, String> rule : mRules.entrySet()) {
            if (url.startsWith(rule.getKey())) {
                return rule.getValue() + url.substring(rule.getKey().length());
            }
        }
        return url;
    }

    public String rewriteUrl(String url) {
        return rewrite(url);
    }
}
