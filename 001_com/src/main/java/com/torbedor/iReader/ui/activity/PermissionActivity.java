package com.torbedor.iReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;

import sudu.util.PermissionUtils;

/**
 * A see-through screen that asks the system for the permissions PermissionUtils.requestPermissions hands it and gives
 * the answer back under the request's key; it closes once the answer is in.
 */
public class PermissionActivity extends Activity {
    public static final String EXTRA_KEY = "permission_key";
    public static final String EXTRA_REQUEST_CODE = "permission_request_code";
    public static final String EXTRA_PERMISSIONS = "permissions";

    private int key = -1;
    private boolean answered;

    /** key finds the waiting callback in PermissionUtils; requestCode is the caller's own code. */
    public static void startRequest(int key, int requestCode, String[] permissions) {
        Intent intent = new Intent(APP.getAppContext(), PermissionActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        APP.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getIntExtra(EXTRA_KEY, -1);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (savedInstanceState == null && permissions != null && permissions.length > 0) {
            requestPermissions(permissions, key);
        } else if (savedInstanceState == null) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        answered = true;
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // closed without an answer: the request will never deliver one
        if (!answered && isFinishing()) {
            PermissionUtils.removePendingCallback(key);
        }
    }
}
