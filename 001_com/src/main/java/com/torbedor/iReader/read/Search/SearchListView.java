/*
 * A ListView that turns over-scrolling into requests for more search results in either direction.
 * onTouchEvent records the Y of each press and of the latest move or release. onOverScrolled then
 * calls the OnLoadListener's forward or back method, chosen by the sign of scrollY or, when
 * scrollY is zero, by the drag direction those two values give. It also carries an arbitrary tag
 * object and can report whether its last visible row reaches the bottom edge.
 */
package com.torbedor.iReader.read.Search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class SearchListView extends ListView
{
    private OnLoadListener listener;
    /**
     * Y of the last ACTION_DOWN, and of the last move or release, in view coordinates;
     * onOverScrolled compares them only when scrollY is zero.
     */
    private float downY;
    private float lastY;
    private boolean hasFlag;
    private Object searchTag;


    /**
     * The two- and three-argument constructors leave the fields at Java defaults, which match the
     * values set here.
     */
    public SearchListView(Context context) {
        super(context);

        listener = null;

        downY = 0;
        lastY = 0;
        hasFlag = false;

        searchTag = null;
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Object getSearchTag() {
        return searchTag;
    }

    /**
     * True only when the last visible child's bottom reaches the list's measured height; an empty
     * list with no children counts as not at the bottom.
     */
    public boolean isAtBottom() {
        int count = getChildCount();
        if(count == 0) {
            return false;
        }

        View child = getChildAt(count - 1);
        return child.getBottom() >= getMeasuredHeight();
    }

    public void setLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void setSearchTag(Object tag) {
        searchTag = tag;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Without a listener it behaves as a plain ListView.
        if(listener == null) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            return;
        }

        // A positive scrollY means the list is pulled past its end, so more results are asked for
        // forward; a negative one means past its start.
        if(scrollY > 0) {
                listener.onLoadForward();
        } else if(scrollY < 0) {
                listener.onLoadBack();
        } else if(scrollY == 0) {
            // With no overscroll offset the drag direction decides: downY 300 and lastY 500 give
            // move 200, a downward drag, so onLoadBack runs; equal values call nothing.
            float move = lastY - downY;
            if(move > 0) {
                    listener.onLoadBack();
            } else if(move < 0) {
                    listener.onLoadForward();
            }
        }

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() is not masked, so secondary-pointer actions fall into default and leave the
        // stored Ys unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                lastY = event.getY();
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: { {
                    Log.e("test scroll", "ACTION_UP: ");
                    lastY = event.getY();
                }
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface OnLoadListener {
        void onLoadForward();
        void onLoadBack();
    }
}
