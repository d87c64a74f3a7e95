package com.peldedex.adsdk.activity;

/**
 * Host screen of an ad's landing and detail page; the plugin's delegate runs it.
 */
public class AdDetailActivity extends ADActivity {
}
