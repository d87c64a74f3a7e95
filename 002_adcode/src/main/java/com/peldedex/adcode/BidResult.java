/*
 * Holds a timestamp and a JSON array of bid items that can be joined into one comma-separated
 * string.
 */
package com.peldedex.adcode;

import org.json.JSONArray;

public class BidResult {


    public long timestamp;
    public JSONArray items;

    /**
     * Returns null for a missing or empty array or on any JSON error. For items [12, "a", 3] it
     * builds "12,a,3", with no comma after the last item.
     */
    public String joinItems() {
        if (items == null || items.length() <= 0){
            return null;
        }
        try {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < items.length(); i++) {
                Object o  = items.get(i);
                buffer.append(o);
                if (i < items.length() -1){
                    buffer.append(",");
                }
            }
            if (buffer.length() > 0){
                return buffer.toString();
            }
        }catch (Exception ignored){
        }
        return null;
    }


    @Override
    public String toString() {
        // Keeps Object's default text; neither items nor timestamp is included.
        return super.toString();
    }
}
