/*
 * Base native ad item that answers most NativeAdData3 queries with null, zero or no-ops, leaving
 * subclasses to supply real values. It stores listeners, a lazily created extras map and a weak
 * reference to the container registered for interaction. The call-to-action label is derived from
 * the interaction type, download status and progress, using ButtonTexts and fixed fallback
 * strings, and is recomputed whenever the download status changes. Price feeds both the bid price
 * and the integer eCPM, and destroy drops the held view and listener references.
 */
package com.peldedex.adcode;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdDataBase extends BaseAdObject implements NativeAdData3, AdPrice, AdViewProvider, AdSettingsProvider, KeyValueStore {
    public NativeAdData3.ClickCallback adListenerRef;
    public int adType;
    public String buttonText;
    /**
     * Weak, so the item does not keep the container alive; set by registerViewForInteraction and
     * cleared by destroy.
     */
    public WeakReference<ViewGroup> containerRef;
    public DislikeListener dislikeListener;
    public NativeAdData3.CloseCallback interactionListener;
    /**
     * Created on the first put; get returns null for every key until then.
     */
    public Map<String, Object> extras;
    public int progress = 0;
    /**
     * Read by updateButtonText together with progress; setDownloadStatus is the path that also
     * refreshes the label.
     */
    public int downloadStatus = 0;
    public NativeAdData3.ViewProvider videoListener;

    @Override
    public String getAdLogoUrl() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    public NativeAdData3.ClickCallback getAdListener() {
        return this.adListenerRef;
    }

    /**
     * Null if nothing was registered, the container was collected, or destroy ran.
     */
    @Override
    public View getView() {
        View view = null;
        if (this.containerRef != null) {
            try {
                if (this.containerRef.get() != null) {
                    view = this.containerRef.get();
                }
            } catch (Exception e) {
            }
        }
        return view;
    }

    public int getAdType() {
        return this.adType;
    }

    @Override
    public long getAppPackageSize() {
        return 0L;
    }

    /**
     * Builds the label lazily on the first call; if it is still empty afterwards, a fixed literal
     * is returned without being stored.
     */
    @Override
    public String getButtonText() {
        if (TextUtils.isEmpty(this.buttonText)) {
            updateButtonText();
        }
        if (TextUtils.isEmpty(this.buttonText)) {
            return "了解详情";
        }
        return this.buttonText;
    }

    /**
     * Only interaction type 2 uses the download status; every other type gets
     * ButtonTexts.getDefaultText(). With type 2, status 4 and progress 35, the label becomes the
     * progress text followed by "35%". Unlisted statuses keep an existing label and fill an empty
     * one with the download text when an app name exists, otherwise the default. Because
     * getAppName returns null here, only a subclass that overrides it reaches the download text.
     */
    public void updateButtonText() {
        int type = getInteractionType();
        if (type != 2) {
            this.buttonText = ButtonTexts.getDefaultText();
            return;
        }
        int downState = getDownloadStatus();
        int progressInt = getProgress();
        switch (downState) {
            case 1:
                // Writes the fallback into the static ButtonTexts field, so every later item
                // shares it.
                if (ButtonTexts.openText.isEmpty()) {
                    ButtonTexts.openText = "立即打开";
                }
                this.buttonText = ButtonTexts.openText;
                return;
            case 4:
                this.buttonText = ButtonTexts.getProgressText() + progressInt + "%";
                return;
            case 8:
                this.buttonText = ButtonTexts.getInstallText();
                return;
            case 16:
                if (ButtonTexts.redownloadText.isEmpty()) {
                    ButtonTexts.redownloadText = "重新下载";
                }
                this.buttonText = ButtonTexts.redownloadText;
                return;
            case 32:
                this.buttonText = ButtonTexts.getPausedText();
                return;
            default:
                if (TextUtils.isEmpty(this.buttonText)) {
                    if (type == 2 && !TextUtils.isEmpty(getAppName())) {
                        if (ButtonTexts.downloadText.isEmpty()) {
                            ButtonTexts.downloadText = "立即下载";
                        }
                        this.buttonText = ButtonTexts.downloadText;
                        return;
                    }
                    this.buttonText = ButtonTexts.getDefaultText();
                    return;
                }
                return;
        }
    }

    /**
     * Empties the extras map but keeps it, so later put and get calls still work.
     */
    @Override
    public void destroy() {
        if (this.extras != null) {
            this.extras.clear();
        }
        if (this.containerRef != null) {
            this.containerRef.clear();
        }
        this.containerRef = null;
        if (this.dislikeListener != null) {
            this.dislikeListener = null;
        }
        if (this.interactionListener != null) {
            this.interactionListener = null;
        }
        if (this.videoListener != null) {
            this.videoListener = null;
        }
        this.adListenerRef = null;
    }

    @Override
    public int getDownloadStatus() {
        return this.downloadStatus;
    }

    /**
     * super's map must be a HashMap for the cast; the subclass's extra map is nested under
     * AdConstants.EXTRA_INFO_KEY only when non-null.
     */
    @Override
    public Map<String, Object> getExtraInfo() {
        Map<String, Object> map = super.getExtraInfo();
        Map<String, Object> data = getExtraInfoMap();
        if (data != null) {
            ((HashMap) map).put(AdConstants.EXTRA_INFO_KEY, data);
        }
        return map;
    }

    @Override
    public String getPermissionsInfo() {
        return null;
    }

    @Override
    public Map<String, String> getPermissionsMap() {
        return null;
    }

    @Override
    public int getProgress() {
        return this.progress;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public View getVideoView() {
        return null;
    }

    @Override
    public Object get(String key) {
        if (this.extras != null) {
            return this.extras.get(key);
        }
        return null;
    }

    /**
     * Developer name, else app name; both return null in this class, so the result is null unless
     * a subclass overrides one of them.
     */
    public String getSdkName() {
        String s = getDeveloperName();
        if (TextUtils.isEmpty(s)) {
            s = getAppName();
        }
        return s;
    }

    @Override
    public void pauseAppDownload() {
    }

    @Override
    public void pauseVideo() {
    }

    /**
     * Only the container is stored; the clickable view lists and layout params are ignored here,
     * and a second call replaces the earlier container.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> list, List<View> list1, FrameLayout.LayoutParams adContainerLayoutParams) {
        if (this.containerRef != null) {
            try {
                this.containerRef.clear();
            } catch (Throwable th) {
            }
        }
        this.containerRef = new WeakReference<>(container);
    }

    @Override
    public void resumeAppDownload() {
    }

    @Override
    public void resumeVideo() {
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    @Override
    public void setClickListener(NativeAdData3.ClickCallback adListener) {
        this.adListenerRef = adListener;
    }

    public void setDislikeListener(DislikeListener adDislike) {
        this.dislikeListener = adDislike;
    }

    /**
     * The label is recomputed before the listener fires, so the listener already sees the new text
     * through getButtonText.
     */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
        updateButtonText();
        if (this.interactionListener != null) {
            this.interactionListener.onClosed();
        }
    }

    @Override
    public void setCloseListener(NativeAdData3.CloseCallback adInteraction) {
        this.interactionListener = adInteraction;
    }

    @Override
    public void setViewProvider(NativeAdData3.ViewProvider adVideo) {
        this.videoListener = adVideo;
    }

    @Override
    public void setVideoListener(NativeAdData3.VideoStateListener adListenerVideoState) {
    }

    @Override
    public void startVideo() {
    }

    @Override
    public void stopVideo() {
    }

    /**
     * A repeated key overwrites its earlier value.
     */
    @Override
    public void put(String key, Object data) {
        if (this.extras == null) {
            this.extras = new HashMap();
        }
        this.extras.put(key, data);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getDescriptionUrl() {
        return null;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public String getDeveloperName() {
        return null;
    }

    @Override
    public String getPermissionsUrl() {
        return null;
    }

    @Override
    public String getPrivacyUrl() {
        return null;
    }

    /**
     * The title doubles as the request id.
     */
    public String getRequestId() {
        return getTitle();
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    public AdDownloadListener downloadListener;

    @Override
    public void setDownloadListener(AdDownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public void setVideoOption(VideoConfig option) {
    }

    /** The item's price; a network's item gives its own. A bidding page reads it as the item's AdPrice (AdPageLoader). */
    public double getPrice() {
        return 0;
    }

    @Override
    public double getBidPrice() {
        return getPrice();
    }

    /**
     * Truncates toward zero, so a price of 12.9 gives an eCPM of 12.
     */
    @Override
    public int getEcpm() {
        return (int) getPrice();
    }

    public Map<String, Object> getExtraInfoMap() {
        return null;
    }

    /**
     * Each shorter overload wraps its arguments and delegates to the four-argument form, passing
     * null for the parts it lacks.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, View clickableView) {
        List<View> list = new ArrayList<>();
        list.add(clickableView);
        registerViewForInteraction(container, list, null, null);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickableViews) {
        registerViewForInteraction(container, clickableViews, null, null);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> list, List<View> list1) {
        registerViewForInteraction(container, list, list1, null);
    }
}
