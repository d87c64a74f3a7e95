/*
 * Keeps one shared ConfigMgr that loads reading, general and user-store settings on first use and
 * builds ordered catalogues of themes, styles and layouts from preference files. load fills the
 * three catalogues by scanning the shared-preferences directory for files whose names start with
 * "theme". Each list is sorted and copied into an insertion-ordered map keyed by file name without
 * extension, and then the read and general configs are loaded. The config getters create their
 * objects lazily, while the catalogue getters return the live maps, which stay empty until load
 * runs. Static helpers map theme keys to event values and check them against a fixed list, and
 * saveToZipFile bundles three settings files into one archive.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.EncryptUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigMgr
{
    private static ConfigMgr instance;
    /**
     * Only keys in this list enter the themes catalogue; styles and layouts are not filtered by
     * it, and "theme_user" is absent, so the custom item never becomes a theme.
     */
    private static final String [] themeNames = {
        "theme_pager","theme_default",
                "theme_bg_green","theme_vip_female","theme_vip_male",
                "theme_bg_brown","theme_bg_yejian7","theme_bg_yellow"
    };
    /**
     * Event value per theme key; the numbers do not follow themeNames order, for example
     * theme_bg_green is third there but maps to "4".
     */
    private static HashMap<String, String> themeEventValues = new HashMap<String, String>()
    {
        {
            put("theme_pager", "0");
            put("theme_default", "1");
            put("theme_vip_female", "2");
            put("theme_vip_male", "3");
            put("theme_bg_green", "4");
            put("theme_bg_brown", "5");
            put("theme_bg_yejian7", "6");
            put("theme_bg_yellow", "7");
        }
    };

    private Config_Read readConfig;
    private Config_General generalConfig;
    private Config_UserStore userStore;
    /**
     * LinkedHashMap keeps the sorted order in which loadThemeLists inserts entries; a key put
     * again keeps its first position while its value is replaced.
     */
    private Map<String, OrderedItem> themes;
    private Map<String, OrderedItem> styles;
    private Map<String, OrderedItem> layouts;

    public boolean mBakDBBookOpening;

    private ConfigMgr()
    {
        themes = new LinkedHashMap<String, OrderedItem>();
        styles = new LinkedHashMap<String, OrderedItem>();
        layouts = new LinkedHashMap<String, OrderedItem>();
    }

    private void initUserStore()
    {
        userStore = Config_UserStore.load();
    }

    private void initGeneralConfig()
    {
        generalConfig = Config_General.load();
    }

    private void initReadConfig()
    {
        readConfig = Config_Read.load();
    }

    /**
     * Uses the directory listing only for its filter callback: accept always returns false, so the
     * returned array is empty and all work happens as side effects on the three local lists. Each
     * file may add one entry to any of the lists, depending on which keys its preferences hold.
     */
    private synchronized void loadThemeLists()
    {
        final List<OrderedItem> themes = new ArrayList<OrderedItem>();
        final List<OrderedItem> styles = new ArrayList<OrderedItem>();
        final List<OrderedItem> layouts = new ArrayList<OrderedItem>();

        File dir = new File(PATH.getSharePrefsDir());
        dir.list(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String filename)
            {
                if (filename.startsWith("theme"))
                {
                    final String itemName = FILE.getNameNoPostfix(filename);
                    // The custom file is added to styles and layouts without reading its
                    // preferences, with a fixed name, an empty thumb, no privilege and weight
                    // -1000.
                    if ("theme_user".equals(itemName))
                    {
                        OrderedItem user = new OrderedItem();
                        user.key = user.key = FILE.getNameNoPostfix(filename);
                        user.name = "@string/custom";
                        user.thumb = "";
                        user.privilegeStatus = false;
                        user.weight = -1000;
                        LOG.E("dev_theme",filename +" == "+ user.key);
                        if (isValidedThemes(user.key)) {
                            themes.add(user);
                        }
                        styles.add(user);
                        layouts.add(user);
                    }
                    else
                    {
                        // Opens the preferences under the file name without extension;
                        // DayThemeName, StyleName and LayoutName are checked independently, and
                        // missing values fall back to "@string/custom", an empty thumb and weight
                        // 0.
                        SharedPreferences themeSP = APP.getAppContext().getSharedPreferences(FILE.getNameNoPostfix(filename), APP.getPreferenceMode());
                        if (themeSP.contains("DayThemeName"))
                        {
                            OrderedItem item = new OrderedItem();
                            item.key = FILE.getNameNoPostfix(filename);
                            item.name = themeSP.getString("DayThemeName", "@string/custom");
                            item.thumb = themeSP.getString("DayThumb", "");
                            item.privilegeStatus = themeSP.getBoolean("privilegeStatus", false);
                            item.weight = themeSP.getInt("ThemeWeight", 0);
                            LOG.E("dev_theme",filename +" == "+ item.key);
                            if (isValidedThemes(item.key)) {
                                themes.add(item);
                            }
                        }

                        if (themeSP.contains("StyleName"))
                        {
                            OrderedItem item = new OrderedItem();
                            item.key = FILE.getNameNoPostfix(filename);
                            item.name = themeSP.getString("StyleName", "@string/custom");
                            item.thumb = themeSP.getString("StyleThumb", "");
                            item.weight = themeSP.getInt("StyleWeight", 0);
                            styles.add(item);
                        }

                        if (themeSP.contains("LayoutName"))
                        {
                            OrderedItem item = new OrderedItem();
                            item.key = FILE.getNameNoPostfix(filename);
                            item.name = themeSP.getString("LayoutName", "@string/custom");
                            item.weight = themeSP.getInt("LayoutWeight", 0);
                            layouts.add(item);
                        }
                    }
                }
                return false;
            }
        });

        // Sorting uses OrderedItem's natural ordering; the maps are not cleared first, so a second
        // load adds to or overwrites earlier entries rather than replacing the maps.
        Collections.sort(themes);
        int size = themes.size();
        OrderedItem item = null;
        for (int i = 0; i < size; i++)
        {
            item = themes.get(i);
            if (item != null)
                this.themes.put(item.key, item);
        }

        Collections.sort(styles);
        size = styles.size();
        for (int i = 0; i < size; i++)
        {
            item = styles.get(i);
            if (item != null)
                this.styles.put(item.key, item);
        }

        Collections.sort(layouts);
        size = layouts.size();
        for (int i = 0; i < size; i++)
        {
            item = layouts.get(i);
            if (item != null)
                this.layouts.put(item.key, item);
        }
    }

    public static ConfigMgr getInstance()
    {
        if (instance == null)
            instance = new ConfigMgr();
        return instance;
    }

    public static String getThemeEventValue(String key)
    {
        // Null, empty or unknown keys all yield "0", the same value as theme_pager; for example
        // "theme_bg_brown" gives "5".
        if (TextUtils.isEmpty(key) || !themeEventValues.containsKey(key))
            return "0";
        else
            return themeEventValues.get(key);
    }

    public static boolean isValidedThemes(String theme) {
        return Arrays.asList(themeNames).contains(theme);
    }

    public LayoutConfig getConfigReadLayout(String key)
    {
        // Loads the read config on first access; the same lazy check guards each config getter.
        if (readConfig == null)
            initReadConfig();
        return readConfig.getConfigReadLayout(key);
    }

    public StyleConfig getConfigReadStyle(String key)
    {
        if (readConfig == null)
            initReadConfig();
        return readConfig.getConfigReadStyle(key);
    }

    public Config_Read_Theme getConfigReadTheme(String key)
    {
        if (readConfig == null)
            initReadConfig();
        return readConfig.getConfigReadTheme(key);
    }

    public Config_UserStore getConfig_UserStore()
    {
        if (userStore == null)
            initUserStore();
        return userStore;
    }

    public Config_General getGeneralConfig()
    {
        if (generalConfig == null)
            initGeneralConfig();
        return generalConfig;
    }

    public Map<String, OrderedItem> getLayouts()
    {
        return layouts;
    }

    public Config_Read getReadConfig()
    {
        if (readConfig == null)
            initReadConfig();
        return readConfig;
    }

    public Map<String, OrderedItem> getStyles()
    {
        return styles;
    }

    public Map<String, OrderedItem> getThemes()
    {
        return themes;
    }

    /**
     * Does not load the user store; that happens on the first getConfig_UserStore call.
     */
    public void load()
    {
        loadThemeLists();
        initReadConfig();
        initGeneralConfig();
    }

    public boolean saveToZipFile(String path)
    {
        // Zips the ReadSetting, theme_user and GeneralSetting preference files; any exception from
        // zipFiles is swallowed and reported as false.
        List<String> list = new ArrayList<String>();
        list.add(PATH.getSharePrefsDir() + "ReadSetting.xml");
        list.add(PATH.getSharePrefsDir() + "theme_user.xml");
        list.add(PATH.getSharePrefsDir() + "GeneralSetting.xml");
        try
        {
            EncryptUtil.zipFiles(list,path);
            return true;
        } catch (Exception e)
        {
            return false;
        }
    }

}
