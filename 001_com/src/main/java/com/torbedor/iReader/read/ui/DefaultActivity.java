/*
 * Plain activity that shows a fixed layout under a toolbar titled from the "title" intent extra,
 * with the base class's gesture handling turned off. On finish it always returns result code 8465
 * to the caller. Each lifecycle override wraps its super call in paired trace markers (true
 * before, false after), except onWindowFocusChanged, which sends only the start marker.
 */
package com.torbedor.iReader.read.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;

public class DefaultActivity extends ActivityBase {

    private String title;

    @Override
    public void assembleToolbar() {
        // Uses the title read in onCreate. If the extra was absent, the title is null.
        mToolbar.setTitle(title);
    }


    @Override
    public void finish() {
        // setResult comes before super.finish(), which hands the code 8465 to the caller.
        setResult(8465);
        super.finish();
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.DefaultActivity", "onCreate", true);
        // The title is read before super.onCreate, so it is already set if the base class builds
        // the toolbar during that call.
        title = getIntent().getStringExtra("title");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_activity);
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.DefaultActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.DefaultActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.DefaultActivity", "onRestart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.DefaultActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.DefaultActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.DefaultActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.DefaultActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.DefaultActivity", "onStart", false);
    }
}
