package com.torbedor.router.stub;

import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.read.history.ui.ReadHistoryFragment;
import com.torbedor.iReader.ui.fragment.ChannelManagerFragment;
import com.torbedor.iReader.ui.fragment.ClearCacheFragment;
import com.torbedor.iReader.ui.fragment.ThemeDetailFragment;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/** The route table of the main UI's pages: a path opens its fragment (PluginOpener.open). */
public class TorbedorRouterMapping_ui implements IBinder {
    public static final String PAGE_CLEAR_CACHE = "/main/ClearCacheFragment";
    public static final String PAGE_CHANNEL_MANAGER = "/main/ChannelManagerFragment";
    public static final String PAGE_THEME_DETAIL = "/main/ThemeDetailFragment";
    public static final String PAGE_CLOUD_SHELF = "/main/CloudFragment";
    public static final String PAGE_WIFI_SENDLIST = "/main/WifiSendlistFragment";
    public static final String PAGE_READ_HISTORY = "/main/ReadHistoryFragment";

    @Override
    public void map() {
        Router.getInstance().addFragment(PAGE_CLEAR_CACHE, ClearCacheFragment.class);
        Router.getInstance().addFragment(PAGE_CHANNEL_MANAGER, ChannelManagerFragment.class);
        Router.getInstance().addFragment(PAGE_THEME_DETAIL, ThemeDetailFragment.class);
        Router.getInstance().addFragment(PAGE_CLOUD_SHELF, CloudFragment.class);
        Router.getInstance().addFragment(PAGE_WIFI_SENDLIST, WifiSendlistFragment.class);
        Router.getInstance().addFragment(PAGE_READ_HISTORY, ReadHistoryFragment.class);
    }
}
