package com.peldedex.adsdk.activity;

/**
 * Host screen of the SDK's own reward videos; the plugin's delegate runs it.
 */
public class RewardVideoAdActivity extends ADActivity {
}
