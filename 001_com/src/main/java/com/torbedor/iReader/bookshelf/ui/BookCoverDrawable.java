package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * Sizes of the book name drawn over a cover that has no picture: the text size and the margin
 * around the name, in pixels.
 */
public class BookCoverDrawable {

    public static final int TEXT_SIZE = Util.sp2px(APP.getAppContext(), 13);

    public static final int TEXT_PADDING = Util.dipToPixel2(APP.getAppContext(), 8);
}
