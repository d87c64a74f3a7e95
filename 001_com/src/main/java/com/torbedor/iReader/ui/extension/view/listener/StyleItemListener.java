package com.torbedor.iReader.ui.extension.view.listener;

import com.torbedor.iReader.read.Config.OrderedItem;

/** Told of a theme (type 1), style (type 2) or layout (type 3) item picked in a style window; false when refused. */
public interface StyleItemListener {
    boolean onStyleItemClick(OrderedItem item, int type);
}
