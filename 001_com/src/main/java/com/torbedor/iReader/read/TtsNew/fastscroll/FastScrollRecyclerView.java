package com.torbedor.iReader.read.TtsNew.fastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The listening screen's chapter list with its sticky header: the row naming the parent chapter of
 * the second-level rows at the top (TTSMenuManager moves, names and shows it). The header lies over
 * the list's top edge in the list's parent, which must be a FrameLayout; it is put there once the
 * list is attached.
 */
public class FastScrollRecyclerView extends RecyclerView {
    public final RelativeLayout mRlStickyHeader;
    public final TextView mTvHeaderTxt;
    public final FrameLayout mFlExpandBtn;
    public final ImageView mIvExpandBtn;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRlStickyHeader = new RelativeLayout(context);
        mRlStickyHeader.setVisibility(GONE);
        mTvHeaderTxt = new TextView(context);
        mTvHeaderTxt.setTextSize(15);
        mTvHeaderTxt.setSingleLine();
        mTvHeaderTxt.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams text = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        text.leftMargin = Util.dipToPixel2(20);
        mRlStickyHeader.addView(mTvHeaderTxt, text);
        mFlExpandBtn = new FrameLayout(context);
        mIvExpandBtn = new ImageView(context);
        mIvExpandBtn.setImageResource(R.drawable.icon_read_menu_arrow);
        mFlExpandBtn.addView(mIvExpandBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        RelativeLayout.LayoutParams button = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRlStickyHeader.addView(mFlExpandBtn, button);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRlStickyHeader.getParent() == null && getParent() instanceof FrameLayout) {
            ((FrameLayout) getParent()).addView(mRlStickyHeader, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(48), Gravity.TOP));
        }
    }
}
