package com.peldedex.adcode;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LayoutTask implements Runnable {
    public final AdBannerView adView;

    public LayoutTask(AdBannerView a) {
        adView = a;
    }

    @Override
    public void run() {
        // [1] 计算广告位的最终物理像素(px)尺寸
        int adWidthPx = AdUtils.computeAdWidth(
                adView.context,
                adView.mediaConfig,
                adView.getWidth(),
                6.67F,
                0.7F
        );
        int adHeightPx = (int) (adWidthPx * 0.15F);

// [2] 设置广告根布局（FrameLayout）的尺寸与位置
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                adWidthPx,
                adHeightPx
        );
// 广告位居中
        params.gravity = Gravity.CENTER;
        adView.setLayoutParams(params);

// [3] 设置媒体展示区（ImageView）的尺寸
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
                adWidthPx,
                adHeightPx
        );
        adView.imageView.setLayoutParams(imgParams);

// [4] 设置标题文字组件的布局样式
        TextView titleView = adView.titleView;
        if (titleView != null) {
            FrameLayout.LayoutParams tp =
                    (FrameLayout.LayoutParams) titleView.getLayoutParams();
            if (tp != null) {
                // 标题高度为原高度的3倍
                tp.height *= 3;
                // 标题显示在广告位顶部
                tp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                titleView.setLayoutParams(tp);
            }

            // 标题字体大小随广告宽度动态缩放
            titleView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (int) (adWidthPx * 0.016F)
            );
        }

// [5] 创建并挂载右上角的点击区域
        if (adView.adInfo.priority == 1) {
            // 点击区域尺寸和边距计算
            int closeBtnSize = (int) (adWidthPx * 0.04F);
            int closeBtnMargin = closeBtnSize / 4;

            adView.clickHandler = new ClickAreaView(adView.context);
            // 绑定广告数据与尺寸
            adView.clickHandler.bind(
                    adView.adInfo,
                    closeBtnSize,
                    closeBtnSize
            );
            adView.clickHandler.setOnClickAreaViewListener(new BannerCloseListener(adView));
            FrameLayout.LayoutParams closeParams =
                    new FrameLayout.LayoutParams(closeBtnSize, closeBtnSize);
            // 右上角对齐
            closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
            // 右与上外边距
            closeParams.rightMargin = closeBtnMargin;
            closeParams.topMargin = closeBtnMargin;
            adView.addView(adView.clickHandler, closeParams);
        }

// [6]
        if (adView.hasClickThrough) {
            adView.refreshTimer = new SpinnerAdView(((ConfigurableLoader) adView.mediaConfig).config, adView.adInfo);
            adView.refreshTimer.render(adView);
        }

// [7]
        if (adView.hasCloseButton) {
            adView.impressionTracker = new TinyViewRenderer(((ConfigurableLoader) adView.mediaConfig).config, adView.adInfo);
            adView.impressionTracker.render(adView);
        }

// [8] 收集参与上报的视图
        List<View> controlViews = new ArrayList<>();
        controlViews.add(adView);

        if (adView.adInfo != null && adView.adInfo.playConfig != null && adView.adInfo.playConfig.skipDelay < 100 && adView.clickHandler != null) {
            // 给点击区域打上标签
            adView.clickHandler.setTag("x6phoEr3WwH8Ut4D4rxmbUuDUbbdzP");
            controlViews.add(adView.clickHandler);
        }

// [9] 展位处理
        AdFlags.addAdFlag(
                adView,
                adView.adInfo,
                (int) (adWidthPx * 0.06F),
                null
        );

// [10] 上报广告可见性
        adView.reportExposure(controlViews);
    }
}
