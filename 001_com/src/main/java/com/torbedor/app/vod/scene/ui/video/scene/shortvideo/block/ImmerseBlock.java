package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block;

import com.torbedor.app.view.block.Block;

/** The play pages' immersive (clear screen) mode: on, the pages show the video alone. Shared by all play pages. */
public class ImmerseBlock extends Block {

    private static volatile boolean immerseActive;

    public static void setImmerseActive(boolean active) {
        immerseActive = active;
    }

    public static boolean isImmerseActive() {
        return immerseActive;
    }
}
