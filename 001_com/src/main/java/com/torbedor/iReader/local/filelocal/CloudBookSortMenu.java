/*
 * Builds a pop-up sort menu of three or four text items from a layout, colours the chosen item red
 * and passes each tap to a listener. Callers set the titles, selected index and listener first and
 * then call createView, which reads those fields once while building the view, so later setter
 * calls do not change a view already built. The fourth item is only looked up, shown and wired
 * when at least four titles were given; otherwise it keeps its layout visibility. Night mode from
 * the general config picks both the background and the highlight colour.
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
 * 云书排序菜单 可指定4个字段的名称 4个按钮的监听 选中项以红色显示
 *
 */
public class CloudBookSortMenu {

    /**
     * Index of the highlighted item, 0 to 3. It is set by the constructor or setSelectedIndex and
     * read only in createView.
     */
    private int              selectedIndex = 0;           // 选中项
    private Context                   context;
    private String[]                  titles;
    private CloudBookMenuListener listener;

    private ViewGroup                 rootView;
    private TextView                  menuItem1;
    private TextView                  menuItem2;
    private TextView                  menuItem3;
    private TextView                  menuItem4;

    public CloudBookSortMenu(Context context, int index) {
        this.context = context;
        this.selectedIndex = index;
    }

    public ViewGroup createView() {
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cloudbook_sort_menu, null);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            rootView.setBackgroundResource(R.drawable.pop_list_shadow_neight);
        } else {
            rootView.setBackgroundResource(R.drawable.pop_list_shadow);
        }

        menuItem1 = (TextView) rootView.findViewById(R.id.cloud_book_menu_1);
        menuItem2 = (TextView) rootView.findViewById(R.id.cloud_book_menu_2);
        menuItem3 = (TextView) rootView.findViewById(R.id.cloud_book_menu_3);

        menuItem1.setOnClickListener(clickListener);
        menuItem2.setOnClickListener(clickListener);
        menuItem3.setOnClickListener(clickListener);

        // With no titles, or fewer than three, the items keep the texts the layout already holds.
        if (titles != null && titles.length >= 3) {
            menuItem1.setText(titles[0]);
            menuItem2.setText(titles[1]);
            menuItem3.setText(titles[2]);
        }

        if (titles != null && titles.length >= 4) {
            menuItem4 = (TextView) rootView.findViewById(R.id.cloud_book_menu_4);
            menuItem4.setVisibility(View.VISIBLE);
            menuItem4.setOnClickListener(clickListener);
            menuItem4.setText(titles[3]);
        }

        // Any index outside 0 to 3 takes the default branch and leaves the first item highlighted;
        // for example, index 5 colours item 1.
        TextView menuItem = menuItem1;
        switch (selectedIndex) {
            case 0:
                menuItem = menuItem1;
                break;
            case 1:
                menuItem = menuItem2;
                break;
            case 2:
                menuItem = menuItem3;
                break;
            case 3:
                menuItem = menuItem4;
                break;
            default:
                break;
        }
        boolean nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        menuItem.setTextColor(ThemeManager.getInstance().getColor(nightMode ? R.color.theme_red_font_night_color : R.color.theme_red_font_color));
        return rootView;
    }

    /**
     * Maps the tapped view id to the matching listener method, then reports the click to the
     * analytics helper. The listener must be set before any item can be tapped, because it is
     * called without a null check.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cloud_book_menu_1) {
                listener.onItem1Click();
            } else if (id == R.id.cloud_book_menu_2) {
                listener.onItem2Click();
            } else if (id == R.id.cloud_book_menu_3) {
                listener.onItem3Click();
            } else if (id == R.id.cloud_book_menu_4) {
                listener.onItem4Click();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void setListener(CloudBookMenuListener listener) {
        this.listener = listener;
    }

    /**
     * 设置4个字段的标题
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public interface CloudBookMenuListener {
        void onItem2Click();
        void onItem1Click();
        void onItem3Click();
        void onItem4Click();
    }

}
