/*
 * Renders a list of text tags as pill-shaped TextViews built in code and reports taps on them.
 * setData supplies the list, the selected tag and night mode together and refreshes every row.
 * Each bind compares a tag to the selected one ignoring case and sets the view's selected state,
 * which the state-list background and text colors turn into the highlighted look. A tap only calls
 * the OnTagClickListener; the adapter keeps its selection, so a caller moves the highlight by
 * passing the new tag to setSelectedTag.
 */
package com.torbedor.iReader.read.history.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class ReadHistoryTagAdapter extends RecyclerView.Adapter<ReadHistoryTagAdapter.TagHolder> {
    /**
     * Null until setData is called; getItemCount reads it directly, so setData has to come before
     * the list first lays out.
     */
    private List<String> tags;
    /**
     * Compared with equalsIgnoreCase, so a null selection matches no tag.
     */
    private String selectedTag;
    private OnTagClickListener listener;
    /**
     * Read only in onCreateViewHolder to build colors and backgrounds; binding does not apply it
     * again.
     */
    private boolean nightMode;

    /**
     * Keeps the caller's list reference rather than a copy, then redraws every row.
     */
    public void setData(List<String> tags, String selected, boolean isNightMode) {
        this.tags = tags;
        this.selectedTag = selected;
        this.nightMode = isNightMode;
        notifyDataSetChanged();
    }

    public String getSelectedTag() {
        return selectedTag;
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        String tag = tags.get(position);
        // Case-insensitive match: with "novel" selected, a tag "Novel" is also highlighted.
        holder.bind(tag, tag.equalsIgnoreCase(selectedTag));
        // The captured tag text is passed on, not the position, so a click reports the text shown
        // at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagClick(tag);
                }
                // The analytics hook runs after the listener and also when no listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Sizes are dp converted to pixels: 11 dp side padding, a 16 dp gap to the next tag and a
        // fixed 26 dp height, while width wraps the text.
        int hPadding = Util.dipToPixel2(context, 11);
        int marginRight = Util.dipToPixel2(context, 16);

        int height = Util.dipToPixel2(context, 26);
        TextView textView = new TextView(context);
        textView.setIncludeFontPadding(false);
        textView.setTextColor(createTextColors());
        textView.setBackground(createTagBackground());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(hPadding, 0, hPadding, 0);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        params.rightMargin = marginRight;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        return new TagHolder(textView);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Builds the background from rounded shapes with a 12 dp radius; the state_selected entry is
     * added before the empty-state entry so a selected tag matches it first, and both colors
     * depend on nightMode.
     */
    private StateListDrawable createTagBackground() {
        StateListDrawable drawable = new StateListDrawable();
        int radius = Util.dipToPixel2(12);
        if (nightMode) {
            drawable.addState(new int[]{android.R.attr.state_selected}, Util.getShapeRoundBg(0, 0, radius, 0xFFFC422C));
            drawable.addState(new int[]{}, Util.getShapeRoundBg(0, 0, radius, 0xFFF8F8F8));
        } else {
            drawable.addState(new int[]{android.R.attr.state_selected}, Util.getShapeRoundBg(0, 0, radius, 0xFFFFFFFF));
            drawable.addState(new int[]{}, Util.getShapeRoundBg(0, 0, radius, 0x4DFFE5C8));
        }
        drawable.addState(new int[]{}, Util.getShapeRoundBg(0, 0, 0, 0x00000000));

        return drawable;
    }

    /**
     * Pairs states with colors by index: state_selected takes selectColor and the empty state,
     * which matches anything, takes normalColor; the order matters because the first matching
     * state wins.
     */
    private ColorStateList createTextColors() {

        int selectColor;
        int normalColor;
        if (nightMode) {
            selectColor = 0xFFFFFFFF;
            normalColor = 0xBF333333;
        } else {
            selectColor = 0xFFFC4364;
            normalColor = 0xFFFFFFFF;
        }
        int[] colors = new int[]{selectColor, normalColor};
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}};
        return new ColorStateList(states, colors);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every row so the old and new selected tags update together.
     */
    public void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
        notifyDataSetChanged();
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    /**
     * Holds the single TextView that is the whole item view.
     */
    public static class TagHolder extends RecyclerView.ViewHolder {

        private TextView tagView;

        public TagHolder(TextView textView) {
            super(textView);
            this.tagView = textView;
        }

        public void bind(String tag, boolean selected) {
            tagView.setText(tag);
            tagView.setSelected(selected);
        }
    }
}
