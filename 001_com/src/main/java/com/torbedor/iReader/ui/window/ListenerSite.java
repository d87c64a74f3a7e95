package com.torbedor.iReader.ui.window;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/** Told when an item of a menu's pop-up (the more menu) is chosen. */
public interface ListenerSite {
    void onSite(MenuItem menuItem);
}
