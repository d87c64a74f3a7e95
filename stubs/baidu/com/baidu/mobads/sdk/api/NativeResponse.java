/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): only the members the project calls. */
package com.baidu.mobads.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One loaded native ad: a picture ad titled after its ad place id, its picture under the reserved
 * {@code .invalid} domain. Its registered views report the exposure once on screen; handleClick reports a click.
 */
public class NativeResponse {
    public enum MaterialType {NORMAL, VIDEO, HTML}

    public interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }

    private final String adPlaceId;
    private AdInteractionListener listener;
    private int downloadStatus = -1;

    public NativeResponse(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getTitle() {
        return "Baidu " + adPlaceId;
    }

    public String getDesc() {
        return "Stand-in ad of " + adPlaceId;
    }

    public String getImageUrl() {
        return "https://ad.invalid/" + adPlaceId + ".png";
    }

    public String getIconUrl() {
        return "https://ad.invalid/" + adPlaceId + "-icon.png";
    }

    public List<String> getMultiPicUrls() {
        return new ArrayList<>();
    }

    public String getVideoUrl() {
        return null;
    }

    public MaterialType getMaterialType() {
        return MaterialType.NORMAL;
    }

    public int getMainPicWidth() {
        return 640;
    }

    public int getMainPicHeight() {
        return 360;
    }

    public int getContainerWidth() {
        return 0;
    }

    public int getContainerHeight() {
        return 0;
    }

    public String getActButtonString() {
        return "查看详情";
    }

    public String getBrandName() {
        return "Baidu";
    }

    public String getPublisher() {
        return "Baidu";
    }

    public String getAppVersion() {
        return "";
    }

    public String getAppPermissionLink() {
        return "";
    }

    public String getAppPrivacyLink() {
        return "";
    }

    public String getAppFunctionLink() {
        return "";
    }

    public long getAppSize() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public String getHtmlSnippet() {
        return null;
    }

    public String getECPMLevel() {
        return "";
    }

    public boolean isNeedDownloadApp() {
        return false;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void pauseAppDownload() {
    }

    public void resumeAppDownload() {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        this.listener = listener;
        if (listener == null) {
            return;
        }
        if (container.isAttachedToWindow()) {
            listener.onADExposed();
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onADExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void handleClick(View view) {
        if (listener != null) {
            listener.onAdClick();
        }
    }
}
