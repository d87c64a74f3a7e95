/* Stand-in for the ad SDK's clipboard module (com.galtedor.adsdk.extra, not in the project): only the members the project calls. */
package com.galtedor.adsdk.extra;

public enum ClipType {
    AD_TRIGGER
}
