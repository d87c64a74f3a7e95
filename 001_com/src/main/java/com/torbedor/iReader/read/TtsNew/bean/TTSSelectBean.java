package com.torbedor.iReader.read.TtsNew.bean;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A choice of a TTS picker (speed or timer): its label, its value, and the row views that show it.
 */
public class TTSSelectBean {
    public String content;
    public int duration;
    public TextView textView;
    public ImageView imageView;
}
