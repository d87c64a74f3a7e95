package com.torbedor.iReader.theme;

/** The app's current theme as code reads it: its colours, and the name of the built-in skin. */
public interface ITheme {
    /** The reader skin in use when no downloaded skin is chosen. */
    String DEFAULT_SKIN_NAME = "default";

    /** The colour a colour resource has in the current theme. */
    int loadColor(int colorResId);
}
