/*
 * Fetches the plugin list from Constants.pluginListUrl with no post body. It turns the response's
 * string item, a JSON array, into a list of PluginHandle objects.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AdListLoader extends BaseAdLoader2<List<PluginHandle>> {
    public AdListLoader(Context context, Map<String, Object> params) {
        super(context, params);
    }

    @Override
    public String getPostBody() {
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.pluginListUrl;
    }

    @Override
    public Object parseResponse(Object from) {
        Listable response = (Listable)from;
        // A missing response or item yields null. So do an empty string, an empty array and any
        // parse error in the loop.
        if(response == null || response.item() == null){
            return null;
        }
        String payload = (String)response.item();
        if(!TextUtils.isEmpty(payload)){
            try{
                JSONArray ja = new JSONArray(payload);
                if(ja.length() > 0) {
                    ArrayList list = new ArrayList();
                    for(int i = 0; i < ja.length(); i++){
                        // Entries that PluginHandle.parse returns null for are skipped, so three
                        // entries with one bad one give a list of two. If every entry is skipped,
                        // an empty list comes back, not null.
                        PluginHandle handle = PluginHandle.parse(ja.getJSONObject(i));
                        if(handle != null){
                            list.add(handle);
                        }
                    }
                    return list;
                }
            }catch (Exception e){}
        }
        return null;
    }
}
