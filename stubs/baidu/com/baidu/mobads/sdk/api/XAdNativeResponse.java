/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): only the members the project calls. */
package com.baidu.mobads.sdk.api;

/** The native response a portrait video load gives. */
public class XAdNativeResponse extends NativeResponse {
    public XAdNativeResponse(String adPlaceId) {
        super(adPlaceId);
    }

    @Override
    public MaterialType getMaterialType() {
        return MaterialType.VIDEO;
    }
}
