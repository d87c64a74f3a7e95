/*
 * Builds the small image views and bitmaps an ad needs: ad-mark badges plus close, voice, mute,
 * shake and rotate icons. loadMaterials downloads each image whose URL the AdConfig supplies and
 * stores it in a static field. The view builders and getters prefer that downloaded bitmap and
 * otherwise fall back to a bundled drawable looked up by name. The GDT, JD and KS marks have no
 * fallback and yield null until their download succeeds. DeviceInfo.isChinese() picks between two
 * ad-mark images and between two URLs used on click, and sizes are given in dp and converted with
 * DensityUtils.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.DeviceInfo;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

public class SdkMaterialUtils {

    /**
     * Static cache filled by the loadMaterials callbacks and shared by every caller in the
     * process; each field stays null until its callback succeeds, so views built earlier use the
     * fallback or get null.
     */
    private static Bitmap adMarkBitmap;
    /**
     * The only source for the GDT mark; no bundled resource backs it.
     */
    private static Bitmap gdtMarkBitmap;
    private static Bitmap jdMarkBitmap;
    private static Bitmap ksMarkBitmap;
    private static Bitmap closeBitmap;
    private static Bitmap voiceBitmap;
    private static Bitmap muteBitmap;
    private static Bitmap webviewCloseBitmap;
    private static Bitmap phoneShakeBitmap;
    private static Bitmap rotatePhoneBitmap;
    private static Bitmap rotateArrowBitmap;
    /**
     * English counterpart of adMarkBitmap, used when DeviceInfo.isChinese() is false.
     */
    private static Bitmap adMarkEnBitmap;

    /**
     * Chooses which cached mark bitmap getBannerAdMarkView and createMarkView use; only API has a
     * bundled fallback.
     */
    public enum MarkType {
        API, GDT, JD, KS
    }

    @Keep
    public static View getAdMarkView() {
        ImageView adMarkImageView = new ImageView(APCore.getContext());
        adMarkImageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(APCore.getContext(), 35.0F), DensityUtils.dpToPx(APCore.getContext(), 14.0F)));
        adMarkImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        Bitmap resBitmap;
        String markEnName;
        // The image and its fallback resource name both follow the language, so a loaded Chinese
        // mark is never shown on a non-Chinese device.
        if (DeviceInfo.isChinese()) {
            resBitmap = adMarkBitmap;
            markEnName = "ap_ad_mark";
        } else {
            resBitmap = adMarkEnBitmap;
            markEnName = "ap_ad_mark_en";
        }
        if (resBitmap != null) {
            adMarkImageView.setImageBitmap(resBitmap);
        } else {
            // When no download is cached, the fallback drawable is looked up by name on every
            // call.
            adMarkImageView.setImageResource(IdentifierGetter.getDrawableIdentifier(APCore.getContext(), markEnName));
        }

        // A click picks one of two fixed URLs by language, hands it to CoreUtils.clearCache, and
        // then records the click with SensorsDataAutoTrackHelper.
        adMarkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String adMarkUrl = "https://www.adsdk.example/privacy/";
                if (!DeviceInfo.isChinese()) {
                    adMarkUrl = "https://www.adsdk.example/privacy-en/";
                }
                CoreUtils.clearCache(APCore.getContext(), adMarkUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return adMarkImageView;
    }

    @Keep
    public static ViewGroup.LayoutParams getAdMarkViewPoint(ViewGroup.LayoutParams layoutParams) {
        FrameLayout.LayoutParams rulerLayoutParams = new FrameLayout.LayoutParams(layoutParams);
        rulerLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        return rulerLayoutParams;
    }

    @Keep
    public static View getBannerAdMarkView(MarkType markType) {
        Bitmap markResBitmap = null;
        switch (markType) {
            case GDT:
                markResBitmap = gdtMarkBitmap;
                break;
            case JD:
                markResBitmap = jdMarkBitmap;
                break;
            case KS:
                markResBitmap = ksMarkBitmap;
                break;
            case API:
                String markEnName = "ap_ad_mark";
                if (DeviceInfo.isChinese()) {
                    markResBitmap = adMarkBitmap;
                } else {
                    markEnName = "ap_ad_mark_en";
                    markResBitmap = adMarkEnBitmap;
                }

                if (markResBitmap == null) {
                    // The cast to BitmapDrawable assumes the bundled resource decodes to a bitmap
                    // image.
                    markResBitmap = ((BitmapDrawable) APCore.getContext().getResources().getDrawable(IdentifierGetter.getDrawableIdentifier(APCore.getContext(), markEnName))).getBitmap();
                }
                break;

        }
        ImageView adMarkImageView = new ImageView(APCore.getContext());
        adMarkImageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(APCore.getContext(), 18.0F), DensityUtils.dpToPx(APCore.getContext(), 7.0F)));
        adMarkImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // A null result means no bitmap was available, and callers must check for it before adding
        // the view.
        if (markResBitmap != null) {
            adMarkImageView.setImageBitmap(markResBitmap);
        } else {
            return null;
        }
        return adMarkImageView;
    }


    @Keep
    public static View getGdtAdMarkView() {
        // Returns null until loadMaterials has fetched the GDT mark.
        return createMarkView(MarkType.GDT);
    }

    @Keep
    public static View getJDAdMarkView() {
        return createMarkView(MarkType.JD);
    }

    @Keep
    public static View getKSAdMarkView() {
        return createMarkView(MarkType.KS);
    }

    @Keep
    public static ViewGroup.LayoutParams getSplashAdMarkPoint(final int... gravity) {
        // Uses the same 35×14 dp size as getAdMarkView and then lets the overload apply the
        // gravity.
        return getSplashAdMarkPoint(new FrameLayout.LayoutParams(DensityUtils.dpToPx(APCore.getContext(), 35.0F), DensityUtils.dpToPx(APCore.getContext(), 14.0F)), gravity);
    }

    /**
     * Returns the cached download when present; otherwise it decodes the bundled drawable again on
     * every call and does not cache the result. The getters below follow the same pattern.
     */
    public static Bitmap getVoiceBitmap() {
        if (voiceBitmap != null) {
            return voiceBitmap;
        }
        return BitmapFactory.decodeResource(APCore.getContext().getResources(),
                IdentifierGetter.getDrawableIdentifier(APCore.getContext(), "ap_ad_voice"));
    }

    public static Bitmap getMuteBitmap() {
        if (muteBitmap != null) {
            return muteBitmap;
        }
        return BitmapFactory.decodeResource(APCore.getContext().getResources(),
                IdentifierGetter.getDrawableIdentifier(APCore.getContext(), "ap_ad_mute"));
    }

    public static Bitmap getCloseBitmap() {
        if (closeBitmap != null) {
            return closeBitmap;
        }
        return BitmapFactory.decodeResource(APCore.getContext().getResources(),
                IdentifierGetter.getDrawableIdentifier(APCore.getContext(), "ap_ad_close"));
    }

    public static Bitmap getWebviewCloseBitmap() {
        if (webviewCloseBitmap != null) {
            return webviewCloseBitmap;
        }
        return BitmapFactory.decodeResource(APCore.getContext().getResources(),
                IdentifierGetter.getDrawableIdentifier(APCore.getContext(), "ap_webview_close"));
    }

    public static Bitmap getPhoneShakeBitmap() {
        if (phoneShakeBitmap != null) {
            return phoneShakeBitmap;
        }
        return BitmapFactory.decodeResource(APCore.getContext().getResources(),
                IdentifierGetter.getDrawableIdentifier(APCore.getContext(), "ap_ad_phone_shake"));
    }

    public static Bitmap getRotatePhoneBitmap() {
        if (rotatePhoneBitmap != null) {
            return rotatePhoneBitmap;
        }
        return BitmapFactory.decodeResource(APCore.getContext().getResources(),
                IdentifierGetter.getDrawableIdentifier(APCore.getContext(), "ap_ad_rotate_phone"));
    }

    public static Bitmap getRotateArrowBitmap() {
        if (rotateArrowBitmap != null) {
            return rotateArrowBitmap;
        }
        return BitmapFactory.decodeResource(APCore.getContext().getResources(),
                IdentifierGetter.getDrawableIdentifier(APCore.getContext(), "ap_ad_rotate_arrow"));
    }

    @Keep
    public static ViewGroup.LayoutParams getSplashAdMarkPoint(ViewGroup.LayoutParams layoutParams, final int... gravity) {
        FrameLayout.LayoutParams rulerLayoutParams = new FrameLayout.LayoutParams(layoutParams);
        if (gravity.length == 1) {
            rulerLayoutParams.gravity = gravity[0];

        } else if (gravity.length == 2) {
            rulerLayoutParams.gravity = gravity[0] | gravity[1];
        }
        return rulerLayoutParams;
    }

    /**
     * A 35×35 dp close button with no click listener, so the caller attaches the behaviour.
     */
    public static View createCloseView() {
        ImageView closeImageView = new ImageView(APCore.getContext());
        closeImageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(APCore.getContext(), 35.0F), DensityUtils.dpToPx(APCore.getContext(), 35.0F)));
        closeImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        if (closeBitmap != null) {
            closeImageView.setImageBitmap(closeBitmap);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(APCore.getContext().getResources(),
                    IdentifierGetter.getDrawableIdentifier(APCore.getContext(), "ap_ad_close"));
            closeImageView.setImageBitmap(bitmap);
        }

        return closeImageView;
    }

    public static ViewGroup.LayoutParams getDefaultAdMarkLayoutParams() {
        // Wrap-content params anchored bottom-right.
        return SdkMaterialUtils.getAdMarkViewPoint(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Starts one ImageLoader.load for each non-null URL. Each success overwrites its static field;
     * a failure is ignored and leaves the previous bitmap or the bundled fallback in use. A later
     * call replaces bitmaps in whatever order the downloads complete, and config must be non-null.
     */
    public static void loadMaterials(AdConfig config) {
        if (config.getAdMarkUrl() != null) {
            ImageLoader.load(APCore.getContext(), config.getAdMarkUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    adMarkBitmap = bitmap;
                }

                @Override
                public void onFail() {

                }
            });
        }

        if (config.getGdtMarkUrl() != null) {
            ImageLoader.load(APCore.getContext(), config.getGdtMarkUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    gdtMarkBitmap = bitmap;
                }

                @Override
                public void onFail() {

                }
            });
        }

        if (config.getJdMarkUrl() != null) {
            ImageLoader.load(APCore.getContext(), config.getJdMarkUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    jdMarkBitmap = bitmap;
                }

                @Override
                public void onFail() {

                }
            });
        }

        if (config.getKsMarkUrl() != null) {
            ImageLoader.load(APCore.getContext(), config.getKsMarkUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    ksMarkBitmap = bitmap;
                }

                @Override
                public void onFail() {

                }
            });
        }

        if (config.getCloseUrl() != null) {
            ImageLoader.load(APCore.getContext(), config.getCloseUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    closeBitmap = bitmap;
                }

                @Override
                public void onFail() {

                }
            });
        }

        if (config.getVoiceUrl() != null) {
            ImageLoader.load(APCore.getContext(), config.getVoiceUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    voiceBitmap = bitmap;
                }

                @Override
                public void onFail() {

                }
            });
        }

        if (config.getMuteUrl() != null) {
            ImageLoader.load(APCore.getContext(), config.getMuteUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    muteBitmap = bitmap;
                }

                @Override
                public void onFail() {

                }
            });
        }

        if (config.getWebviewCloseUrl() != null) {
            ImageLoader.load(APCore.getContext(), config.getWebviewCloseUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    webviewCloseBitmap = bitmap;
                }

                @Override
                public void onFail() {

                }
            });
        }

        if (config.getPhoneShakeUrl() != null) {
            ImageLoader.load(APCore.getContext(), config.getPhoneShakeUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    phoneShakeBitmap = bitmap;
                }

                @Override
                public void onFail() {

                }
            });
        }

        if (config.getRotatePhoneUrl() != null) {
            ImageLoader.load(APCore.getContext(), config.getRotatePhoneUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    rotatePhoneBitmap = bitmap;
                }

                @Override
                public void onFail() {

                }
            });
        }

        if (config.getAdMarkEnUrl() != null) {
            ImageLoader.load(APCore.getContext(), config.getAdMarkEnUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    adMarkEnBitmap = bitmap;
                }

                @Override
                public void onFail() {

                }
            });
        }

        if (config.getRotateArrowUrl() != null) {
            ImageLoader.load(APCore.getContext(), config.getRotateArrowUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    rotateArrowBitmap = bitmap;
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * Shared by the GDT, JD and KS getters; it builds a 35×14 dp view with the same click
     * behaviour as getAdMarkView. Any other type, API included, leaves the bitmap null, so it
     * returns null.
     */
    private static View createMarkView(MarkType markType){
        Bitmap markBitmap = null;
        switch (markType) {
            case GDT:
                markBitmap = gdtMarkBitmap;
                break;
            case JD:
                markBitmap = jdMarkBitmap;
                break;
            case KS:
                markBitmap = ksMarkBitmap;
                break;
        }
        if (markBitmap != null) {
            ImageView ks_mark_image_view = new ImageView(APCore.getContext());
            ks_mark_image_view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(APCore.getContext(), 35.0F), DensityUtils.dpToPx(APCore.getContext(), 14.0F)));
            ks_mark_image_view.setScaleType(ImageView.ScaleType.FIT_XY);
            ks_mark_image_view.setImageBitmap(markBitmap);
            ks_mark_image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String adMarkUrl = "https://www.adsdk.example/privacy/";
                    if (!DeviceInfo.isChinese()) {
                        adMarkUrl = "https://www.adsdk.example/privacy-en/";
                    }
                    CoreUtils.clearCache(APCore.getContext(), adMarkUrl);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return ks_mark_image_view;
        } else {
            return null;
        }
    }
}
