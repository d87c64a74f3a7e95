/*
 * Name strings for reader color themes and layouts, plus a few numeric defaults and limits.
 * Config_General.load checks the stored reading style against BG2_THEME and HUYAN_THEME,
 * substitutes GREEN_THEME, and uses a default literal equal to PAGER_THEME.
 */
package com.torbedor.iReader.read.Config;

public class ReaderThemeConstants {
    /**
     * Same string as the default reading style in Config_General.load, so changing one without the
     * other splits the two.
     */
    public static final String PAGER_THEME = "theme_pager";
    public static final String GREEN_THEME = "theme_bg_green";
    public static final String BROWN_THEME = "theme_bg_brown";
    public static final String YELLOW_THEME = "theme_bg_yellow";
    public static final String DARK_THEME = "theme_bg_dark";
    public static final String DEFAULT_THEME = "theme_default";
    public static final String YEJIAN_THEME = "theme_bg_yejian7";

    public static final String BG1_THEME = "theme_bg1";
    public static final String BG2_THEME = "theme_bg2";
    public static final String BG3_THEME = "theme_bg3";
    /**
     * A stored reading style equal to this value is rewritten to GREEN_THEME when Config_General
     * loads.
     */
    public static final String HUYAN_THEME = "theme_bg_huyan";

    public static final String VIP_MALE_THEME = "theme_vip_male";

    public static final String VIP_FEMALE_THEME = "theme_vip_female";

    /**
     * Each _ALT constant holds the same string as its counterpart, so either name matches the same
     * theme.
     */
    public static final String VIP_MALE_THEME_ALT = "theme_vip_male";

    public static final String VIP_FEMALE_THEME_ALT = "theme_vip_female";

    public static final String PHONE35_LAYOUT = "theme_layout_phone35_chuban";

    public static final String PAD70_LAYOUT = "theme_layout_pad70_chuban";

    public static final String PAD100_LAYOUT = "theme_layout_pad100_chuban";

    /**
     * The layout _ALT constants likewise equal their counterparts above.
     */
    public static final String PHONE35_LAYOUT_ALT = "theme_layout_phone35_chuban";
    public static final String PAD70_LAYOUT_ALT = "theme_layout_pad70_chuban";
    public static final String PAD100_LAYOUT_ALT = "theme_layout_pad100_chuban";

    public static final int MAX_COLUMNS = 4;
    public static final int DEFAULT_LINE_SPACING = 10;
    public static final int MAX_PERCENT = 100;
    public static final int DEFAULT_PADDING = 15;

    public static final int MIN_FONT_LEVEL = 1;
    public static final int DEFAULT_FONT_LEVEL = 10;

    public static final int MIN_SCALE = 3;
    public static final int DEFAULT_SCALE = 12;
}
