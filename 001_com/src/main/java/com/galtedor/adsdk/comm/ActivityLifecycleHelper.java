package com.galtedor.adsdk.comm;

/**
 * The helper for dialogs of the download flow: the same per-activity dispatch under the dialog callback's name.
 */
public class ActivityLifecycleHelper extends ActivityLifecycleHelper2 {

    public interface DialogCallback extends ActivityCallback {
    }
}
