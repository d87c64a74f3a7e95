/*
 * Builds the three-item local-book sort menu (time, name, size) from a night or day layout,
 * colours the selected item red and sends taps to a listener. Titles, selected index and listener
 * must be set before createView, which reads them once while inflating.
 */
package com.torbedor.iReader.local.filelocal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * 本地书籍排序菜单
 */

public class LocalSortMenu {

    /**
     * 0 selects time, 1 name and 2 size; it is set only through the constructor here.
     */
    private int             selectedIndex = 0;  // 选中项
    private Context         context;
    private String[]        titles;
    private LocalSortMenuListener listener;

    private ViewGroup       rootView;
    private TextView        timeItem;
    private TextView        nameItem;
    private TextView        sizeItem;

    public LocalSortMenu(Context context, int index) {
        this.context = context;
        this.selectedIndex = index;
    }

    public ViewGroup createView() {
        boolean nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        int itemId = nightMode ? R.layout.localbook_sort_menu_night : R.layout.localbook_sort_menu;

        rootView = (LinearLayout) LayoutInflater.from(context).inflate(itemId, null);
        timeItem = (TextView) rootView.findViewById(R.id.localbook_menu_time);
        nameItem = (TextView) rootView.findViewById(R.id.localbook_menu_name);
        sizeItem = (TextView) rootView.findViewById(R.id.localbook_menu_size);

        timeItem.setOnClickListener(clickListener);
        nameItem.setOnClickListener(clickListener);
        sizeItem.setOnClickListener(clickListener);

        // Titles map in order to time, name and size; fewer than three keeps the layout's own
        // texts.
        if (titles != null && titles.length >= 3) {
            timeItem.setText(titles[0]);
            nameItem.setText(titles[1]);
            sizeItem.setText(titles[2]);
        }

        // Any other index, such as 3, leaves the time item highlighted.
        TextView menuItem = timeItem;
        switch (selectedIndex) {
            case 0:
                menuItem = timeItem;
                break;
            case 1:
                menuItem = nameItem;
                break;
            case 2:
                menuItem = sizeItem;
                break;
            default:
                break;
        }

        // Night mode chose the layout above and picks the highlight colour here.
        menuItem.setTextColor(ThemeManager.getInstance().getColor(nightMode ? R.color.theme_red_font_night_color : R.color.theme_red_font_color));
        return rootView;
    }

    /**
     * Each tap calls the matching sort callback and then the analytics helper. The listener has to
     * be set before the menu is shown, because it is called without a null check.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.localbook_menu_time) {
                listener.onSortByTime();
            } else if (id == R.id.localbook_menu_name) {
                listener.onSortByName();
            } else if (id == R.id.localbook_menu_size) {
                listener.onSortBySize();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void setListener(LocalSortMenuListener listener) {
        this.listener = listener;
    }

    /**
     * 设置3个字段的标题
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public interface LocalSortMenuListener {
        void onSortBySize();
        void onSortByTime();
        void onSortByName();
    }

}
