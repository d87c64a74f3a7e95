package com.torbedor.iReader.plugin;

/**
 * Flags shared by the app and its plugins about what is on screen, so that dialogs and guides don't stack.
 */
public class GlobalFieldRely {
    /** A global dialog (or a screen acting as one, like the splash ad) is showing. */
    public static volatile boolean isShowingGlobalDialog;
    public static volatile boolean isShowingFolderGuide;
    public static volatile boolean isShowShelfGuide;
    public static volatile boolean isShowShelfSync;
}
