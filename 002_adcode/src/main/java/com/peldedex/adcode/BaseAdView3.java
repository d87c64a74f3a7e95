/*
 * Builds a native ad view that creates its content only once the view is reported visible, sizes
 * itself, and hands a media container to a DetailPage to render the ad's media. When a listener is
 * set, a visibility callback posts the work: the subclass builds its views, the width is computed,
 * and startRender attaches trackers and the page. When the page reports a load, the loadListener
 * gathers the views that count for exposure and reports them. release clears adnData and detaches
 * the view, so every binding method that checks adnData does nothing afterwards. A subclass must
 * fill mediaContainer, for example through createContainer, or startRender returns without
 * rendering.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Subclasses provide createContentView, applyWidth and prepareContent and fill the public view
 * fields that the exposure logic reads.
 */
public abstract class BaseAdView3 extends BaseAdView<ConfigurableLoader, NativeAdContainer2> {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Set only by startRender. It is added to the exposure list when it has a container.
     */
    public SpinnerAdView impressionTracker;
    /**
     * Set alongside impressionTracker in startRender. It counts for exposure when its adView is
     * non-null.
     */
    public TinyViewRenderer secondaryTracker;
    public AdData2 adData;

    /**
     * Filled by subclasses. A visible ctaView with text decides whether titleView and
     * descriptionView are left out of the exposure list.
     */
    public TextView titleView, descriptionView, ctaView;
    /**
     * Zeroed by release.
     */
    public float scale;
    /**
     * Added to the exposure list, with a tag set on it, only when the ad's play config has a
     * skipDelay under 100.
     */
    public FrameLayout coverContainer;
    public FrameLayout mediaContainer;
    /**
     * Auto-resize uses these only when both ratioWidth and ratioHeight are above zero.
     */
    public float ratioWidth;
    public float ratioHeight;

    public BaseAdView3(Context c, NativeAdContainer2 ad, ConfigurableLoader l, float scale) {
        super(c, l, ad);
        new ArrayList<>();
        this.scale = scale;
        // Read once from the container. It may be null, so each reader checks it.
        adData = ad.getMediaInfo();
    }

    public void loadImage(ImageView img) {
        // Every binding method returns early once release() has cleared adnData.
        if (adnData == null) {
            return;
        }
        // Loads the ad's icon URL, not its main image. Nothing happens when the URL is empty or
        // there is no ImageView.
        String url = adData == null ? null : adData.iconUrl;
        if (TextUtils.isEmpty(url) || img == null) {
            return;
        }
        getContext();
        ImageLoader d = new ImageLoader();
        d.url = url;
        d.display(img);

    }

    public String getAdText() {
        if (adnData == null) {
            return "";
        }
        return AdUtils.getAdText(adData);
    }

    public android.widget.FrameLayout.LayoutParams createFrameParams() {
        return new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }

    public android.widget.LinearLayout.LayoutParams createLinearParams() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }

    public abstract View createContentView(Context c);

    /**
     * Type code 1 is treated as video. After release this always returns false.
     */
    public boolean isVideoAd() {
        if (adnData == null) {
            return false;
        }
        int adType = AdUtils.getAdType(adData);
        return adType == 1;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // impressionTracker is set only in startRender. If that has not run yet, nothing is
        // started here.
        if (impressionTracker != null) {
            impressionTracker.startRotation();
        }
    }


    @Override
    public void setViewInteractionListener(ViewInteractionListener l) {
        super.setViewInteractionListener(l);
        // Content is built only after AdUtils reports the view visible, not when the listener is
        // set.
        AdUtils.setVisibleListener(this, new Runnable() {
            @Override
            public void run() {
                // post defers the work to the view's message queue instead of running it inside
                // the visibility callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        Context ctx = context;
                        int flag = DEFAULT_FLAG;
                        // Kept in a separate try block from the sizing step. If building the
                        // content throws, sizing still runs, and startRender then returns early
                        // when mediaContainer is null.
                        try {
                            View contentView = createContentView(ctx);
                            addView(contentView);
                            onLayoutReady(ctx);
                            setBackgroundColor(Color.WHITE);
                        } catch (Exception e) {
                            // ignoring
                        }

                        // The width comes from the current view width, the media config and the
                        // aspect ratio fields.
                        try {
                            int wrapContentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

                            int width = getWidth();
                            int adWidth = AdUtils.computeAdWidth(context, mediaConfig, width, ratioWidth, ratioHeight);

                            // In landscape the width shrinks to about 45%. For example, 1000 / 2.2
                            // = 454.5, which truncates to 454.
                            if (DeviceInfo2.getOrientation(ctx) == Configuration.ORIENTATION_LANDSCAPE) {
                                adWidth = (int) (adWidth / 2.2);
                            }


                            // When params already exist, only the width changes and the height
                            // they had is kept. Otherwise new centered params are made with a
                            // WRAP_CONTENT height.
                            if (mediaConfig.isAutoResize() && ratioWidth > 0 && ratioHeight > 0) {
                                ViewGroup.LayoutParams ps = getLayoutParams();
                                if (ps != null) {
                                    ps.width = adWidth;
                                    setLayoutParams(ps);
                                } else {
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, wrapContentHeight);
                                    params.gravity = Gravity.CENTER;
                                    setLayoutParams(params);
                                }
                            }
                            // The subclass gets the final width before rendering starts, and both
                            // calls use the same value.
                            applyWidth(adWidth);
                            startRender(mediaContainer, adWidth);
                        } catch (Exception e) {
                            // ignoring
                        }
                    }
                });
            }
        });

    }

    /**
     * Hook that runs after the content view is added and before sizing. It does nothing by
     * default.
     */
    public void onLayoutReady(Context ctx) {
    }

    public abstract void applyWidth(int width);

    public abstract void prepareContent();

    /**
     * Builds a full-width, wrap-height FrameLayout.
     */
    public FrameLayout createLayout(Context c) {
        FrameLayout flout = new FrameLayout(c);
        flout.setLayoutParams(createFrameParams());
        // A missing adData counts as priority 1, so the layout is visible. Any other priority
        // hides it with GONE.
        int priority = adData != null ? adData.priority : 1;
        flout.setVisibility(priority == 1 ? View.VISIBLE : View.GONE);
        return flout;
    }


    /**
     * Each non-null view is shown with its text, or hidden with GONE when that text is empty. The
     * name comes from appName, the description from AdUtils.getTitle and the message from
     * AdUtils.getAdText.
     */
    public void bindTexts(TextView adName, TextView adDesc, TextView adMsg, TextView adMsg2) {
        if (adnData == null) {
            return;
        }

        String name = adData == null ? null : adData.appName;
        if (adName != null) {
            if (!TextUtils.isEmpty(name)) {
                adName.setVisibility(View.VISIBLE);
                adName.setText(name);
            } else {
                adName.setVisibility(View.GONE);
            }
        }
        String msgTitle = AdUtils.getTitle(adData);
        if (adDesc != null) {
            if (!TextUtils.isEmpty(msgTitle)) {
                adDesc.setText(msgTitle);
                adDesc.setVisibility(View.VISIBLE);
            } else {
                adDesc.setVisibility(View.GONE);
            }
        }
        if (adMsg != null) {
            String adt = AdUtils.getAdText(adData);
            if (!TextUtils.isEmpty(adt)) {
                adMsg.setVisibility(View.VISIBLE);
                adMsg.setText(adt);
            } else {
                adMsg.setVisibility(View.GONE);
            }
        }
        if (adMsg2 != null) {
            // The fourth view is always hidden, whatever the ad contains.
            adMsg2.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        super.release();

        try {
            // After this, loadImage, getAdText and bindTexts become no-ops because adnData is
            // null.
            scale = 0;
            adnData = null;
        } catch (Exception e) {
            // ignoring
        }
        try {
            // Detaching from the parent lets the view be dropped from the hierarchy even when the
            // caller does not remove it.
            ViewGroup vg = (ViewGroup) getParent();
            if (vg != null) {
                vg.removeView(BaseAdView3.this);
            }
        } catch (Exception e) {
            // ignoring
        }
    }


    /**
     * Requires mediaContainer, adnData and adData to be non-null. Each call builds new trackers
     * and a new DetailPage, replacing the tracker fields.
     */
    public final void startRender(FrameLayout mediaContainer, final int adWidth) {
        if (mediaContainer == null || adnData == null || adData == null) {
            return;
        }
        // Both trackers are built from the same config and ad data. Whether the page uses them
        // depends on the flag checks below.
        impressionTracker = new SpinnerAdView(mediaConfig.config, adData);
        secondaryTracker = new TinyViewRenderer(mediaConfig.config, adData);
        DetailPage detailPage = DetailPage.of(context);
        detailPage.loop = true;
        detailPage.setAdData(adData);
        // Completion of the media setup is ignored. Only the load result drives exposure.
        detailPage.finishListener = new ViewLoadListener() {
            @Override
            public void onLoadResult(boolean success) {
            }
        };
        // Runs when the page reports a load, whatever the success value. The subclass gets
        // prepareContent first, so ctaView and the other views are filled before they are
        // inspected.
        detailPage.loadListener = new ViewLoadListener() {
            @Override
            public void onLoadResult(boolean success) {

                prepareContent();
                ArrayList<View> lst = new ArrayList<View>();
                // Title and description count for exposure only when there is no CTA label and
                // neither tracker has a view. For example, with an empty CTA and no tracker views,
                // the list holds the title and description, plus the cover if it qualifies.
                boolean adtOnly = !hasLabelText(BaseAdView3.this);
                if (hasLabelText(BaseAdView3.this)) {
                    lst.add(ctaView);
                }
                if (hasImpressionView(BaseAdView3.this)) {
                    lst.add(impressionTracker.container);
                    adtOnly = false;
                }
                if (hasSecondaryView(BaseAdView3.this)) {
                    lst.add(secondaryTracker.adView);
                    adtOnly = false;
                }
                // The cover counts only when skipDelay is below 100. It is tagged before it is
                // added to the list.
                if (adData != null && adData.playConfig != null && adData.playConfig.skipDelay < 100 && coverContainer != null) {
                    coverContainer.setTag("x6phoEr3WwH8Ut4D4rxmbUuDUbbdzP");
                    lst.add(coverContainer);
                }
                // Minimum text length is 5% of the ad width. For example, 600 * 0.05 = 30.
                int minTextLen = (int) (adWidth * 0.05F);
                if (adtOnly) {
                    if (titleView != null) {
                        lst.add(titleView);
                    }
                    if (descriptionView != null) {
                        lst.add(descriptionView);
                    }
                }
                // The ad flag is added to this view before the exposure report is sent.
                AdFlags.addAdFlag(BaseAdView3.this, adData, minTextLen, new android.graphics.Rect());
                reportExposure(lst);
            }
        };

        // A tracker is registered with the page only when AdFlags reports flag 1 or 3 for its
        // side.
        if (AdFlags.hasPrimaryFlag(1, adData) || AdFlags.hasPrimaryFlag(3, adData)) {
            detailPage.addTracker(impressionTracker);
        }
        if (AdFlags.hasSecondaryFlag(1, adData) || AdFlags.hasSecondaryFlag(3, adData)) {
            detailPage.addTracker(secondaryTracker);
        }
        // The container must be set before renderAd, which adds views to it. The false argument
        // renders views directly instead of preloading.
        detailPage.container = mediaContainer;
        detailPage.renderAd(false);
    }

    /**
     * True only when ctaView is non-null, visible, and has non-empty text.
     */
    public static boolean hasLabelText(BaseAdView3 view) {
        return view.ctaView != null && view.ctaView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(view.ctaView.getText().toString());
    }

    public static boolean hasImpressionView(BaseAdView3 view) {
        final SpinnerAdView xTracker = view.impressionTracker;
        return xTracker != null && xTracker.container != null;
    }

    public static boolean hasSecondaryView(BaseAdView3 view) {
        final TinyViewRenderer xTracker = view.secondaryTracker;
        return xTracker != null && xTracker.adView != null;
    }

    /**
     * Takes the button text from adnData rather than adData. It does nothing after release or when
     * the view is null.
     */
    public void bindButtonText(TextView adAction) {
        if (adAction != null && adnData != null) {
            String actionText = adnData.getButtonText();
            adAction.setText(actionText);
        }
    }

    
    /**
     * Builds a square close button at 80% opacity, bound to the ad data.
     */
    public View createCloseButton(final int buttonSize) {
        ClickAreaView close = new ClickAreaView(getContext());
        close.setAlpha(0.8f);
        close.setOnClickAreaViewListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewInteractionListener l = getViewInteractionListener();
                if (l != null) {
                    l.onCloseClicked();
                }
                // The listener is told about the close first. The view is then hidden and removed
                // from its parent, if that parent is a ViewGroup.
                try {
                    ViewParent vp = getParent();
                    if (vp != null && vp instanceof ViewGroup) {
                        setVisibility(View.GONE);
                        ((ViewGroup) vp).removeView(BaseAdView3.this);
                    }
                } catch (Exception e) {
                    // ignoring
                }

            }
        });
        close.bind(adData, buttonSize, buttonSize);
        return close;
    }


    /**
     * Also stores the new view in mediaContainer, which startRender later requires.
     */
    public FrameLayout createContainer(Context c, boolean roundRectClip) {
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With roundRectClip set, a RoundedCardView is used; otherwise a plain FrameLayout.
        this.mediaContainer = roundRectClip ? new RoundedCardView(c, true) : new FrameLayout(c);
        flp.gravity = Gravity.CENTER;
        mediaContainer.setLayoutParams(flp);
        return mediaContainer;
    }

}
