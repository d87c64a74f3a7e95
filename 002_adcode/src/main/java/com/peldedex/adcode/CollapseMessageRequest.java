/*
 * Request that posts a collapse message for one ad type id to AdConfigKeys.collapseMessagePath.
 * Its body is ConfigFetcher's JSON plus collapseMsg and an expire value of 5*60*60 = 18000.
 */
package com.peldedex.adcode;

import android.content.Context;

import org.json.JSONObject;

public class CollapseMessageRequest extends BaseAdLoader2<String> {
    public final String collapseMsg;

    public CollapseMessageRequest(Context context,String adTypeId,String collapseMsg) {
        super(context, adTypeId);
        this.collapseMsg = collapseMsg;
    }

    @Override
    public Object parseResponse(Object source) {
        // Any Listable response counts as success without its content being read; a source of
        // another type throws ClassCastException.
        Listable listable = (Listable) source;
       return "success";
    }

    @Override
    public String getUrl() {
        return AdConfigKeys.collapseMessagePath;
    }

    @Override
    public void buildBody(ValueHolder body2) {
        JSONObject body = null;
        try {
            body = new ConfigFetcher(context, sourceId, false).build();
            body.putOpt("collapseMsg",collapseMsg);
            body.putOpt(AdConstants.KEY_EXPIRE,5*60*60);
        } catch (Exception e) {
        }
        // If building the base JSON throws, no body is set; if a later putOpt throws, the JSON
        // built so far is still sent.
        if (body != null) {
            String rt = buildRequestBody(body).toString();
            ((HttpValueHolder) body2).body = rt;
        }
    }

    @Override
    public String getPostBody() {
        // The body is delivered through buildBody instead.
        return null;
    }
}
