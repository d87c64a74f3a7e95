package com.peldedex.adcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The plugin's side of a host screen: the screen logic an AdDelegateWrapper hands the activity's lifecycle to.
 */
public interface AdDelegate2 {
    void setActivity(Activity activity);

    void onBeforeCreate(Bundle savedInstanceState, Intent intent);

    void onAfterCreate(Bundle savedInstanceState, Intent intent);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    boolean onBackPressed();
}
