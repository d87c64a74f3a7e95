/*
 * Builds a vertical widget of tappable buttons from Aliquot models: an optional subject row with a
 * title and a value text on top, then one horizontal container of buttons. Each button is a frame
 * inflated from plugin_view_frame_button and tagged with its Aliquot, so the shared click
 * listener, the enable and disable helpers, the tip helpers and findAliquot all get the model back
 * from the tag and match on mAliquotId. The add methods replace aliquotContainer, so those helpers
 * only see the most recent row, and they fail on a null container if no row was built yet. Subject
 * text and colors come from XML attributes read in init.
 */
package com.torbedor.iReader.View.box;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.listener.OnAliquotClickListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class Line_Aliquots extends ABSPluginView {
    private LinearLayout aliquotContainer;
    protected View.OnLongClickListener longClickListener;
    protected OnAliquotClickListener aliquotClickListener;
    private boolean selectable;
    private String subject;
    private boolean valueHidden;
    private TextView subjectView;
    private TextView subjectValueView;
    private int itemMargin;
    /**
     * Shared by every button. The tag cast works because each add method sets the Aliquot as the
     * tag before attaching this listener. The callback is skipped when no listener is set, but the
     * tracking call still runs.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (aliquotClickListener != null) {
                aliquotClickListener.onAliquotClick(view, (Aliquot) view.getTag());
            }
            // 神策条目点击埋点
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Builds the title row from the subject text. It is appended on every add call, so calling two
     * add methods stacks two subject rows. hideValue must be called before the add call to take
     * effect. A color of 0 counts as unset.
     */
    private void addSubjectRow() {
        LinearLayout subjectLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_default_box_subject, null);
        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subParams.gravity = Gravity.CENTER_VERTICAL;
        subjectLayout.setOrientation(LinearLayout.HORIZONTAL);
        subjectView = (TextView) subjectLayout.findViewById(R.id.ID__plugin_subject);
        subjectValueView = (TextView) subjectLayout.findViewById(R.id.ID__plugin_subject_value);

        subParams.topMargin = dpToPx(10);
        subParams.bottomMargin = dpToPx(10);

        subjectView.setText(subject);
        if (valueHidden) {
            subjectValueView.setVisibility(GONE);
        }
        addView(subjectLayout, subParams);

        // The subject color goes on both texts first, so a nonzero value color set next overrides
        // it on the value text only.
        if (mSubjectColor != 0) {
            subjectView.setTextColor(mSubjectColor);
            subjectValueView.setTextColor(mSubjectColor);
        }
        if (mValueColor != 0) {
            subjectValueView.setTextColor(mValueColor);
        }
    }

    @SuppressLint("RtlHardcoded")
    private void applyRightDrawable(TextView aliquotBt, Aliquot aliquot) {
        if (aliquot.mSrcRightDrawableId == 0) {
            return;
        }

        Bitmap bitmap = VolleyLoader.getInstance().get(getContext(), aliquot.mSrcRightDrawableId);
        Drawable arrowDrawable = new BitmapDrawable(bitmap);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the bitmap's own pixel size.
        arrowDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

        switch (aliquot.mGravity) {
            case Gravity.LEFT:
                aliquotBt.setCompoundDrawables(arrowDrawable, null, null, null);
                break;
            case Gravity.RIGHT:
                aliquotBt.setCompoundDrawables(null, null, arrowDrawable, null);
                break;
            case Gravity.TOP:
                aliquotBt.setCompoundDrawables(null, arrowDrawable, null, null);
                break;
            case Gravity.BOTTOM:
                aliquotBt.setCompoundDrawables(null, null, null, arrowDrawable);
                break;
            default:
                aliquotBt.setBackgroundResource(aliquot.mSrcRightDrawableId);
        }
    }

    public Line_Aliquots(Context context) {
        this(context, null);
    }

    public Line_Aliquots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds one button in its own new container, with a new subject row first when a subject is
     * set; a null aliquot leaves the view unchanged. The gravity is used for the frame inside the
     * container and, when a margin is set, for the text inside the frame.
     */
    public void addSingleAliquot(Aliquot aliquot, boolean addListener, int gravity) {
        if (aliquot == null) {
            return;
        }

        setOrientation(LinearLayout.VERTICAL);

        if (!TextUtils.isEmpty(subject)) {
            addSubjectRow();
        }
        aliquotContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER_VERTICAL;
        addView(aliquotContainer, containerParams);

        LinearLayout.LayoutParams aliquotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        aliquotParams.weight = 1;
        aliquotParams.gravity = gravity;

        FrameLayout aliquotLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_frame_button, null);
        aliquotLayout.setTag(aliquot);
        aliquotContainer.addView(aliquotLayout, aliquotParams);
        TextView aliquotBt = (TextView) aliquotLayout.getChildAt(0);

        // itemMargin must be set before this call. The button's existing frame params are edited
        // in place, giving equal left and right margins.
        if (itemMargin != 0) {
            FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) aliquotBt.getLayoutParams();
            buttonParams.rightMargin = buttonParams.leftMargin = itemMargin;
            buttonParams.gravity = gravity;
        }

        // With addListener the button gets only the two backgrounds and the click listener. The
        // text, text style, tip, side image and long-click listener that bindAliquotView sets are
        // all skipped. Both branches attach the click listener.
        if (addListener) {
            aliquotBt.setBackgroundResource(aliquot.mSrcRightDrawableId);
            aliquotLayout.setBackgroundResource(aliquot.mBackgroundId);
            aliquotLayout.setOnClickListener(itemClickListener);
        } else {
            bindAliquotView(aliquotLayout);
        }
    }

    /**
     * Lays the aliquots out in one horizontal row with weight 1 each and the same params, so they
     * share the width evenly. Null and empty lists both return before anything is added.
     */
    public void addAliquots(ArrayList<Aliquot> aliquots) {
        int aliquotSize = aliquots == null ? 0 : aliquots.size();
        if (aliquotSize <= 0) {
            return;
        }
        setOrientation(LinearLayout.VERTICAL);

        if (!TextUtils.isEmpty(subject)) {
            addSubjectRow();
        }
        aliquotContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        addView(aliquotContainer, containerParams);

        LinearLayout.LayoutParams aliquotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        aliquotParams.weight = 1;
        aliquotParams.gravity = Gravity.CENTER;
        aliquotContainer.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < aliquotSize; ++i) {
            Aliquot aliquot = aliquots.get(i);
            FrameLayout aliquotLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_frame_button, null);
            aliquotLayout.setTag(aliquot);
            aliquotContainer.addView(aliquotLayout, aliquotParams);

            // Only the stepper subclass gets a 17dp left margin on every button.
            if (this instanceof Line_Aliquots_Seek) {
                LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) aliquotLayout.getLayoutParams();
                childParams.leftMargin = Util.dipToPixel(getContext(), 17);
                aliquotLayout.setLayoutParams(childParams);
            }
            bindAliquotView(aliquotLayout);
        }
    }

    /**
     * Like addAliquots, but every button gets 5dp on both sides, so neighbours sit 10dp apart and
     * the outer ones 5dp from the edges. The container keeps LinearLayout's default horizontal
     * orientation.
     */
    public void addAliquotsSpaced(ArrayList<Aliquot> aliquots, boolean addListener) {
        int aliquotSize = aliquots == null ? 0 : aliquots.size();
        if (aliquotSize <= 0) {
            return;
        }
        setOrientation(LinearLayout.VERTICAL);

        if (!TextUtils.isEmpty(subject)) {
            addSubjectRow();
        }
        aliquotContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        addView(aliquotContainer, containerParams);

        LinearLayout.LayoutParams aliquotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        aliquotParams.weight = 1;
        aliquotParams.gravity = Gravity.CENTER;
        aliquotParams.leftMargin = dpToPx(5);
        aliquotParams.rightMargin = dpToPx(5);
        for (int i = 0; i < aliquotSize; ++i) {
            Aliquot aliquot = aliquots.get(i);
            FrameLayout aliquotLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_frame_button, null);
            aliquotLayout.setTag(aliquot);
            aliquotContainer.addView(aliquotLayout, aliquotParams);

            bindAliquotView(aliquotLayout);
        }
    }

    /**
     * Builds a fresh params object per button because the weights differ: the second button gets
     * 1.3 and the rest 1.0, so three aliquots get weights 1.0, 1.3 and 1.0. A single aliquot gets
     * only 1.0.
     */
    public void addAliquotsWeighted(ArrayList<Aliquot> aliquots) {
        int aliquotSize = aliquots == null ? 0 : aliquots.size();
        if (aliquotSize <= 0) {
            return;
        }
        setOrientation(LinearLayout.VERTICAL);

        if (!TextUtils.isEmpty(subject)) {
            addSubjectRow();
        }
        aliquotContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        addView(aliquotContainer, containerParams);

        LinearLayout.LayoutParams aliquotParams;
        for (int i = 0; i < aliquotSize; ++i) {
            Aliquot aliquot = aliquots.get(i);
            FrameLayout aliquotLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_frame_button, null);
            aliquotLayout.setTag(aliquot);
            aliquotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == 1) {
                aliquotParams.weight = 1.3f;
            } else {
                aliquotParams.weight = 1.0f;
            }
            aliquotParams.gravity = Gravity.CENTER;
            aliquotContainer.setOrientation(LinearLayout.HORIZONTAL);
            aliquotContainer.addView(aliquotLayout, aliquotParams);

            if (this instanceof Line_Aliquots_Seek) {
                LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) aliquotLayout.getLayoutParams();
                aliquotLayout.setLayoutParams(childParams);
            }
            bindAliquotView(aliquotLayout);
        }
    }

    /**
     * Fills a button frame from its tag; child 0 must be the text view and child 1 the tip view. A
     * text size of -1, or a color or id of 0, keeps the layout's default. The long-click listener
     * is read from its field here, so a later change does not reach built buttons; the click
     * listener reads aliquotClickListener at click time instead.
     */
    protected void bindAliquotView(FrameLayout aliquotLayout) {
        Aliquot aliquot = (Aliquot) aliquotLayout.getTag();
        TextView aliquotBt = (TextView) aliquotLayout.getChildAt(0);
        TextView tip = (TextView) aliquotLayout.getChildAt(1);
        aliquotBt.setText(aliquot.mContent);

        // setTextSize(float) takes scaled pixels (sp).
        if (aliquot.mTextSize != -1) {
            aliquotBt.setTextSize(aliquot.mTextSize);
        }
        if (aliquot.mAliquotColor != 0) {
            aliquotBt.setTextColor(aliquot.mAliquotColor);
        }

        applyRightDrawable(aliquotBt, aliquot);

        // The tip is shown when it has text or a background and is never hidden here. Otherwise it
        // keeps the visibility set by the layout until showTip or hideTip changes it.
        if (!TextUtils.isEmpty(aliquot.mTipContent)) {
            tip.setVisibility(VISIBLE);
            tip.setText(aliquot.mTipContent);
        }
        if (aliquot.mTipBackgroundId != 0) {
            tip.setVisibility(VISIBLE);
            tip.setBackgroundResource(aliquot.mTipBackgroundId);
        }
        // setBackgroundResource(0) clears the background, so an aliquot without mBackgroundId ends
        // up with none.
        aliquotLayout.setBackgroundResource(aliquot.mBackgroundId);
        aliquotLayout.setOnClickListener(itemClickListener);
        aliquotLayout.setOnLongClickListener(longClickListener);
    }

    /**
     * Disables the first button whose id matches, but only while selectable is true. With
     * duplicate ids, later matches stay enabled.
     */
    public void disableAliquot(int aliquotId) {
        for (int i = 0, j = aliquotContainer.getChildCount(); i < j; ++i) {
            FrameLayout child = (FrameLayout) aliquotContainer.getChildAt(i);
            Aliquot itemAliquot = (Aliquot) child.getTag();
            if (itemAliquot.mAliquotId != aliquotId || !selectable) {
                continue;
            }
            child.setEnabled(false);
            break;
        }
    }

    /**
     * Enables the first matching button whatever selectable is, so it can undo disableAliquot.
     */
    public void enableAliquot(int aliquotId) {
        for (int i = 0, j = aliquotContainer.getChildCount(); i < j; ++i) {
            FrameLayout child = (FrameLayout) aliquotContainer.getChildAt(i);
            Aliquot itemAliquot = (Aliquot) child.getTag();
            if (itemAliquot.mAliquotId != aliquotId) {
                continue;
            }
            child.setEnabled(true);
            break;
        }
    }

    /**
     * When selectable, disables every button with the given id and enables all the others. For
     * example, ids 1, 2, 3 with aliquotId 2 leave 1 and 3 enabled and 2 disabled. When not
     * selectable, nothing changes. setEnabled is called only where the state differs.
     */
    public void enableAllExcept(int aliquotId) {
        boolean checked;
        for (int i = 0, j = aliquotContainer.getChildCount(); i < j; ++i) {
            FrameLayout child = (FrameLayout) aliquotContainer.getChildAt(i);
            Aliquot itemAliquot = (Aliquot) child.getTag();
            checked = itemAliquot.mAliquotId != aliquotId;
            if (child.isEnabled() != checked) {
                if (selectable) {
                    child.setEnabled(checked);
                }
            }
        }
    }

    /**
     * Ignores selectable, unlike disableAliquot and enableAllExcept.
     */
    public void enableAllAliquots() {
        for (int i = 0, j = aliquotContainer.getChildCount(); i < j; ++i) {
            FrameLayout child = (FrameLayout) aliquotContainer.getChildAt(i);
            if (!child.isEnabled()) {
                child.setEnabled(true);
            }
        }
    }

    /**
     * The inverse of enableAllExcept, without the selectable check: only buttons with the given id
     * end up enabled.
     */
    public void enableOnlyAliquot(int aliquotId) {
        boolean checked;
        for (int i = 0, j = aliquotContainer.getChildCount(); i < j; ++i) {
            FrameLayout child = (FrameLayout) aliquotContainer.getChildAt(i);
            Aliquot itemAliquot = (Aliquot) child.getTag();
            checked = itemAliquot.mAliquotId == aliquotId;
            if (child.isEnabled() != checked) {
                child.setEnabled(checked);
            }
        }
    }

    /**
     * Child 1 of the frame is the tip view that bindAliquotView fills. Only the first matching
     * button is changed.
     */
    public void showTip(int aliquotId) {
        for (int i = 0, j = aliquotContainer.getChildCount(); i < j; ++i) {
            FrameLayout child = (FrameLayout) aliquotContainer.getChildAt(i);
            Aliquot itemAliquot = (Aliquot) child.getTag();
            if (itemAliquot.mAliquotId != aliquotId) {
                continue;
            }
            child.getChildAt(1).setVisibility(VISIBLE);
            break;
        }
    }

    public void hideTip(int aliquotId) {
        for (int i = 0, j = aliquotContainer.getChildCount(); i < j; ++i) {
            FrameLayout child = (FrameLayout) aliquotContainer.getChildAt(i);
            Aliquot itemAliquot = (Aliquot) child.getTag();
            if (itemAliquot.mAliquotId != aliquotId) {
                continue;
            }
            child.getChildAt(1).setVisibility(GONE);
            break;
        }
    }

    /**
     * Returns the tag object of the first button with the id, or null when none matches.
     */
    public Aliquot findAliquot(int aliquotId) {
        Aliquot itemAliquot;
        for (int i = 0, j = aliquotContainer.getChildCount(); i < j; ++i) {
            FrameLayout child = (FrameLayout) aliquotContainer.getChildAt(i);
            itemAliquot = (Aliquot) child.getTag();
            if (itemAliquot.mAliquotId != aliquotId) {
                continue;
            }
            return itemAliquot;
        }
        return null;
    }

    public LinearLayout getAliquotContainer() {
        return aliquotContainer;
    }

    /**
     * Colors are assigned only when their attribute is present; otherwise whatever super.init left
     * in mSubjectColor and mValueColor stays. The array is recycled once read, as TypedArray
     * requires.
     */
    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        TypedArray tab = context.obtainStyledAttributes(attrs, R.styleable.plugin_attr);
        if (tab.hasValue(R.styleable.plugin_attr_plugin_color_Subject)) {
            mSubjectColor = tab.getColor(R.styleable.plugin_attr_plugin_color_Subject, 0);
        }
        if (tab.hasValue(R.styleable.plugin_attr_plugin_color_Subject_Value)) {
            mValueColor = tab.getColor(R.styleable.plugin_attr_plugin_color_Subject_Value, 0);
        }

        if (tab.hasValue(R.styleable.plugin_attr_plugin_Subject)) {
            subject = tab.getString(R.styleable.plugin_attr_plugin_Subject);
        }

        tab.recycle();
        // Starts non-selectable, so disableAliquot and enableAllExcept do nothing until
        // setSelectable(true) is called.
        selectable = false;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Read only while the subject row is built, so it must come before the add call.
     */
    public void hideValue() {
        valueHidden = true;
    }

    @Override
    public void setSubjectColor(int color) {
    }

    public void setAliquotClickListener(OnAliquotClickListener aliquotClickListener) {
        this.aliquotClickListener = aliquotClickListener;
    }

    /**
     * Writes the value text only once a subject row exists. That row is built only when the
     * subject is nonempty, and a later row replaces the reference.
     */
    protected void setValueText(String value) {
        if (subjectValueView != null) {
            subjectValueView.setText(value);
        }
    }

    /**
     * Read only by addSingleAliquot, so it must be set before that call; 0 means no margin.
     */
    public void setItemMargin(int margin) {
        itemMargin = margin;
    }
}
