/*
 * Single-method callback through which a parsed JSON object is delivered.
 */
package com.torbedor.iReader.fileDownload;

import org.json.JSONObject;

public interface JsonResultCallback {

    void onResult(JSONObject json);
}
