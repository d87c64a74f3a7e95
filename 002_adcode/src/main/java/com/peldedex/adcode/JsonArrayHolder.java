/*
 * Lazily created shared holder for one public JSONArray. getInstance uses double-checked locking,
 * and jsonArray starts null.
 */
package com.peldedex.adcode;

import org.json.JSONArray;

public class JsonArrayHolder {
    public static JsonArrayHolder instance;

    public static JsonArrayHolder getInstance(){
        if(instance == null){
            synchronized (JsonArrayHolder.class){
                if(instance == null) instance = new JsonArrayHolder();
            }
        }
        return instance;
    }

    public JSONArray jsonArray;
}
