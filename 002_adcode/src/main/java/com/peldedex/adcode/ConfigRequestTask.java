package com.peldedex.adcode;

import android.content.Context;

import java.util.Map;

public class ConfigRequestTask extends BaseAdLoader2<String> {
    public ConfigRequestTask(Context context, Map<String, Object> params) {
        super(context, params);
    }

    @Override
    public String getPostBody() {
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.API_NAME_CONFIG;
    }

    @Override
    public void buildBody(ValueHolder holder) {
        long time = AdCacheUtil.getCacheTime(sourceId);
        if (params != null && time > 0) {
            params.put(EncodedKeys.CACHE_TIME, time);
        }
        String config = new ConfigFetcher(context,sourceId,true).fetch();
        String jsonObject = parseResponse(config).toString();
        ((HttpValueHolder) holder).body = jsonObject;
    }

    @Override
    public Object parseResponse(Object object) {
        Listable listable = (Listable) object;
        return null;
    }
}
