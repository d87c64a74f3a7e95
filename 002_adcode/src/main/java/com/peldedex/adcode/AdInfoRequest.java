/*
 * Builds a request whose URL is Constants.AD_INFO_URL. Its body is the JSON that
 * ViewUtils.buildRequestJson makes from the context, category and slot, wrapped by
 * buildRequestBody and written into the HttpValueHolder. The parsed result is the Listable's item
 * cast to String, or null when the result or its item is null.
 */
package com.peldedex.adcode;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

@RetainedType
public class AdInfoRequest extends BaseAdRequest<String> {
    public final int adType;
    public String sessionId;
    public final AdInfo slot;

    public AdInfoRequest(Context context, int adCategory, AdInfo adSlot, Map<String, Object> extraMap) {
        // The base gets two nulls; sourceId and sessionId are filled from the slot only when one
        // is given, otherwise they keep their defaults.
        super(context, null, null);
        this.adType = adCategory;
        this.slot = adSlot;
        AdInfo adData = this.slot;
        if (adData != null) {
            this.sourceId = adData.getSourceId();
            this.sessionId = this.slot.getUnitId();
        }
    }

    @Override
    public Object parseResponse(Object data) {
        Listable result = (Listable) data;
        if (result == null || result.item() == null) {
            return null;
        }
        return (String) result.item();
    }

    @Override
    public String getUrl() {
        return Constants.AD_INFO_URL;
    }

    @Override
    public void buildBody(ValueHolder holder) {
        JSONObject body = ViewUtils.buildRequestJson(this.context, this.adType, this.slot);
        // When the JSON builder returns null, the holder's body is left as it was.
        if (body != null) {
            ((HttpValueHolder) holder).body = buildRequestBody(body).toString();
        }
    }

    @Override
    public void onResponse(ValueHolder holder, Listable result) {
    }

    @Override
    public String getPostBody() {
        return null;
    }
}
