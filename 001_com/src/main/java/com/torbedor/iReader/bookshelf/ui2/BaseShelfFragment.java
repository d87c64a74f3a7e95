package com.torbedor.iReader.bookshelf.ui2;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * A shelf page whose covers are animated or dragged; while either goes on, a FolderViewPager that
 * holds the page leaves the gesture to the page.
 */
public abstract class BaseShelfFragment<P> extends BaseFragment<P> {

    /** Set from the start to the end of a cover's animation (ShelfAnimationListener). */
    boolean isAnimating;

    public boolean isAnimating() {
        return isAnimating;
    }

    /** Whether a book is held and moved by the finger. */
    public abstract boolean isDragging();
}
