package com.torbedor.iReader.local.fileindex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.local.filelocal.FileLocalUtils;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.OverScrollListView;

import kb.FileIndexCallback;

public class FileIndexListView extends OverScrollListView {
    public FileIndexListView(Context context) {
        super(context);
        initLabel(context);
    }

    public FileIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLabel(context);
    }

    public FileIndexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLabel(context);
    }

    private int mLabelLeft;
    private int mLabelTop;
    private int mLabelRight;
    private int mLabelBottom;
    private int mLabelHeight = -1;

    private LayoutInflater mInflater = null;
    private View mLabelView;
    private TextView mLabelText;
    private View mLabelLine;

    private int mLabelOffsetY;
    private FileIndexItem mFirstItem;
    private int mCurrentTitleTop;

    @SuppressLint("InflateParams")
    private void initLabel(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLabelView = mInflater.inflate(R.layout.file_browser_label_layout_index, null);
        mLabelText = mLabelView.findViewById(R.id.file_list_label_text);
        mLabelLine = mLabelView.findViewById(R.id.file_list_label_line);
        mLabelLine.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSortMode == 3) {
            // 不显示分类标签
        } else {
            if (getChildCount() <= 0) {
                return;
            }
            try {
                mAdapter = (FileIndexAdapter) getAdapter();
                int firstVisiblePostion = this.getFirstVisiblePosition();
                mFirstItem = mAdapter.getItem(firstVisiblePostion);
                View titleChild = null;
                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child.getTag() instanceof FileIndexAdapter.TitleHolder) {
                        titleChild = child;
                        mLabelHeight = child.getMeasuredHeight();
                        break;
                    }
                }
                mLabelLeft = getLeft() + this.getLeftPaddingOffset();
                mLabelTop = getTop() + this.getTopPaddingOffset();
                mLabelRight = getRight() - this.getRightPaddingOffset();
                mLabelBottom = mLabelTop + mLabelHeight;
                mLabelOffsetY = 0;

                mCurrentTitleTop = 0;
                if (titleChild != null) {
                    mCurrentTitleTop = titleChild.getTop();
                }
                if (mCurrentTitleTop > 0 && mCurrentTitleTop < mLabelHeight) {
                    mLabelOffsetY = mCurrentTitleTop - mLabelHeight;
                }
                if (mFirstItem != null) {
                    char title = mFirstItem.mTitle;
                    String text = null;
                    if (title <= '\u0004' && title >= '\u0001') {
                        text = FileLocalUtils.getRangeLabel(title);
                    } else {
                        text = String.valueOf(title);
                    }
                    mLabelText.setText(text);
                }
                if (firstVisiblePostion == 0 && mCurrentTitleTop > 0) {
                    return;
                }
                mLabelView.measure(mLabelRight - mLabelLeft, mLabelHeight);
                mLabelView.layout(mLabelLeft, mLabelTop, mLabelRight,
                        mLabelBottom);
                canvas.save();
                canvas.translate(0, mLabelOffsetY);
                mLabelView.draw(canvas);
                canvas.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    private int mSortMode;

    public int getSortMode() {
        return mSortMode;
    }

    public void setSortMode(int mode) {
        this.mSortMode = mode;
    }

    public String getSortLabel() {
        if (this.mSortMode != 1) {
            return "\u6309\u540d\u79f0";
        } else {
            return "\u6309\u65f6\u95f4";
        }
    }

    private ListAdapter mListAdapter;

    public ListAdapter getListAdapter() {
        return mListAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mListAdapter = adapter;
        super.setAdapter(adapter);
    }

    private TouchGestureDetector mGestureDetector;
    public FileIndexCallback mListener;
    private FileIndexAdapter mAdapter;
    private int mDownX;
    private int mDownY;
    private int mRawY;

    class TouchGestureDetector extends GestureDetector {

        public TouchGestureDetector(OnGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
            mRawY = (int) ev.getRawY();
            LOG.I("onTouchEvent", "onTouchEvent mDownY:" + mDownY + " mRawY:" + mRawY);
            return super.onTouchEvent(ev);
        }
    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Adapter adapter = getAdapter();
            if (e.getY() < mLabelHeight && mListener != null && adapter != null && adapter.getCount() > 0) {
                if (mSortMode == 2) {
                    mListener.onLabelClick();
                    return true;
                }
                e.setAction(MotionEvent.ACTION_CANCEL);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    public int getDownX() {
        return mDownX;
    }

    public int getRawY() {
        return mRawY;
    }

    public void setListener(FileIndexCallback listener) {
        this.mListener = listener;
        mGestureDetector = new TouchGestureDetector(new TapGestureListener());
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }
}
