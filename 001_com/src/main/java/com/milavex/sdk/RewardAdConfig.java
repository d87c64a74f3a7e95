package com.milavex.sdk;

import android.app.AlertDialog;
import android.content.Context;

import com.milavex.sdk.base.models.MilavexAdUnit;

import org.json.JSONObject;

/**
 * How a reward ad is shown: the CTA guide (1 shows it), the seconds before the end from which
 * the skip countdown shows, and the privacy dialog.
 */
public class RewardAdConfig {
    private final int ctaGuideType;
    private final int skipShowTime;
    private AlertDialog dialog;

    public RewardAdConfig(JSONObject json) {
        ctaGuideType = json == null ? 0 : json.optInt("cta_guide_type");
        skipShowTime = json == null ? 5 : json.optInt("skip_show_time", 5);
    }

    public int getCtaGuideType() {
        return ctaGuideType;
    }

    public int getSkipShowTime() {
        return skipShowTime;
    }

    public void prepareDialog(Context context, MilavexAdUnit adUnit, DialogManager.DialogListener listener) {
        dialog = DialogManager.createPrivacyDialog(context, adUnit.getPrivacyMap(), listener);
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
