/*
 * Adapts one native ad response from the ad network SDK to the mediation SDK's CustomNativeAd
 * contract in one of two modes. In template mode the network renders into an internal FrameLayout.
 * In self-rendered mode the adapter copies the title, text, images, video and app compliance info
 * into the base class fields. The constructor picks the mode and fills those fields at once.
 * Later, prepare binds the response to views and turns the network listener's calls into the base
 * class notify methods, while pause, resume and destroy are passed on to the NativeAd.
 */
package ad.octopus;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.alratec.ad.NativeAd;
import com.alratec.ad.NativeAdResponse;
import com.alratec.ad.internal.nativead.NativeAdEventListener;
import com.alratec.ad.internal.utilities.ViewUtil;
import com.alratec.ad.model.ComplianceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class OctopusNativeAdAdapter extends CustomNativeAd {
    private static final String TAG = "OctopusNativeAd";
    /**
     * Set once in the constructor; isNativeExpress, getAdMediaView and prepare all branch on it,
     * so template rendering into container and field-based rendering never mix for one instance.
     */
    private final boolean template;
    private final NativeAd nativeAd;
    private FrameLayout container;
    /**
     * Held weakly so the adapter does not keep the Context alive; once it is cleared or collected,
     * getAdMediaView can no longer build a video view and returns null.
     */
    private WeakReference<Context> contextRef;
    private NativeAdResponse adResponse;

    public OctopusNativeAdAdapter(Context context, NativeAdResponse responseObject, boolean isTemplate, NativeAd nativeAd) {
        container = new FrameLayout(context);
        this.adResponse = responseObject;
        this.template = isTemplate;
        this.nativeAd = nativeAd;
        contextRef = new WeakReference<>(context);
        // Template ads are sized to the full screen width before binding; only self-rendered ads
        // copy their text and media fields here.
        if (isTemplate) {
            responseObject.setAdWidth(ViewUtil.getScreenWidth(context));
        } else {
            fillAdFields(context);
        }
    }

    private void fillAdFields(Context context) {
        String adTitle = adResponse.getTitle();
        String desc = adResponse.getDescription();
        String actionText = adResponse.getButtonText();
        setTitle(adTitle);
        setDescriptionText(desc);
        setCallToActionText(actionText);

        setIconImageUrl(adResponse.getLogoUrl());
        setAdChoiceIconUrl(adResponse.getTextLogoUrl());
        String imgUrl = adResponse.getImageUrl();
        ArrayList<String> imgUrlList = adResponse.getImageUrls();
        // A non-empty single image URL takes priority; otherwise the first list entry becomes the
        // main image, and the list copied below drops empty entries, so for no single URL and a
        // list of a, empty, b the main image is a and the list is a, b.
        if (!TextUtils.isEmpty(imgUrl)) {
            setMainImageUrl(imgUrl);
        } else if (imgUrlList != null && !imgUrlList.isEmpty()) {
            setMainImageUrl(imgUrlList.get(0));
        }
        if (imgUrlList != null) {
            List<String> imgUrlArrayList = new ArrayList<>();
            for (String url : imgUrlList) {
                if (!TextUtils.isEmpty(url)) {
                    imgUrlArrayList.add(url);
                }
            }
            setImageUrlList(imgUrlArrayList);
        }
        // Only the first video URL is used, and only when the response reports itself as video.
        if (adResponse.isVideo()) {
            ArrayList<String> videoList = adResponse.getVideoUrls();
            if (videoList != null && !videoList.isEmpty()) {
                setVideoUrl(videoList.get(0));
            }
        }
        final ComplianceInfo complianceInfo = adResponse.getComplianceInfo();
        // Without compliance info no app info is set and the method ends here.
        if (complianceInfo == null) {
            return;
        }
        // App size, download count and package name are not read from the response, so they report
        // 0 or empty strings; the other values are read from the captured compliance info on each
        // call.
        setAdAppInfo(new ATAdAppInfo() {
            @Override
            public long getAppSize() {
                return 0;
            }

            @Override
            public String getDownloadCount() {
                return "";
            }

            @Override
            public String getPublisher() {
                return complianceInfo.getDeveloperName();
            }

            @Override
            public String getAppName() {
                return complianceInfo.getAppName();
            }

            @Override
            public String getAppVersion() {
                return complianceInfo.getAppVersion();
            }

            @Override
            public String getAppPackageName() {
                return "";
            }

            @Override
            public String getAppPrivacyUrl() {
                return complianceInfo.getPrivacyUrl();
            }

            @Override
            public String getAppPermissonUrl() {
                return complianceInfo.getPermissionsUrl();
            }
        });
    }

    @Override
    public void clear(View view) {
        // Only the template container is emptied; views bound in self-rendered mode are left as
        // they are.
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    public void destroy() {
        if (adResponse != null) {
            adResponse.destroy();
        }
        if (contextRef != null) {
            contextRef.clear();
        }
        if (nativeAd != null) {
            nativeAd.onDestroyLifeCycle();
        }
    }

    @Override
    public View getAdMediaView(Object... object) {
        // Template ads return the container that prepare fills; self-rendered ads return a video
        // view only for video responses while the context is still alive, and null otherwise.
        if (template) {
            return container;
        } else {
            if (adResponse.isVideo()) {
                if (contextRef.get() != null) {
                    return adResponse.getVideoView(contextRef.get());
                }
            }
            return null;
        }
    }

    @Override
    public boolean isNativeExpress() {
        return template;
    }

    @Override
    public void onPause() {
        if (nativeAd != null) {
            nativeAd.onPauseLifeCycle();
        }
    }

    @Override
    public void onResume() {
        if (nativeAd != null) {
            nativeAd.onResumeLifeCycle();
        }
    }

    @Override
    public void prepare(final View view, ATNativePrepareInfo nativePrepareInfo) {
        if (view != null && adResponse != null) {
            if (this.template) {
                // Emptied first so a repeated prepare does not leave an earlier rendering in the
                // container.
                container.removeAllViews();
                // Each listener override forwards to one notify method: impression, a render
                // failure whose int code is turned into a string (5 becomes "5") with a fixed
                // label, dislike, and click.
                adResponse.bindView(container, new NativeAdEventListener() {
                    public void a() {
                        notifyAdImpression();
                    }

                    public void d(int code) {
                        notifyAdVideoVideoPlayFail("" + code, "onAdRenderFailed");
                    }

                    public void c() {
                        notifyAdDislikeClick();
                    }

                    public void b() {
                        notifyAdClicked();
                    }
                });
            } else {
                // Self-rendered binding needs a ViewGroup, and the clickable views come from the
                // prepare info; any other kind of view is not bound and no events are wired.
                if (view instanceof ViewGroup) {
                    List<View> clickViewList = nativePrepareInfo.getClickViewList();
                    adResponse.bindUnifiedView((ViewGroup) view, clickViewList, new NativeAdEventListener() {
                        public void a() {
                            notifyAdImpression();
                        }

                        public void d(int code) {
                            notifyAdVideoVideoPlayFail("" + code, "onAdRenderFailed");
                        }

                        public void c() {
                            notifyAdDislikeClick();
                        }

                        public void b() {
                            notifyAdClicked();
                        }
                    });
                }
            }
        }
    }
}
