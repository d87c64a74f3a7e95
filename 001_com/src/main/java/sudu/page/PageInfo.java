/*
 * Page descriptor copied field by field from a mutable source holder: page name, JSON data and
 * enabled flag.
 */
package sudu.page;

import org.json.JSONObject;

public class PageInfo {

    public String pageName;
    public JSONObject json;
    public boolean enabled;

    /**
     * The JSON reference is shared, so later edits to the source's object show here too.
     */
    public PageInfo(PageInfoSource builder) {
        this.pageName = builder.pageName;
        this.json = builder.json;
        this.enabled = builder.enabled;
    }

    public static final class PageInfoSource {
        public String pageName;
        public JSONObject json;
        public boolean enabled;
    }
}
