/*
 * Lets a seek bar drive an indicator: read and set its visibility, set its text and position, and
 * read the width.
 */
package com.torbedor.iReader.read.TtsNew.listener;

public interface SeekBarStatusListener {
    
    int getSeekBarIndicatorVisibility();
    
    void setSeekBarIndicatorVisibility(int visibility);
    
    void setSeekBarIndicatorText(String string);

    void setSeekBarIndicatorLocation(float posX,float posY);

    int getWidth();
}
