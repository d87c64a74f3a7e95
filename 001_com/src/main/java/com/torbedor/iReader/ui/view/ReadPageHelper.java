/*
 * Builds a wrapping row of tags: a bold fixed title followed by one "#name" text per tag, with
 * FlowLayout using the spacing set in initLayout. setTags rebuilds all children from the list and
 * hides the view when the list is null or empty. Each tag view opens the tag's url on click and
 * sends a click event. Each tag sends one show event, the first time a view is built for it,
 * tracked by the tag's own isExposed flag.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.FlowLayout;
import com.torbedor.iReader.ui.window.WindowVideoRecBookList;

import java.util.List;

import org.json.JSONObject;

public class ReadPageHelper extends FlowLayout
{

    public ReadPageHelper(@NonNull Context context)
    {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context)
    {
        int dip6 = Util.dipToPixel(context, 6);
        int dip9 = Util.dipToPixel(context, 9);
        int dip12 = Util.dipToPixel(context, 12);
        int dip20 = Util.dipToPixel(context, 20);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setPadding(dip20, dip12, dip20, dip12);
        setLineSpacing(dip12);
        setItemSpacing(dip6);
        setTitleSpacing(dip9);

    }

    /**
     * Added before any tag, so the title is always the first child.
     */
    private void addTitleView()
    {
        TextView titleView = new TextView(this.getContext());
        titleView.setText("相关推荐:");
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setIncludeFontPadding(false);
        titleView.getPaint().setFakeBoldText(true);

        this.addView(titleView);
    }

    private void addTagView(WindowVideoRecBookList.TagItem tag)
    {
        TextView tagView = new TextView(this.getContext());

        tagView.setText("#" + tag.name);
        tagView.setTextColor(0x99000000);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tagView.setIncludeFontPadding(false);
        int padding = Util.dipToPixel(this.getContext(), 0.5f);
        tagView.setPadding(0, padding, 0, 0);
        this.addView(tagView);

        tagView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                // A rapid repeat click skips navigation and the click event, but still reaches
                // trackViewOnClick just as the normal path does at the end.
                if (PluginRely.inQuickClick())
                {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Navigation needs a current activity; without one, the click event is still sent.
                if (APP.getCurrActivity() != null)
                {
                    PluginRely.startActivityOrFragment(APP.getCurrActivity(), tag.url, null);
                }

                // JSON or tracking failures are only logged, so they never stop the click
                // handling.
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("click_label_location", "视频推书书单页");
                    jsonObject.put("click_label_name", tag.id);
                    jsonObject.put("forward_source", "视频推书书单");
                    MineRely.sensorsTrack("click_label", jsonObject);
                } catch (Exception e)
                {
                    LOG.e(e);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // isExposed is stored on the TagItem, so calling setTags again with the same items
        // rebuilds the views without a second show event; new TagItem objects report again.
        if (!tag.isExposed)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("show_label_location", "视频推书书单页");
                jsonObject.put("show_label_name", tag.id);
                MineRely.sensorsTrack("show_label", jsonObject);
            } catch (Exception e)
            {
                LOG.e(e);
            }

            tag.isExposed = true;
        }

    }

    public void setTags(List<WindowVideoRecBookList.TagItem> tags)
    {
        // Clears the old title and tags first, so repeated calls do not stack children.
        this.removeAllViews();
        if (tags != null && tags.size() > 0)
        {
            this.setVisibility(View.VISIBLE);
            addTitleView();
            for (WindowVideoRecBookList.TagItem tag : tags)
            {
                addTagView(tag);
            }
        } else
        {
            // Null and empty lists both hide the view, which is left with no children.
            this.setVisibility(View.GONE);
        }
    }
}
