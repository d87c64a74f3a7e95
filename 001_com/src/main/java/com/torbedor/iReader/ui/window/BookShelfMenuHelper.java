/*
 * Builds the bookshelf menu view, picking the night or day layout from the general config, and
 * routes every button click to one BottomClickListener. gridMode and bookCount, fixed at
 * construction, decide which layout-toggle buttons and the manager button are shown. Each click is
 * forwarded to the listener and then reported to the analytics click tracker.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.bookshelf.ui.view.HighLightTextView;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import listener.BottomClickListener;

/**
 * 书架菜单
 *
 */
public class BookShelfMenuHelper {

    private Context context;

    private LinearLayout rootLayout;
    private TextView wifiButton;
    private TextView localButton;
    private TextView cloudButton;
    private TextView extraButton;
    private TextView managerButton;
    /**
     * 书架布局切换按钮
     */
    private TextView gridButton;
        
    private TextView listButton;
    
    private TextView subscribeButton;


    private TextView sortLetterButton;
    private TextView sortTimeButton;

    private boolean gridMode;

    /**
     * May be set before or after getRootView, because the shared listener reads it at click time.
     * While it is null, clicks are only tracked.
     */
    private BottomClickListener bottomClickListener;

    private int bookCount;

    public BookShelfMenuHelper(Context context, boolean gridMode, int bookCount) {
        this.context = context;
        this.gridMode = gridMode;
        this.bookCount = bookCount;
    }

    public ViewGroup getRootView() {
        // Each call inflates a new view tree and repoints the button fields to it, so
        // highLightSubscribeMgr affects only the latest tree.
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(ConfigMgr.getInstance().getGeneralConfig().mEnableNight == true ? R.layout.bookshelf_menu_night : R.layout.bookshelf_menu, null);
        // The root and each button get distinct integer tags, so the listener, which receives only
        // the view, can tell them apart by tag.
        rootLayout.setTag(22);
        rootLayout.setOnClickListener(onClickListener);

        gridButton = rootLayout.findViewById(R.id.Id_shelf_menu_grid);
        gridButton.setTag(13);
        gridButton.setOnClickListener(onClickListener);
        listButton = rootLayout.findViewById(R.id.Id_shelf_menu_list);
        listButton.setTag(17);
        listButton.setOnClickListener(onClickListener);
        // Only one of the grid and list buttons is visible, chosen by gridMode.
        if (gridMode) {
            gridButton.setVisibility(View.VISIBLE);
            listButton.setVisibility(View.GONE);
        }else {
            gridButton.setVisibility(View.GONE);
            listButton.setVisibility(View.VISIBLE);
        }
        
        managerButton = rootLayout.findViewById(R.id.Id_shelf_menu_manager);
        managerButton.setTag(14);
        managerButton.setOnClickListener(onClickListener);

        sortLetterButton = rootLayout.findViewById(R.id.Id_shelf_menu_sort_letter);
        sortLetterButton.setTag(18);
        sortLetterButton.setOnClickListener(onClickListener);

        sortTimeButton = rootLayout.findViewById(R.id.Id_shelf_menu_sort_time);
        sortTimeButton.setTag(19);
        sortTimeButton.setOnClickListener(onClickListener);
        
        subscribeButton = rootLayout.findViewById(R.id.Id_shelf_menu_subscribe); // 云书架订阅管理按钮
        subscribeButton.setVisibility(View.VISIBLE);
        subscribeButton.setTag(21);
        subscribeButton.setOnClickListener(onClickListener);
        // With zero or negative books, the manager, grid and list buttons are hidden even when
        // gridMode chose one. Subscribe then gets a 10 dp top margin.
        if (bookCount <= 0) {
            managerButton.setVisibility(View.GONE);
            gridButton.setVisibility(View.GONE);
            listButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subscribeButton.getLayoutParams();
            params.topMargin = Util.dipToPixel2(10);
            subscribeButton.setLayoutParams(params);
        }
        cloudButton = rootLayout.findViewById(R.id.Id_shelf_menu_cloud);
        cloudButton.setTag(15);
        cloudButton.setOnClickListener(onClickListener);

        localButton = rootLayout.findViewById(R.id.Id_shelf_menu_local);
        localButton.setTag(9);
        localButton.setOnClickListener(onClickListener);

        wifiButton = rootLayout.findViewById(R.id.Id_shelf_menu_wifi);
        wifiButton.setTag(8);
        wifiButton.setOnClickListener(onClickListener);
        
        return rootLayout;
    }

    /**
     * Forwards the click before it is tracked, and tracks it even when no listener is set.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (bottomClickListener != null) {
                bottomClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Before getRootView has run, subscribeButton is null, the instanceof test is false and
     * nothing happens.
     */
    public void highLightSubscribeMgr() {
        if (subscribeButton instanceof HighLightTextView){
            ((HighLightTextView)subscribeButton).setHighLight(true);
        }
    }
    
    public void setIBottomClickListener(BottomClickListener listener) {
        bottomClickListener = listener;
    }

}
