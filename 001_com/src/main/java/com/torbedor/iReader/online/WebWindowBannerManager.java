/*
 * Shows, moves and removes a pop-up ad window laid over a web page, driven by JSON messages tied
 * to an AbsDownloadWebView. handleBannerAction routes the "show", "dismiss" and "refreshPosition"
 * actions. Show and refresh read a WindowAttr rectangle, then post work to the application handler
 * that finds the visible WebFragment, builds a fresh FrameLayout holding an AdProxy ad view when
 * asked to, and sizes and offsets it. The bannerLayout and adView fields hold the single current
 * banner; a new show replaces them and dismiss clears them.
 */
package com.torbedor.iReader.online;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;

import org.json.JSONObject;

//web驱动的浮窗消息
public class WebWindowBannerManager {

    /**
     * Container added on top of the WebFragment; null before the first show and after a dismiss.
     */
    private FrameLayout bannerLayout;
    /**
     * Ad inside bannerLayout; must be destroyed whenever its layout is dropped, which
     * addBannerView and dismissBanner both do.
     */
    private IAdView adView;

    /**
     * Banner rectangle in dip as sent by the page; left and top are offsets, not margins.
     */
    class WindowAttr {
        public int left;
        public int top;
        public int width;
        public int height;

        public void readFrom(JSONObject jo) {
            // A key missing from the JSON leaves that field at -1 rather than failing the parse.
            left = jo.optInt("left", -1);
            top = jo.optInt("top", -1);
            width = jo.optInt("width", -1);
            height = jo.optInt("height", -1);
            LOG.I("Web_window_banner", "left=" + left + ",top=" + top + ",width=" + width + "height=" + height);
        }
    }

    /**
     * Replaces bannerLayout with a new layout each time it is called; the layout and ad view of an
     * earlier "show" are removed and destroyed first.
     */
    private void addBannerView(Activity activity, WebFragment fragment, JSONObject obj1) {

        // Detach and destroy the previous banner first, so repeated "show" messages never stack
        // two ads.
        if (bannerLayout != null && bannerLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
        }
        if (adView != null) {
            adView.onDestroy();
            adView = null;
        }
        bannerLayout = new FrameLayout(APP.getAppContext());
        LOG.I("Web_window_banner", "添加banner:" + bannerLayout);

        // Fills the new layout before it is attached; if no ad view is returned, the empty layout
        // is still added.
        loadAdView(activity, obj1);

        //把广告加在顶层
        fragment.addTopView(bannerLayout);
    }

    private void loadAdView(Activity activity, JSONObject obj1) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        // Asks the proxy for the "POP_WINDOW" ad kind; a null result leaves adView null and
        // nothing is loaded.
        adView = proxy.getAdView(activity, new Handler(), "POP_WINDOW");
        if (adView == null) {
            return;
        }

        if (obj1 != null) {
            // Optional "ext" object is forwarded whole as the "event_param_data" string, with its
            // "source" value copied out separately.
            JSONObject ext = obj1.optJSONObject("ext");
            if (ext != null) {
                String source = ext.optString("source");
                Bundle bundles = new Bundle();
                bundles.putString("event_param_data", ext.toString());
                bundles.putString("source", source);
                adView.setExtras(bundles);
            }
        }

        adView.loadAd();
        // The cast assumes every IAdView the proxy returns is also an Android View.
        bannerLayout.addView((android.view.View) adView);
    }

    /**
     * addTop is already in pixels, while the width, height and left in attr are still dip and are
     * converted here.
     */
    private void setBannerLocation(int addTop, WindowAttr attr) {
        int finalWidth = Util.dipToPixel(APP.getAppContext(), attr.width);
        int finalHeight = Util.dipToPixel(APP.getAppContext(), attr.height);
        int finalLeft = Util.dipToPixel(APP.getAppContext(), attr.left);
        if (bannerLayout != null) {
            android.view.ViewGroup.LayoutParams lp = bannerLayout.getLayoutParams();
            lp.width = finalWidth;
            lp.height = finalHeight;
            // Position is applied as translation, not margins, so it can be changed on refresh
            // without re-adding the view.
            bannerLayout.setTranslationX(finalLeft);
            bannerLayout.setTranslationY(addTop);
        }
        LOG.I("Web_window_banner", "setLocation:left=" + finalLeft + ",top=" + addTop + ",width=" + finalWidth + "height=" + finalHeight);
    }

    private void showBanner(final Activity activity, final JSONObject obj, AbsDownloadWebView webView, final boolean toAdd) {
        // 展示弹框
        JSONObject syntax = obj.optJSONObject("WindowAttr");
        // Messages without a "WindowAttr" object are ignored, for show and refresh alike.
        if (syntax == null) {
            return;
        }

        final WindowAttr attr = new WindowAttr();
        attr.readFrom(syntax);

        // Fragment lookup and view changes run inside a Runnable posted to the application handler
        // rather than on the caller's thread.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                //首先找到当前显示的Fragment
                CoverFragmentManager coverFragmentManager = ((ActivityBase) activity).getCoverFragmentManager();
                if (coverFragmentManager != null) {
                    BaseFragment topFragment = coverFragmentManager.getTopFragment();
                    // If no fragment is on top, nothing is shown and the old banner, if any,
                    // stays.
                    if (topFragment == null) return;

                    int statusBar = 0;

                    // 取webview在屏幕上的位置，用于换算广告的纵向位置
                    int[] loc = new int[2];
                    // loc[1] is the web view's top edge in screen pixels.
                    webView.getLocationOnScreen(loc);

                    if (topFragment instanceof WebFragment) {
                        // For a stand-alone WebFragment the page's top is measured from the web
                        // view, e.g. if dipToPixel gives 20 for attr.top and loc[1] is 100, addTop
                        // is 120.
                        int addTop = Util.dipToPixel(APP.getAppContext(), attr.top) + loc[1];
                        WebFragment wbFragment = (WebFragment) coverFragmentManager.getTopFragment();
                        // With toAdd false (refreshPosition), the existing bannerLayout is only
                        // repositioned.
                        if (toAdd) {
                            addBannerView(activity, wbFragment, obj);
                        }
                        setBannerLocation(addTop, attr);

                    } else if (topFragment instanceof MainTabFragment) {
                        MainTabFragment mainTabFragment = (MainTabFragment) topFragment;
                        //当前tab是Web页面时
                        if (mainTabFragment.getCurrentFragment() instanceof WebFragment) {
                            // Inside the main tabs the offset comes from the status bar instead of
                            // the web view position; it is 0 when the activity draws behind a
                            // transparent status bar.
                            statusBar = (((ActivityBase) activity).isTransparentStatusBarAble()) ? 0
                                    : Util.getStatusBarHeight();
                            int addTop = statusBar + Util.dipToPixel(APP.getAppContext(), attr.top);
                            WebFragment wbFragment = (WebFragment) mainTabFragment.getCurrentFragment();
                            if (toAdd) {
                                addBannerView(activity, wbFragment, obj);
                            }
                            setBannerLocation(addTop, attr);
                        }
                    }
                }
            }
        });
    }

    /**
     * "Data" carries "Action" plus the payload read by showBanner; any other action value is
     * ignored.
     */
    public void handleBannerAction(Activity activity, JSONObject obj, AbsDownloadWebView webView) {
        JSONObject data = obj.optJSONObject("Data");
        String action = data.optString("Action");
        if ("show".equals(action)) {
            LOG.I("Web_window_banner", "显示弹窗");
            showBanner(activity, data, webView, true);
        } else if ("dismiss".equals(action)) {
            LOG.I("Web_window_banner", "服务端调消失弹窗");
            dismissBanner();
        } else if ("refreshPosition".equals(action)) {
            //刷新位置
            LOG.I("Web_window_banner", "刷新弹窗");
            showBanner(activity, data, webView, false);
        }
    }

    public void dismissBanner() {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs only while a banner exists and is visible; otherwise the fields are left as
                // they are.
                if (bannerLayout != null && (bannerLayout.isShown() || bannerLayout.getVisibility() == View.VISIBLE)) {
                    ViewParent parent = bannerLayout.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(bannerLayout);
                        LOG.I("Web_window_banner", "弹框消失，移除广告view" + bannerLayout);
                    }
                    LOG.I("Web_window_banner", "弹框消失，隐藏广告view" + bannerLayout);
                    // Hidden as well as detached, then released so the next show starts from a new
                    // layout.
                    bannerLayout.setVisibility(View.GONE);
                    bannerLayout = null;

                    if (adView != null) {
                        adView.onDestroy();
                        adView = null;
                    }
                }
            }
        });
    }
}
