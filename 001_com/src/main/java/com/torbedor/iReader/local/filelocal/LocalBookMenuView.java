/*
 * Builds a two-item menu with an import item and a phone item, inflating the day or night layout
 * according to the general config. One item is highlighted according to mode, and both clicks go
 * to a MenuListener. setMenuTexts must be called before createView for the texts to apply, and
 * setListener must be called before the first click.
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

public class LocalBookMenuView {
    private Context context;
    private ViewGroup menuContainer;
    private TextView importView;
    private TextView phoneView;
    /**
     * A value of 1 highlights the phone item; any other value highlights the import item.
     */
    private int mode;
    private MenuListener listener;
    /**
     * Index 0 labels the import item and index 1 labels the phone item.
     */
    private String[] menuTexts;


    /**
     * @param ctx  Context
     * @param mode (1: 高亮手机项，其他: 高亮导入项)
     */
    public LocalBookMenuView(Context ctx, int mode) {
        this.context = ctx;
        this.mode = mode;
    }

    public ViewGroup createView() {
        menuContainer = (LinearLayout) LayoutInflater.from(context).inflate(
                ConfigMgr.getInstance().getGeneralConfig().mEnableNight
                        ? R.layout.localbook_name_menu_night : R.layout.localbook_name_menu,
                null);
        importView = menuContainer
                .findViewById(R.id.localbook_menu_name_import);
        phoneView = menuContainer
                .findViewById(R.id.localbook_menu_name_phone);
        importView.setOnClickListener(clickListener);
        phoneView.setOnClickListener(clickListener);

        // With fewer than two texts, both items keep the text from the layout.
        if (menuTexts != null && menuTexts.length >= 2) {
            importView.setText(menuTexts[0]);
            phoneView.setText(menuTexts[1]);
        }

        // Only the highlighted item gets an explicit color; the other keeps the layout's color.
        TextView target = (mode == 1) ?
                phoneView : importView;
        boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        target.setTextColor(ThemeManager.getInstance().getColor(isNight ?
                R.color.theme_red_font_night_color : R.color.theme_red_font_color));

        return menuContainer;
    }

    /**
     * One shared handler tells the two items apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.localbook_menu_name_import) {
                // The listener is not null-checked here.
                listener.onImportClick();
            } else if (id == R.id.localbook_menu_name_phone) {
                listener.onPhoneClick();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public interface MenuListener {
        public void onImportClick();

        public void onPhoneClick();
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    /**
     * Stored as given and read only in createView, so later changes have no effect on a view that
     * has already been built.
     */
    public void setMenuTexts(String[] texts) {
        this.menuTexts = texts;
    }
}
