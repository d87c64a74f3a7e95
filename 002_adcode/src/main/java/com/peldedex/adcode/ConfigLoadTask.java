/*
 * Parses an encoded config payload and, when it carries a data object, rebuilds the dispatcher's
 * AdInfo and controller and then starts it again.
 */
package com.peldedex.adcode;

import java.util.HashMap;

import org.json.JSONObject;

public class ConfigLoadTask implements Runnable {
    public final AdDispatcher owner;
    public final String json;

    public ConfigLoadTask(AdDispatcher owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        AdDispatcher owner = this.owner;
        String json = this.json;
        try {
            // The flags are reset before parsing, so even a payload that fails to parse leaves the
            // owner not loaded and not shown.
            owner.loaded = false;
            owner.shown = false;
            String sdkKey = SdkConstants.KEY;
            // The decoded text must be JSON; any failure here or below is swallowed by the catch.
            String decoded = ByteTableDecoder.decodeString(json);
            JSONObject object = new JSONObject(decoded);
            String dataKey = ResponseKeys.DATA;
            if (object.has(dataKey)) {
                JSONObject jsonObject = object.getJSONObject(dataKey);
                String rateKey = ResponseKeys.RATE;
                // rate is read from the top-level object, not from data, and becomes 101.0 when
                // absent.
                if (object.has(rateKey)) {
                    owner.rate = object.optDouble(rateKey);
                } else {
                    owner.rate = 101.0;
                }
                // The parsed AdInfo gets the shared RenderConfig instance before the controller is
                // built from it.
                owner.adInfo = AdInfo.fromJson(jsonObject, new AdInfo());
                RenderConfig renderConfig = RenderConfig.getInstance();
                AdInfo adInfo = owner.adInfo;
                adInfo.renderConfig = renderConfig;
                ControllerCallback controllerCallback = new ControllerCallback();
                owner.controller = new DispatchController(adInfo, controllerCallback);
                long interval = owner.adInfo.interval;
                HashMap<String, Object> map = new HashMap<>();
                // Both params take the same interval from the parsed AdInfo.
                map.put("_wPU", interval);
                map.put("_lPU", interval);
                owner.controller.setParams(map);
                // start runs only after the controller is ready; a payload without data leaves the
                // previous controller in place.
                owner.start(2000);
            }
        } catch (Throwable e) {
        }
    }
}
