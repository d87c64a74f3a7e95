package com.torbedor.iReader.ui.window;

/** Told of the font controls of the reader's style windows. */
public interface ListenerFont {
    /** Opens the font settings. */
    void gotoSettings();

    /** A font was chosen (its path or id). */
    void onChangeFont(String font);

    void onChangeFontSize(int size);

    /** Opens the font screen to get more fonts. */
    void tryLoadFont();

    /** Switches vertical or horizontal text; false when the switch was refused. */
    boolean changeHVLayout(boolean vertical);

    /** Switches the text's script; false when the switch was refused. */
    boolean changeLanguage(boolean traditional);
}
