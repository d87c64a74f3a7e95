package com.peldedex.adcode;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ConfigLoader {
    public void loadConfig(Context context, String candidate2, final TypedMarker<ConfigCacheEntry> callback) {
        Map<String, Object> args = new HashMap<>();
        // The ABI is detected once and kept in a static field. Any library path containing "64"
        // counts as arm64.
        if (AdFlags.abi == null) {
            String libPath = context.getApplicationInfo().nativeLibraryDir;
            if (libPath.contains("arm64")
                    || libPath.contains("64")) {
                AdFlags.abi = "arm64-v8a";
            } else {
                AdFlags.abi = "armeabi-v7a";
            }
        }
        args.put("ft", AdFlags.abi);
        args.put("bt", "ps");
        ConfigRequestTask request = new ConfigRequestTask(context, candidate2, args);
        AdUtils.submitRequest(new ConfigLoadCallback(callback), request);
    }
}
