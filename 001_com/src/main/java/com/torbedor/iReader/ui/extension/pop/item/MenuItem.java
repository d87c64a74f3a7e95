package com.torbedor.iReader.ui.extension.pop.item;

/**
 * One entry of a pop-up menu (the reading menu's more/bottom menus, the shelf sort menu): its name,
 * its icons for day and night, its id and the number on its red point.
 */
public class MenuItem {

    public String mName;
    public int mImageId;
    /** Icon shown in night mode; the day icon where 0. */
    public int mNightImageId;
    /** An IMenu.MENU_ID_* value. */
    public int mId;
    /** Number on the item's red point; 0 shows none. */
    public int mRedpointNum;

    public MenuItem(String name, int imageId, int id) {
        mName = name;
        mImageId = imageId;
        mId = id;
    }

    public MenuItem(String name, int imageId, int nightImageId, int id) {
        this(name, imageId, id);
        mNightImageId = nightImageId;
    }
}
