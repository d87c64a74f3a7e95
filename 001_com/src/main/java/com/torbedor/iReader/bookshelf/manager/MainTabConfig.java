/*
 * Defines the five bottom tabs of the main screen and the currently selected tab. It builds each
 * tab's fragment, preferring a plugin version when one can be created. It also controls when the
 * welfare tab's tip text appears. The tab list is built once, in the order shelf, store, welfare,
 * discover, mine. Each tab's type value therefore equals its list index, and getCurrentTabName
 * relies on that. getWelfareTips and updateWelfareTipsTime share a stored timestamp that hides the
 * tip until the next allowed moment.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BKShelfContainerFragment;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui2.BKShelfContainerFragment2;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.BookLibraryFragment;
import com.torbedor.iReader.ui.fragment.MineFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainTabConfig {

    private static final String TAG = "MainTabConfig";

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000, which fits in an int.
     */
    public static int DAY_MILLIS = 24 * 60 * 60 * 1000;


    public static final int TAB_SHELF = 0;

    public static final int TAB_STORE = 1;

    /**
     * Discover is 3 and welfare is 2, matching their positions in the list built by getTabs.
     */
    public static final int TAB_DISCOVER = 3;

    public static final int TAB_WELFARE = 2;

    public static final int TAB_MINE = 4;

    // 定义tab类型
    public static class BookStoreBottomTab implements Serializable {
        public int tabIconNormal;
        public int tabIconSelected;
        /**
         * Raw animation resources are set only for the welfare tab and stay 0 elsewhere.
         */
        public int rawResNormal;
        public int rawResSelected;
        public int tabName;
        /**
         * Set only for the shelf and store tabs; the other tabs leave it null.
         */
        public String tabUrl;
        public int type;
    }

    /**
     * Same value as TAB_STORE, so both names refer to the store tab.
     */
    public static final int TAB_LIBRARY = 1;


    public static final int TAB_NONE = -1;


    /**
     * Runs during class initialization, so getTabs fills tabs first. The later tabs declaration
     * has no initializer and does not reset the list, which means the value here is 5.
     */
    public static final int TAB_COUNT = getTabs().size();

    private static List<BookStoreBottomTab> tabs;
    private static String welfareTipsText;

    // 当前tab
    public static int currentTab = TAB_NONE;

    /**
     * Builds the list on the first call and returns the same cached list after that. There is no
     * locking.
     */
    public static List<BookStoreBottomTab> getTabs() {

        if (tabs != null) {

            return tabs;
        }

        tabs = new ArrayList<>();

        BookStoreBottomTab tColl = new BookStoreBottomTab();
        tColl.tabIconNormal = R.drawable.main_tab_icon_shelf_n_new;
        tColl.tabIconSelected = R.drawable.main_tab_icon_shelf_p_new;
        tColl.tabName = R.string.tab_bookshelf;
        tColl.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        tColl.type = TAB_SHELF;
        tabs.add(tColl);

        BookStoreBottomTab tLib = new BookStoreBottomTab();
        tLib.tabIconNormal = R.drawable.main_tab_icon_store_n_new;
        tLib.tabIconSelected = R.drawable.main_tab_icon_store_p_new;
        tLib.tabName = R.string.tab_bookstore;
        tLib.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        tLib.type = TAB_STORE;
        tabs.add(tLib);

        BookStoreBottomTab category = new BookStoreBottomTab();
        category.tabIconNormal = R.drawable.main_tab_icon_welfare_n_new;
        category.tabIconSelected = R.drawable.main_tab_icon_welfare_p_new;
        category.rawResNormal = R.raw.main_tab_icon_welfare_n;
        category.rawResSelected = R.raw.main_tab_icon_welfare_p;
        category.tabName = R.string.tab_welfare;
        category.type = TAB_WELFARE;
        tabs.add(category);

        BookStoreBottomTab discover = new BookStoreBottomTab();
        discover.tabIconNormal = R.drawable.main_tab_icon_discover_n_new;
        discover.tabIconSelected = R.drawable.main_tab_icon_discover_p_new;
        discover.tabName = R.string.tab_discover;
        discover.type = TAB_DISCOVER;
        tabs.add(discover);

        BookStoreBottomTab user = new BookStoreBottomTab();
        user.tabIconNormal = R.drawable.main_tab_icon_mine_n_new;
        user.tabIconSelected = R.drawable.main_tab_icon_mine_p_new;
        user.tabName = R.string.tab_me;
        user.type = TAB_MINE;
        tabs.add(user);

        return tabs;
    }

    /**
     * Builds the arguments for a web-style channel page: no title bar, padding at the top, and
     * loading on visibility. The separator is chosen from the URL as passed in. For example,
     * "a?b=1" gets the common parameters and then "&pca=channel-visit", while "a" gets
     * "?pca=channel-visit".
     */
    private static Bundle makeChannelBundle(String url, String channelName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", false);
        bundle.putBoolean("isShow", true);
        bundle.putBoolean("isShowTitleBar", false);
        bundle.putBoolean("isShowLeftBtn", false);
        bundle.putBoolean("isAddPaddingTop", true);
        bundle.putBoolean("isShowBackground", true);
        bundle.putBoolean("hideRightIcon", true);
        bundle.putBoolean("isHomePage", true);
        bundle.putString("channelName", channelName);
        bundle.putBoolean("loadDataOnVisible", true);
        if (url.contains("?")) {
            bundle.putString("url", URL.appendURLParam(url) + "&pca=channel-visit");
        } else {
            bundle.putString("url", URL.appendURLParam(url) + "?pca=channel-visit");
        }
        return bundle;
    }

    /**
     * 获取当前Tab的名字
     */
    public static String getCurrentTabName() {

        // Uses currentTab as a list index, which works because each type equals its position. With
        // TAB_NONE (-1) this throws IndexOutOfBoundsException.
        return APP.getString(tabs.get(currentTab).tabName);
    }


    /**
     * 获取福利页面所需的统计字段
     * 全部取自广告模块
     */

    public static String getWelfareParam() {

        // Asks the ad module for the parameters through a command bundle. It returns "" if there
        // is no proxy or no reply, and Bundle.getString gives null if the reply lacks the key.
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "COMMAND_GET_WELFARE_PARAM");
            Bundle ret = proxy.transact(bundle, null);
            if (ret != null) {
                return ret.getString("PARAMS_WELFARE_PARAM");
            }
        }

        return "";
    }


    /**
     * 获取福利文字提示
     */

    public static String getWelfareTips() {
        // The stored value is the earliest time the tip may appear again. The default of 0 means
        // the tip shows on first use.
        long saveTime = SPHelper.getInstance().getLong("main_tab_welfare_tips", 0L);
        LOG.E(TAG, "上次显示福利提示时间" + saveTime);
        LOG.E(TAG, "WelfareTips--getServerTimeOrPhoneTime-saveTime: " + (Util.getServerTimeOrPhoneTime() - saveTime));
        // For example, a saved value of 1000 with a current time of 2000 returns the tip. The text
        // is chosen once per process, at the first call that passes this check, using the A/B
        // flag.
        if (saveTime < Util.getServerTimeOrPhoneTime()) {
            if (welfareTipsText == null) {
                if (ABTestUtil.isNewWelfareTipsEnabled()) {
                    welfareTipsText = APP.getString(R.string.main_tag_welfare_tips_new);
                } else {
                    welfareTipsText = APP.getString(R.string.main_tag_welfare_tips);
                }
            }
            LOG.E(TAG, "显示提示语： " + welfareTipsText);
            return welfareTipsText;

        }
        return null;

    }

    /**
     * 书架
     */
    public static boolean isShelfTab() {
        return currentTab == TAB_SHELF;
    }

    /**
     * 书城
     */
    public static boolean isStoreTab() {
        return currentTab == TAB_STORE;
    }

    /**
     * 发现
     */
    public static boolean isDiscoverTab() {
        return currentTab == TAB_DISCOVER;
    }

    /**
     * 我的
     */
    public static boolean isMineTab() {
        return currentTab == TAB_MINE;
    }

    /**
     * 福利
     */
    public static boolean isWelfareTab() {
        return currentTab == TAB_WELFARE;
    }

    public static BaseFragment createFragment(int tabId) {
        // Creates the tab with no scroll target.
        return createTabFragment(tabId, false, 0);
    }


    /**
     * 根据Tab类型，创建对应的Fragment
     */
    public static BaseFragment createTabFragment(int tabId, boolean scrollTo, int taskid) {

        BaseFragment fragment = null;
        switch (tabId) {
            case TAB_SHELF:
                // The shelf style check chooses between the two shelf container fragments.
                if (BookSHUtil.isNewShelfStyle()) {
                    fragment = new BKShelfContainerFragment2();
                } else {
                    fragment = new BKShelfContainerFragment();
                }
                break;
            case TAB_STORE:
                // 书库
                fragment = new BookLibraryFragment();
                break;
            case TAB_WELFARE:
                LOG.E("jump_welfare", "makeFragment : scrollTo ： " + scrollTo + " taskid:" + taskid);
                String url = URL.URL_WELFARE_DEFAULT;
                // Extra query parts are appended with "&", which assumes the default welfare URL
                // already contains "?". With scrollTo true and taskid 7, the URL ends in
                // "&scrollToViewTaskType=7".
                url += "&showContentInStatusBar=1";
                url += "&" + getWelfareParam();
                url += (scrollTo ? "&scrollToViewTaskType=" + taskid : "");
                LOG.E("jump_welfare", "makeFragment : welfareUrl ： " + url);
                Bundle welfareBundle = makeChannelBundle(url, "福利");
                welfareBundle.putString("event_parameter_page", "福利");
                welfareBundle.putBoolean("needHandleImmersive", false);
                // The welfare page is tried as a plugin fragment first. If none is created, a
                // WebFragment is built with the same bundle.
                fragment = PluginOpener.createFragment(url, welfareBundle);
                if (fragment == null) {
                    fragment = WebFragment.newInstance(welfareBundle);
                }
                break;
            case TAB_DISCOVER:
                String bsUrl = PluginOpener.getPluginPath("pluginwebdiff_djbookstore") + "/BookCategoryFragment";
                Bundle bundle = makeChannelBundle(bsUrl, "分类");
                fragment = PluginOpener.createFragment(bsUrl, bundle);
                if (fragment == null) {
                    fragment = WebFragment.newInstance(bundle);
                }
                break;
            case TAB_MINE:
                MineFragment userloverFragment = new MineFragment();
                fragment = userloverFragment;
                break;
            default:
                // Unknown ids fall back to MineFragment, so fragment is never null below.
                fragment = new MineFragment();
                break;
        }

        BaseFragment pluginFragment = null;
        // Maps the built fragment's class name to a plugin class name and tries to create that
        // class with the same arguments. A plugin fragment replaces the built one whenever it is
        // created.
        String realName = PluginOpener.getPluginClassName(fragment.getClass().getName());
        //如果插件存在，会优先选择插件里的Fragment
        pluginFragment = PluginOpener.createFragment(realName, fragment.getArguments());

        return pluginFragment == null ? fragment : pluginFragment;
    }

    public static void updateWelfareTipsTime() {
        long time = Util.getServerTimeOrPhoneTime();
        // Stores DAY_MILLIS added to DATE.getDayBegin of the current server or phone time.
        // getWelfareTips returns null until the current time passes the stored value.
        long saveTime = DAY_MILLIS + DATE.getDayBegin(time);
        LOG.E(TAG, "WelfareTips--下次展示时间戳" + saveTime);
        SPHelper.getInstance().setLong("main_tab_welfare_tips", saveTime);
    }

}
