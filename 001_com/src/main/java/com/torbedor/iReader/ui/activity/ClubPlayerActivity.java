package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.TtsNew.ui.fragment.TTSPlayerFragment;

/**
 * The listening screen: hosts TTSPlayerFragment for the book the intent names (the extras of
 * TTSEntryUtils.entryTTSPlayScreen); opened without extras (the notification) it shows the book
 * being read aloud.
 */
public class ClubPlayerActivity extends ActivityBase {

    private TTSPlayerFragment playerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        openPlayer(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getExtras() == null) {
            return;
        }
        if (playerFragment != null) {
            getCoverFragmentManager().finishFragment(playerFragment);
        }
        openPlayer(intent);
    }

    private void openPlayer(Intent intent) {
        playerFragment = new TTSPlayerFragment();
        playerFragment.setArguments(intent == null || intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras()));
        getCoverFragmentManager().startFragment(playerFragment);
    }
}
