/*
 * Stateless lookup of the resource IDs, ARGB colors and Drawables used by the reading menus.
 * Almost every method reads PluginRely.getEnableNight() on each call and returns a night or day
 * variant; nothing is cached, so callers must query again after the mode changes. The day
 * background color comes from the current reading theme in getMenuBackgroundColor. The navigation
 * bar and top toolbar colors reuse that value, and four Drawable getters tint a shared
 * bottom-panel drawable with it, so these surfaces match the page theme. Return types differ
 * between methods (drawable IDs, color ints, loaded Drawables), so callers must use the matching
 * setter.
 */
package com.torbedor.iReader.ui.window;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class ReadMenuAdapter {
    public static int getMenuMoreIconRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.icon_read_menu_more_night;
        } else {
            return R.drawable.icon_read_menu_more;
        }
    }

    /**
     * Same value as getTopToolBarBgColor, so in day mode the navigation bar follows the reading
     * theme color.
     */
    public static int getNavigationBarColor() {
        return getMenuBackgroundColor();
    }
    public static int getMenuBackIconRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.ic_nav_back_black_night;
        } else {
            return R.drawable.ic_nav_back_black;
        }
    }

    public static int getAdjustStyleBackIconRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.ic_nav_back_black2_night;
        } else {
            return R.drawable.ic_nav_back_black2;
        }
    }

    /**
     * Shares its night color with getMorePopMenuTextColor; the two differ only in their day color
     * resource.
     */
    public static int getMenuTextColor() {
        if(PluginRely.getEnableNight()){
            return APP.getResources().getColor(R.color.color_8D8D8D);
        }else {
            return APP.getResources().getColor(R.color.font_color_black_3);
        }
    }

    public static int getMorePopMenuTextColor() {
        if(PluginRely.getEnableNight()){
            return APP.getResources().getColor(R.color.color_8D8D8D);
        }else {
            return APP.getResources().getColor(R.color.color_333);
        }
    }

    /**
     * In night mode the theme is ignored and a single resource color is returned.
     */
    public static int getMenuBackgroundColor() {
        if (PluginRely.getEnableNight()) {
            return PluginRely.getColor(R.color.read_night_color);
        }
        // 日间模式按阅读主题取菜单背景色
        String themeName = ConfigMgr.getInstance().getReadConfig().buildRenderConfig().getThemeName();
        // Matching is on the literal theme-name strings. For example, the parchment theme returns
        // 0xFFD8C9AF, an opaque color.
        switch (themeName) {
            case "@string/bgyellow":
                return 0xFFDDD9C4;
            case "@string/parchment":
                return 0xFFD8C9AF;
            case "@string/bgbrown":
                return 0xFFF7DCC1;
            case "@string/bggreen":
                return 0xFFE2F7E3;
            case "@string/vip_male":
                return 0xFFD7ECFF;
            case "@string/vip_female":
                return 0xFFFFDCE1;
            // Any theme not listed above gets opaque white.
            default:
                return 0xFFFFFFFF;
        }
    }

    /**
     * The night drawable is returned as it is, while the day drawable is tinted with the theme
     * background color.
     */
    public static Drawable getAdjustStyleBgRes() {
        if (PluginRely.getEnableNight()) {
            return PluginRely.getDrawable(R.drawable.bg_read_menu_bottom_night);
        }
        Drawable backgroundDrawable = PluginRely.getDrawable(R.drawable.bg_read_menu_bottom);
        // SRC_ATOP keeps the drawable's own shape and alpha but paints them in the filter color.
        // The panel therefore keeps its outline and takes the same color as the top bar from
        // getMenuBackgroundColor.
        backgroundDrawable.setColorFilter(ReadMenuAdapter.getMenuBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        return backgroundDrawable;
    }

    /**
     * Same night/tint logic as getAdjustStyleBgRes, used for the auto-scroll panel.
     */
    public static Drawable getAutoScrollBgRes() {
        if (PluginRely.getEnableNight()) {
            return PluginRely.getDrawable(R.drawable.bg_read_menu_bottom_night);
        }
        Drawable autoScrollBg = PluginRely.getDrawable(R.drawable.bg_read_menu_bottom);
        autoScrollBg.setColorFilter(ReadMenuAdapter.getMenuBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        return autoScrollBg;
    }

    public static int getAutoScrollQuitRes(){
        if(PluginRely.getEnableNight()){
            return R.drawable.icon_quit_autoread_night;
        }else {
            return R.drawable.icon_quit_autoread;
        }
    }

    public static int getAutoScrollBtnBgRes(){
       if (PluginRely.getEnableNight()){
            return R.drawable.shape_read_autoscroll_bg_night;
        }else {
            return R.drawable.shape_read_autoscroll_bg;
        }
    }

    public static int getMorePopMenuBgRes(){
        if(PluginRely.getEnableNight()){
            return R.drawable.bg_read_menu_pop_night;
        }else {
            return R.drawable.bg_read_menu_pop;
        }
    }

    public static int getTopToolBarBgColor() {
        return getMenuBackgroundColor();
    }

    /**
     * Night uses gray 8D8D8D at alpha 0x80 (128/255, about half opacity); day uses opaque 999999.
     */
    public static int getAutoScrollTypeColor() {
        if (PluginRely.getEnableNight()) {
            return 0x808D8D8D;
        }
        return 0xff999999;
    }

    /**
     * Unlike getMenuBackgroundColor, the day value is always the white resource, whatever the
     * reading theme.
     */
    public static int getBottomMenuLayoutBgColor() {
        if (PluginRely.getEnableNight()) {
            return PluginRely.getColor(R.color.read_night_color);
        }
        return PluginRely.getColor(R.color.white);
    }

    /**
     * Third copy of the tinted bottom-panel pattern, so the read menu window matches the other
     * panels.
     */
    public static Drawable getWindowReadMenuBgRes() {
        if (PluginRely.getEnableNight()) {
            return PluginRely.getDrawable(R.drawable.bg_read_menu_bottom_night);
        }
        Drawable backgroundDrawable = PluginRely.getDrawable(R.drawable.bg_read_menu_bottom);
        backgroundDrawable.setColorFilter(ReadMenuAdapter.getMenuBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        return backgroundDrawable;
    }

    public static int getListenReadPlayIcon() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.read_listen_play_night;
        } else {
            return R.drawable.read_listen_play;
        }
    }

     /**
      * The ternary picks a drawable ID first, and only that one resource is loaded.
      */
     public static Drawable getTtsRouteBg() {
        return APP.getResources().getDrawable(PluginRely.getEnableNight() ? R.drawable.read_listen_night_bg : R.drawable.read_listen_bg);
    }
     public static int getTtsRouteTextColor() {
        return APP.getResources().getColor(PluginRely.getEnableNight() ? R.color.color_8D8D8D : R.color.white);
    }

    public static Drawable getReadMenuSeekBarThumbDrawable(){
        if (PluginRely.getEnableNight()) {
            return APP.getResources().getDrawable(R.drawable.seek_bar_thumb_night);
        }
        return APP.getResources().getDrawable(R.drawable.seek_bar_thumb);
    }
    public static Drawable getReadMenuSeekBarProgressDrawable(){
        if (PluginRely.getEnableNight()) {
            return APP.getResources().getDrawable(R.drawable.seek_bar_progress_night);
        }
        return APP.getResources().getDrawable(R.drawable.seek_bar_progress);
    }
    public static Drawable getReadMenuBgDrawable(){
        if (PluginRely.getEnableNight()) {
            return APP.getResources().getDrawable(R.drawable.shape_seekbar_progress_bg_night);
        }
        return APP.getResources().getDrawable(R.drawable.shape_seekbar_progress_bg);
    }

    /**
     * Night returns opaque 333333 and day returns opaque 666666.
     */
    public static int getReadMenuText333Color() {
        if (PluginRely.getEnableNight()) {
            return 0xFF333333;
        }
        return 0xFF666666;
    }

    public static int getReadMenuTextRedColor() {
        if (PluginRely.getEnableNight()) {
            return 0xFF331200;
        }
        return 0xFFFF5A00;
    }

    /**
     * A night drawable is returned only when the argument is true and night mode is on. Every
     * other combination gives the same day drawable; for example, (false, night on) still gives
     * the unselected day icon.
     */
    public static int getReadMenuSysBrightUnSelectedRes(boolean night) {
        if (night) {
            if (PluginRely.getEnableNight()) {
                return R.drawable.row_spacing_unselected_night;
            }
            return R.drawable.list_bookshelf_edit_unselected;
        }
        return R.drawable.list_bookshelf_edit_unselected;
    }

    /**
     * Same truth table as getReadMenuSysBrightUnSelectedRes, but returns the selected icons.
     */
    public static int getReadMenuSysBrightSelectedRes(boolean night) {
            if (night) {
                if (PluginRely.getEnableNight()) {
                    return R.drawable.row_spacing_selected_night;
                }
                return R.drawable.list_bookshelf_edit_selected;
            }
            return R.drawable.list_bookshelf_edit_selected;
    }

    public static Drawable getReadItemBrightLow() {
        if (PluginRely.getEnableNight()) {
            return APP.getResources().getDrawable(R.drawable.ic_read_item_bright_low_night);
        }
        return APP.getResources().getDrawable(R.drawable.ic_read_item_bright_low_day);
    }

    public static Drawable getReadItemBrightHigh() {
        if (PluginRely.getEnableNight()) {
            return APP.getResources().getDrawable(R.drawable.ic_read_item_bright_hight_night);
        }
        return APP.getResources().getDrawable(R.drawable.ic_read_item_bright_hight_day);
    }

    public static int getMoreSettingMenuRes(){
        return PluginRely.getEnableNight() ? R.drawable.icon_read_menu_more_setting_night : R.drawable.icon_read_menu_more_setting;
    }

    public static int getReadMenuReduceFontRes(){
        return PluginRely.getEnableNight() ? R.drawable.icon_read_menu_font_reduce_night : R.drawable.icon_read_menu_font_reduce;
    }

    public static int getReadMenuAddFontRes(){
        return PluginRely.getEnableNight() ? R.drawable.icon_read_menu_font_add_night : R.drawable.icon_read_menu_font_add;
    }

    public static int getResetBtnNotClickImgRes(){
        return PluginRely.getEnableNight() ? R.drawable.icon_read_menu_seek_back_disable_night : R.drawable.icon_read_menu_seek_back_disable;
    }

    public static int getResetBtnClickImgRes(){
        return PluginRely.getEnableNight() ? R.drawable.icon_read_menu_seek_back_night : R.drawable.icon_read_menu_seek_back;
    }

    public static int getLineSpaceMenuRes(){
        return PluginRely.getEnableNight() ? R.drawable.icon_read_menu_adjust_style_night : R.drawable.icon_read_menu_adjust_style;
    }

    /**
     * Night is white at alpha 0x08 (about 3%), a faint line on the dark background; day is an
     * opaque light gray.
     */
    public static int getReadMenuDividerColor(){
        return PluginRely.getEnableNight() ? 0x08FFFFFF : 0xFFF2F2F2;
    }

    /**
     * Night is white at alpha 0x1A (26/255, about 10%); day is 333333 at alpha 0x08. Same values
     * as getTitleBarDividerColor.
     */
    public static int getReadMenuDividerColor2(){
        return PluginRely.getEnableNight() ? 0x1AFFFFFF : 0x08333333;
    }

    public static int getReadJumpDividerBgColor(){
        return PluginRely.getEnableNight() ? 0x1AFFFFFF : 0xFFF2F2F2;
    }

    public static int getTitleBarDividerColor(){
        return PluginRely.getEnableNight() ? 0x1AFFFFFF : 0x08333333;
    }
    public static int getChapterIndicatorColor(){
        return PluginRely.getEnableNight() ? 0xFF8D8D8D : 0xFF333333;
    }
    /**
     * Both variants are about half opaque (0x80 and 0x7F alpha) over different grays.
     */
    public static int getChapterEmptyTextColor(){
        return PluginRely.getEnableNight() ? 0x808D8D8D : 0x7F818181;
    }

    /**
     * Night is 8D8D8D at alpha 0x59 (about 35%); day is 333333 at alpha 0x4D (about 30%).
     */
    public static int getHadAddShelfColor(){
        return PluginRely.getEnableNight() ? 0x598D8D8D : 0x4D333333;
    }

    /**
     * Black at alpha 0x66 (102/255, about 40%). It is a field, not a mode-dependent getter.
     */
    public static int NIGHT_SHADOW_COLOR = 0x66000000;

    /**
     * Returns the raw drawable ID with no tint. Unlike the Drawable getters above, the day panel
     * here keeps the drawable's own color, not the theme color.
     */
    public static int getTTSWindowBgRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.bg_read_menu_bottom_night;
        }
        return R.drawable.bg_read_menu_bottom;
    }

    public static int getTTSRedPointColor() {
        if (PluginRely.getEnableNight()) {
            return 0xFF8F3200;
        }
        return 0xFFFF5A00;
    }

    /**
     * One of three auto-page icon sets (unvip, vip, nonevip). The caller picks the set, and this
     * class only picks night or day.
     */
    public static int getReadMenuAutoPageUnVipRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.icon_read_menu_auto_page_unvip_night;
        }
        return R.drawable.icon_read_menu_auto_page_unvip;
    }

    public static int getReadMenuAutoPageVipRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.icon_read_menu_auto_page_vip_night;
        }
        return R.drawable.icon_read_menu_auto_page_vip;
    }

    public static int getReadMenuAutoPageWithoutVipRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.icon_read_menu_auto_page_nonevip_night;
        }
        return R.drawable.icon_read_menu_auto_page_nonevip;
    }


    /**
     * The thumb and track getters are meant to be used together, so a switch should take both in
     * the same mode.
     */
    public static Drawable getReadSettingSwitchCompatThumb() {
        if (PluginRely.getEnableNight()) {
            return APP.getResources().getDrawable(R.drawable.switch_ios_thumb_night);
        }
        return APP.getResources().getDrawable(R.drawable.switch_ios_thumb);

    }

    public static Drawable getReadSettingSwitchCompatTrack() {
        if (PluginRely.getEnableNight()) {
            return APP.getResources().getDrawable(R.drawable.switch_ios_track_selector_night);
        }
        return APP.getResources().getDrawable(R.drawable.switch_ios_track_selector);
    }

    public static int getReadMenuTTSClockRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.img_clock_focus_night;
        }
        return R.drawable.img_clock_focus;
    }

    /**
     * Thumb and right-side colors come from paired night/day color resources, which the caller
     * applies.
     */
    public static int getReadSettingSeekbarThumbColor() {
        if (PluginRely.getEnableNight()) {
            return APP.getResources().getColor(R.color.read_setting_seekbar_thumb_night);
        }
        return APP.getResources().getColor(R.color.read_setting_seekbar_thumb);
    }

    public static int getReadSettingSeekbarBgColor() {
        if (PluginRely.getEnableNight()) {
            return APP.getResources().getColor(R.color.read_setting_seekbar_right_night);
        }
        return APP.getResources().getColor(R.color.read_setting_seekbar_right);
    }

    public static Drawable getReadSettingSeekbarProgressDrawable() {
        if (PluginRely.getEnableNight()) {
            return APP.getResources().getDrawable(R.drawable.read_seek_bar_progress_drawable493_night);
        }
        return APP.getResources().getDrawable(R.drawable.read_seek_bar_progress_drawable493);

    }

    /**
     * Returns a selector drawable ID; the selected and unselected appearance comes from that
     * resource, not from code here.
     */
    public static int getAdjustRowSelectRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.adjust_style_selector_night;
        }
        return R.drawable.adjust_style_selector;
    }

    /**
     * getNormalRes, getCompressedRes and getLooseRes return the selected icons for the three
     * line-spacing styles, each in a night or day variant.
     */
    public static int getNormalRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.icon_read_menu_normal_style_selected_night;
        }
        return R.drawable.icon_read_menu_normal_style_selected;
    }

    public static int getCompressedRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.icon_read_menu_compressed_style_selected_night;
        }
        return R.drawable.icon_read_menu_compressed_style_selected;
    }

    public static int getLooseRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.icon_read_menu_loose_style_selected_night;
        }
        return R.drawable.icon_read_menu_loose_style_selected;
    }

    public static int getReadMenuIconVipRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.menu_icon_vip_night;
        }
        return R.drawable.menu_icon_vip;
    }

    public static int getReadMenuIconUnVipRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.menu_icon_vip_default_night;
        }
        return R.drawable.menu_icon_vip_default;
    }


    /**
     * The horizontal and vertical families each have vip, nonevip and unvip variants, giving six
     * getters with identical night/day logic.
     */
    public static int getReadMenuHoriVipRes(){
        if (PluginRely.getEnableNight()) {
            return R.drawable.icon_read_menu_hori_vip_night;
        }
        return R.drawable.icon_read_menu_hori_vip;
    }

    public static int getReadMenuHoriWithoutVipRes(){
        if (PluginRely.getEnableNight()) {
            return R.drawable.icon_read_menu_hori_nonevip_night;
        }
        return R.drawable.icon_read_menu_hori_nonevip;
    }

    public static int getReadMenuHoriUnVipRes(){
        if (PluginRely.getEnableNight()) {
            return R.drawable.icon_read_menu_hori_unvip_night;
        }
        return R.drawable.icon_read_menu_hori_unvip;
    }

    public static int getReadMenuVerticalVipRes(){
        if (PluginRely.getEnableNight()) {
            return R.drawable.icon_read_menu_vertical_vip_night;
        }
        return R.drawable.icon_read_menu_vertical_vip;
    }

    public static int getReadMenuVerticalWithoutVipRes(){
        if (PluginRely.getEnableNight()) {
            return R.drawable.icon_read_menu_vertical_nonevip_night;
        }
        return R.drawable.icon_read_menu_vertical_nonevip;
    }

    public static int getReadMenuVerticalUnVipRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.icon_read_menu_vertical_unvip_night;
        }
        return R.drawable.icon_read_menu_vertical_unvip;
    }

    public static int getReadMenuMoreRes(){
        if(PluginRely.getEnableNight()){
            return R.drawable.icon_read_menu_arrow_night;
        }else {
            return R.drawable.icon_read_menu_arrow;
        }
    }

    /**
     * Paired with getBrightSelectedRes to show the unselected and selected brightness icon states.
     */
    public static int getBrightUnSelectedRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.ic_read_item_bright_night;
        }
        return R.drawable.ic_read_item_bright;
    }

    public static int getBrightSelectedRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.ic_read_item_bright_s_night;
        }
        return R.drawable.ic_read_item_bright_s;
    }

    /**
     * Night is 8D8D8D at alpha 0xBF (about 75%), a dimmer version of the opaque 8D8D8D used for
     * the selected state.
     */
    public static int getReadMenuTurnTypeUnSelectedTextColor() {
        if (PluginRely.getEnableNight()) {
            return 0xBF8D8D8D;
        } else {
            return 0xFF999999;
        }
    }

    /**
     * In day mode this delegates to getReadMenuTextColor, which gives opaque 333333.
     */
    public static int getReadMenuTurnTypeSelectedTextColor() {
        if (PluginRely.getEnableNight()) {
            return 0xFF8D8D8D;
        } else {
            return getReadMenuTextColor();
        }
    }

    public static int getReadMenuTurnTypeRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.shape_read_menu_turnpage_bg_night;
        } else {
            return R.drawable.shape_read_menu_turnpage_bg;
        }
    }

    /**
     * Fourth tinted bottom-panel drawable; it matches getAdjustStyleBgRes exactly, so the progress
     * panel and the style panel look the same.
     */
    public static Drawable getReadMenuProgressBgRes() {
        if (PluginRely.getEnableNight()) {
            return PluginRely.getDrawable(R.drawable.bg_read_menu_bottom_night);
        }
        Drawable backgroundDrawable = PluginRely.getDrawable(R.drawable.bg_read_menu_bottom);
        backgroundDrawable.setColorFilter(ReadMenuAdapter.getMenuBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        return backgroundDrawable;
    }

    public static int getJumpRemindLayoutBgRes() {
        if (PluginRely.getEnableNight()) {
            return R.drawable.bg_read_menu_center_night;
        }
        return R.drawable.bg_read_menu_center;
    }

    /**
     * Fixed colors that do not follow the reading theme, unlike getNavigationBarColor, which
     * follows the day theme.
     */
    public static int getCartoonNavigationBarColor() {
        if (PluginRely.getEnableNight()) {
            return 0xFF0F0715;
        }
        return 0xFFFFFFFF;
    }

    /**
     * Does not check night mode; it returns opaque 333333 in both modes.
     */
    public static int getReadMenuTextColor() {
        return 0xFF333333;
    }


}
