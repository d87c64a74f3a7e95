/*
 * Base class for native-ad fits. Each subclass wraps one ad platform, and this class holds the
 * slot data, the loaded ad object, the listener and three lists of tracking urls. A load starts at
 * loadTracks, which goes on to the subclass's loadAd; the subclass then reports through
 * callbackSuccess or callbackFail, and callbackSuccess stores the ad before telling the listener.
 * Once an ad is stored, the content getters other than isVideo, buildView, registerView,
 * bindAdToView and notifyShown delegate to the subclass's do* hooks; before that they return null
 * or do nothing. Fill, show and click events each send the matching url list one request at a
 * time, emptying it as they go.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.ad.utils.ImageLoader;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import fendevia.http.HttpCallback;

public abstract class APNativeBase implements Serializable {
    private static final String TAG = "APNativeBase";
    private static final String TRACKS_API = "api_1002";
    protected String deeplinkTips = "";
    protected MaterialLoadStyle loadStyle = MaterialLoadStyle.L_IMAGE;
    private APNativeFitListener listener;
    private APBaseAD.BidView slot;
    /**
     * Stays -1 until setSlotSize is called; the shown fits reject only 0 in loadAd, so an unset -1
     * is passed on to the platform as the width.
     */
    private int slotWidth = -1;
    private int slotHeight = -1;
    private String slotId;
    private String appId;
    /**
     * Null until callbackSuccess or setAd stores the platform's ad; the wrappers below check it
     * and return null or skip the hook while it is null.
     */
    private Object ad;
    private APBaseAD.ADType adType;
    private ViewGroup container;
    private boolean shown = false;
    /**
     * Only parseTracks fills these lists and reportTracks empties them, so each url is requested
     * once per fill of its list.
     */
    private List<String> fillTracks = new ArrayList<String>();
    private List<String> showTracks = new ArrayList<String>();
    private List<String> clickTracks = new ArrayList<String>();
    private Bitmap imageBitmap;
    private Bitmap iconBitmap;

    /**
     * All fields are set before the null-listener check, so an instance made without a listener
     * still works and only the log is skipped; when a listener is given, slot must be non-null
     * because the log reads it.
     */
    public APNativeBase(APBaseAD.ADType adType, APBaseAD.BidView slot, String slotId, String appId, APNativeFitListener listener) {
        this.listener = listener;
        this.slot = slot;
        this.slotId = slotId;
        this.appId = appId;
        this.adType = adType;
        if (listener == null) {
            Log.e(TAG, "listener should not be null, you might make a mistake here. check again.");
            return;
        }
        LogUtils.i(TAG, String.format("new ad platform :%s, appID:%s, slotID: %s, weight :%d.",
                this.getPlatformName(), slot.getAppId(), slot.getPlacementId(), slot.getWeight()));
    }

    /**
     * Each callback method below logs and forwards to the listener when one is set; among these
     * event callbacks, only callbackClick also fires trackers.
     */
    public void callbackClose() {
        LogUtils.i(TAG, String.format("[callbackClose] ad :%s close.", this.getPlatformName()));
        if (listener != null) {
            listener.onClose(this);
        }
    }

    public void callbackDeeplinkConfirm() {
        LogUtils.i(TAG, String.format("[ddeeplinkConfirm] ad :%s deepConfirmed.", this.getPlatformName()));
        if (listener != null) {
            listener.onDeeplinkConfirm(this);
        }
    }

    public void callbackGotoDownload() {
        LogUtils.i(TAG, String.format("[callbackGotoDownload] ad :%s goto download.", this.getPlatformName()));
        if (listener != null) {
            listener.onGotoDownload(this);
        }
    }

    public void callbackLandingPresent() {
        LogUtils.i(TAG, String.format("[callbackLandingPresent] ad :%s open lading.", this.getPlatformName()));
        if (listener != null) {
            listener.onLandingPresent();
        }
    }

    public void callbackLandingDismiss() {
        LogUtils.i(TAG, String.format("[callbackLandingDismiss] ad :%s dismiss lading.", this.getPlatformName()));
        if (listener != null) {
            listener.onLandingDismiss();
        }
    }

    public void callbackClick() {
        LogUtils.i(TAG, String.format("[callbackClick] ad :%s click", this.getPlatformName()));
        if (listener != null) {
            listener.onClick(this);
        }
        // Click trackers fire after the listener call, even when no listener is set.
        trackEvent(TrackType.CLICK);
    }

    public int getSlotWidth() {
        return slotWidth;
    }

    public int getSlotHeight() {
        return slotHeight;
    }

    protected boolean hasDeeplinkTips() {
        return !TextUtils.isEmpty(deeplinkTips);
    }

    /**
     * isLoadLimited returns false, so this calls loadAd directly and the tracker lists stay empty;
     * the request branch would fetch the lists first and only then call loadAd.
     */
    public void loadTracks() {
        if (isLoadLimited()) {
            // The request sends slotId as "slot" and the slot's placement id as "placement_id".
            CoreUtils.requestApi(APCore.getContext(), TRACKS_API, true, CoreUtils.toMap(new String[]{"slot", "placement_id"}, new Object[]{slotId, slot.getPlacementId()}), new HttpCallback() {

                @Override
                public void before() {
                    LogUtils.i(TAG, "getTracks...");
                }

                @Override
                public void after() {
                }

                @Override
                public void error(String msg) {
                    loadTracksFailed(msg);
                }

                @Override
                public void success(Object obj) {
                    parseTracks((String) obj);
                }

                @Override
                public void cancel() {
                }

                // Every failure on this path (request error, a code other than 200, or bad JSON)
                // ends the load through callbackFail, and loadAd is not called.
                private void loadTracksFailed(String msg) {
                    LogUtils.i(TAG, "getTracks loadTracksFailed: " + msg);
                    callbackFail("ad's load exceeds the limit or querying ad's limit failed.");
                }

                public void parseTracks(String result) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        // The expected shape is
                        // {"code":200,"events":{"fill":[...],"show":[...],"click":[...]}}; all
                        // three arrays are read before any url is added, so a missing one throws
                        // into the catch with the lists untouched.
                        if (jo.getInt("code") == 200) {
                            JSONObject eventJo = jo.getJSONObject("events");
                            JSONArray fillArray = eventJo.getJSONArray("fill");
                            JSONArray showArray = eventJo.getJSONArray("show");
                            JSONArray clickArray = eventJo.getJSONArray("click");
                            for (int i = 0; i < fillArray.length(); i++) {
                                fillTracks.add(fillArray.getString(i));
                            }
                            for (int i = 0; i < showArray.length(); i++) {
                                showTracks.add(showArray.getString(i));
                            }
                            for (int i = 0; i < clickArray.length(); i++) {
                                clickTracks.add(clickArray.getString(i));
                            }
                            LogUtils.i(TAG, "track url: \nfill: " + fillTracks + "\nshow: " + showTracks + "\nclick: " + clickTracks);
                            // loadAd comes only after the lists are filled, so the fill trackers
                            // are in place when callbackSuccess runs.
                            loadAd();
                        } else {
                            loadTracksFailed("code is not equal 200");
                        }
                    } catch (Exception e) {
                        LogUtils.w(TAG, e.toString());
                        loadTracksFailed("response is not a valid json: " + e.getMessage());
                    }
                }
            });
        } else {
            loadAd();
        }
    }

    private boolean isLoadLimited() {
        return false;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public String getImageUrl() {
        if (getAd() == null) {
            return null;
        }
        return doGetImageUrl();
    }

    public String getIconUrl() {
        if (getAd() == null) {
            return null;
        }
        return doGetIconUrl();
    }

    public String getDesc() {
        if (getAd() == null) {
            return null;
        }
        return doGetDesc();
    }

    public String getTitle() {
        if (getAd() == null) {
            return null;
        }
        return doGetTitle();
    }

    public String getActionText() {
        if (getAd() == null) {
            return null;
        }
        return doGetActionText();
    }

    public APNativeVideoController getVideoController() {
        if (getAd() == null) {
            return null;
        }
        return doGetVideoController();
    }

    /**
     * Unlike the getters above, it has no null check on the ad, so its result before a load
     * depends on the subclass hook.
     */
    public boolean isVideo() {
        return doCheckVideo();
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * No-op lifecycle hooks that a fit can override to pass pause and resume on to its ad.
     */
    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * Before a load this does nothing; after one, the subclass's onShown runs first, then shown is
     * set and the show trackers fire. A repeated call runs onShown again but finds the sent urls
     * already removed from the list.
     */
    public void notifyShown() {
        if (getAd() == null) {
            return;
        }
        onShown();
        shown = true;
        trackEvent(TrackType.SHOW);
    }

    public boolean isShown() {
        return shown;
    }

    protected abstract View createView(ViewGroup parent, int width, int height);

    protected abstract void loadAd();

    @Deprecated
    protected abstract void doRegisterView(ViewGroup clickView);

    /**
     * Most hooks are reached only through the public wrappers, after an ad is stored; doCheckVideo
     * and the url hooks that loadBitmap calls are used without that check.
     */
    protected abstract void doBindAdToView(APAdNativeAdContainer container, List<View> clickViews);

    protected abstract APNativeVideoController doGetVideoController();

    protected abstract boolean doCheckVideo();

    protected abstract String doGetIconUrl();

    protected abstract String doGetImageUrl();

    protected abstract String doGetDesc();

    protected abstract String doGetTitle();

    protected abstract String doGetActionText();

    protected abstract void onShown();

    protected abstract String getPlatformName();

    public Object getAd() {
        return ad;
    }

    public String getAppId() {
        return appId;
    }

    public APBaseAD.ADType getAdType() {
        return adType;
    }

    public APNativeFitListener getListener() {
        return listener;
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * Always the app-wide context from APCore, not an activity.
     */
    public Context getContext() {
        return APCore.getContext();
    }

    public APBaseAD.BidView getSlot() {
        return slot;
    }

    /**
     * The image view starts at the requested size and is resized once the bitmap arrives, keeping
     * the bitmap's aspect ratio.
     */
    protected View createImageView(final ViewGroup parent, final int width, final int height) {
        LinearLayout container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER);
        final ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        container.addView(image, lp);
        ImageLoader.load(getContext(), getImageUrl(), new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                image.setImageBitmap(bitmap);
                // Width is the given width, or the parent's width at load time when width is -1;
                // height is that width divided by the bitmap ratio, e.g. width 600 and a 1200x600
                // bitmap give ratio 2.0 and height 300.
                int actualWidth = parent.getWidth();
                float ration = bitmap.getWidth() * 1f / bitmap.getHeight();
                if (width != -1) {
                    actualWidth = width;
                }
                int actualHeight = (int) (actualWidth / ration);
                // LinearLayout params because the image sits in the LinearLayout created above.
                LinearLayout.LayoutParams lp_ = new LinearLayout.LayoutParams(actualWidth, actualHeight);
                image.setLayoutParams(lp_);
            }

            @Override
            public void onFail() {

            }
        });
        return container;
    }

    /**
     * Load success is reported only after the icon bitmap is downloaded; see loadBitmap.
     */
    protected void loadIcon(Context context, AdNative ad) {
        loadBitmap(context, false, ad);
    }

    public void registerView(ViewGroup containerView) {
        if (getAd() == null) {
            return;
        }
        doRegisterView(containerView);
    }

    public void bindAdToView(APAdNativeAdContainer containerGroup, List<View> viewsClickable) {
        if (getAd() == null) {
            return;
        }
        doBindAdToView(containerGroup, viewsClickable);
    }

    /**
     * The ad is stored before the listener runs, so the listener can already read its content
     * through the getters; fill trackers fire last.
     */
    public void callbackSuccess(Object ad) {
        setAd(ad);
        LogUtils.i(TAG, String.format("[success] ad :%s load success.", this.getPlatformName()));
        if (listener != null) {
            listener.onLoadSuccess(this);
        }
        trackEvent(TrackType.FILL);
    }

    /**
     * Returns this so the call can be chained.
     */
    public APNativeBase setListener(APNativeFitListener listener) {
        this.listener = listener;
        return this;
    }

    public void setAd(Object ad) {
        this.ad = ad;
    }

    private void trackEvent(TrackType trackType) {
        LogUtils.i(TAG, "track event: " + trackType.label);
        List<String> trackList = null;
        // The type picks which url list is sent; the label is only logged.
        switch (trackType) {
            case FILL:
                trackList = fillTracks;
                break;
            case SHOW:
                trackList = showTracks;
                break;
            case CLICK:
                trackList = clickTracks;
                break;
        }
        LogUtils.i(TAG, "track url list is: " + trackList);
        reportTracks(trackList);
    }

    // Sends the urls one after another; each url is removed from the list before its request.
    private void reportTracks(final List<String> urls) {
        // An empty list ends the chain, which is also what happens for any event whose list was
        // never filled.
        if (urls.isEmpty()) {
            return;
        }
        String url = urls.get(0);
        urls.remove(0);
        LogUtils.i(TAG, "track url:  " + url);
        CoreUtils.volleyGetUrl(APCore.getContext(), url, new HttpCallback() {
            @Override
            public void before() {
            }

            @Override
            public void after() {
                // The next url is sent from after(), so requests go out one at a time instead of
                // all at once.
                reportTracks(urls);
            }

            @Override
            public void error(String msg) {
            }

            @Override
            public void success(Object obj) {
                handleResult((String) obj);
            }

            @Override
            public void cancel() {
            }

            public void handleResult(String response) {
            }
        });
    }

    public void release() {

    }

    /**
     * The parent is recorded even when no ad is loaded, so getContainer returns it after any call,
     * while the view is only built once an ad exists.
     */
    public View buildView(ViewGroup parent, int width, int height) {
        this.container = parent;
        if (getAd() == null) {
            return null;
        }
        return createView(parent, width, height);
    }

    public void callbackFail(String reason) {
        LogUtils.i(TAG, String.format("[callbackFail] ad :%s, failed. reason: %s", this.getPlatformName(), reason));
        if (listener != null) {
            listener.onLoadFail(this, reason);
        }
    }

    public void setDeeplinkTips(String deeplinkTips) {
        this.deeplinkTips = deeplinkTips;
    }

    public void setLoadStyle(MaterialLoadStyle style) {
        this.loadStyle = style;
    }

    /**
     * The shown fits read these in loadAd, so the size has to be set before the load starts.
     */
    public void setSlotSize(int width, int height) {
        this.slotWidth = width;
        slotHeight = height;
    }

    protected void loadImage(Context context, AdNative ad) {
        loadBitmap(context, true, ad);
    }

    /**
     * isImage picks the image or icon url from the subclass hooks; on download the bitmap is kept
     * in the matching field and the given ad is passed to callbackSuccess, so success waits for
     * the bitmap.
     */
    private void loadBitmap(Context context, final boolean isImage, final AdNative ad) {
        ImageLoader.load(context, isImage ? doGetImageUrl() : doGetIconUrl(), new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (isImage) {
                    imageBitmap = bitmap;
                } else {
                    iconBitmap = bitmap;
                }
                callbackSuccess(ad);
            }

            @Override
            public void onFail() {
                // A failed download fails the whole load, even though the platform already
                // returned an ad.
                callbackFail("51002");
            }
        });
    }

    /**
     * Builds the view at once from a bitmap already downloaded, using the same ratio rule as
     * createImageView.
     */
    protected View createBitmapView(final ViewGroup parent, final int width, final Bitmap bitmap) {
        LinearLayout container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER);
        final ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageBitmap(bitmap);
        ViewGroup.LayoutParams lp = null;
        int actualWidth = parent.getWidth();
        float ration = bitmap.getWidth() * 1f / bitmap.getHeight();
        // With width -1 the parent's current width is used, e.g. parent width 1080 and a 640x320
        // bitmap give ratio 2.0 and a 1080x540 image.
        if (width == -1) {
            lp = new ViewGroup.LayoutParams(actualWidth, (int) (actualWidth / ration));
        } else {
            lp = new ViewGroup.LayoutParams(width, (int) (width / ration));
        }
        container.addView(image, lp);
        return container;
    }

    interface LoadCallback {
        void onSuccess();

        void onFailure();
    }

    public enum MaterialLoadStyle {
        ICON,
        L_IMAGE,
        BOTH,
        VIDEO,
        BANNER
    }

    private enum TrackType {
        FILL("fill"), SHOW("show"), CLICK("click");
        private String label;

        TrackType(String label) {
            this.label = label;
        }
    }

    /**
     * The fit of the platform named in the slot's config (its native kind: "tick_native", ...,
     * or "appicplay" for the SDK's own ad API), or null when no fit serves that platform. JD's
     * fit loads in the given activity.
     */
    public static APNativeBase create(APBaseAD.ADType adType, String platform, APBaseAD.BidView slot, String slotId, String requestId, Activity activity, APNativeFitListener listener) {
        // A null platform throws NullPointerException at this String switch. For the fits whose
        // constructors are shown, the placement id goes into their slotId parameter and the
        // caller's slotId into appId.
        switch (platform) {
            case "appicplay":
                return new APIAPNative(adType, slot, slot.getPlacementId(), slotId, requestId, listener);
            case "tick_native":
                return new TickAPNative(adType, slot, slot.getPlacementId(), slotId, listener);
            case "gdt_native":
                return new G$APNative(adType, slot, slot.getPlacementId(), slotId, listener);
            case "inmobi_native":
                return new InmobiAPNative(adType, slot, slot.getPlacementId(), slotId, listener);
            case "pangle_native":
                return new PangleAPNative(adType, slot, slot.getPlacementId(), slotId, listener);
            case "kuaishou_native":
                return new KSAPNative(adType, slot, slot.getPlacementId(), slotId, listener);
            case "jingzhuntong_native":
                JDAPNative jd = new JDAPNative(adType, slot, slot.getPlacementId(), slotId, listener);
                // The activity is set before the fit is returned, since its loadAd fails when no
                // activity is set.
                jd.setActivity(activity);
                return jd;
            default:
                return null;
        }
    }
}
