package com.peldedex.adsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.peldedex.adsdk.AdManagerProvider;
import com.peldedex.adsdk.starmsgapi.AdManager;

/**
 * The SDK's host screen: the plugin's delegate for the starting intent runs the screen, this activity hands it its
 * lifecycle. Without a delegate (the SDK not started, or an intent the plugin does not know) the screen closes.
 */
public class ADActivity extends Activity {
    public AdDelegate delegate;

    public AdDelegate resolveDelegate(Intent intent) {
        AdManager manager = AdManagerProvider.manager;
        if (manager instanceof AdManagerProvider.PluginAdManager) {
            try {
                return ((AdManagerProvider.PluginAdManager) manager).manager.getAdDelegate(intent);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        delegate = resolveDelegate(getIntent());
        if (delegate != null) {
            delegate.setActivity(this);
            delegate.onBeforeCreate(savedInstanceState, getIntent());
        }
        super.onCreate(savedInstanceState);
        if (delegate == null) {
            finish();
            return;
        }
        delegate.onAfterCreate(savedInstanceState, getIntent());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (delegate != null) {
            delegate.onRestart();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (delegate != null) {
            delegate.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (delegate != null) {
            delegate.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        if (delegate != null && delegate.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
