package com.peldedex.adcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;

/**
 * The own ads' landing page (AdDetailActivity, opened by AdUtils.openUrl on a click): the page's url in an AdWebView,
 * which, with the click's check on, takes the links that hold one of its check codes (AdWebView.isUrlAllowed).
 */
public class LandingPageDelegate implements AdDelegate2 {
    public Activity activity;
    public AdWebView webView;

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState, Intent intent) {
        String url = intent.getStringExtra("url");
        JSONArray codes = null;
        try {
            String list = intent.getStringExtra("checkCodes");
            codes = TextUtils.isEmpty(list) ? null : new JSONArray(list);
        } catch (Exception ignored) {
        }
        webView = new AdWebView(activity, AdSdkState.getAppId(), null, null, null, url,
                intent.getBooleanExtra("check", false), codes, null);
        activity.setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
