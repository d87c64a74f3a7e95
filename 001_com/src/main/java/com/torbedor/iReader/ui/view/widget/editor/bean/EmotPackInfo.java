package com.torbedor.iReader.ui.view.widget.editor.bean;

import java.util.ArrayList;

/**
 * An emoticon pack, as the pack list sends it: id, name, icon and download url, its panel's
 * columns and rows and the sticker size in the editor, its type (0 text stickers), whether it is
 * free (is_free) and owned (own), the editors it is for (support_entrace), when it last changed,
 * and its stickers.
 */
public class EmotPackInfo {
    public int id;
    public String name;
    public int type;
    public String icon;
    public String pack_url;
    public String desc1;
    public int col;
    public int row;
    public int edit_width;
    public int edit_height;
    public int is_free;
    public int own;
    public String support_entrace;
    public long updated_time;
    public ArrayList<EmotInfo> sticker_info;
}
