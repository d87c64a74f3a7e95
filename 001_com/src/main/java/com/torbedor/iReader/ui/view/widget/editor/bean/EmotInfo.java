package com.torbedor.iReader.ui.view.widget.editor.bean;

/**
 * One sticker of an emoticon pack, as the pack list sends it: its id, name, image url and the text
 * that stands for it, the pack it is in, and the row of the pack's panel it shows on
 * (style: how many text stickers share that row: 2 one, 1 two, else four).
 */
public class EmotInfo {
    public int id;
    public String name;
    public int pack_id;
    public int row;
    public String sticker_url;
    public String sticker_str;
    public int style;
}
