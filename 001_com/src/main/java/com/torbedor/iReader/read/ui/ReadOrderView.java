/*
 * Draws the order panel shown on a paid chapter in the reader: the amount, an auto-buy toggle and
 * up to two fee buttons. The constructor picks a landscape or vertical layout from `viewType`.
 * `bindOrder` fills the views from a `ReadOrder` and keeps it, so later `updateTheme` and
 * `onClick` calls can read and flip its auto-buy switch. `videoAdFlag`, set while binding, decides
 * whether a similar-book button is hidden and whether `onShow` reports a video entrance. Clicks go
 * to the `FeeActionListener`, and `onShow`/`onHide` pair to send one page-enter event per showing.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.ad.video.VideoAdBridge;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.FeeButton;
import com.torbedor.iReader.core.serializedEpub.bean.FeePreInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.module.idriver.ad.ADEvent;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.util.ReadThemeUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

public class ReadOrderView extends ConstraintLayout implements View.OnClickListener, ReadOrderItem {

    /**
     * Layout variant: only `TYPE_LANDSCAPE` uses the landscape layout; the side-margin and
     * vertical types both use the vertical one, with the side-margin type also getting a left
     * offset.
     */
    public static int TYPE_SIDE_MARGIN = 2;
    /**
     * 横屏
     */
    public static int TYPE_LANDSCAPE = 1;
    public static int TYPE_VERTICAL = 0;
    private ReadOrder readOrder;

    private int viewType;
    private View topShadowView,bottomShadowView;
    private TextView amountView,autoBuyView;
    private TextView topButton,bottomButton;
    private FeeActionListener actionListener;

    /**
     * True when the last video-ad button checked during `bindOrder` could be shown. It also hides
     * the similar-book button and drives the video entrance event in `onShow`.
     */
    private boolean videoAdFlag;
    private boolean exposed;//每个页面上面的单独控件，，，一次曝光

    public ReadOrderView(@NonNull Context context,int type) {
        super(context);
        viewType = type;
        initChildView(context);
    }

    /**
     * A null order leaves everything unchanged. An order without fee info is stored but leaves the
     * views as they were.
     */
    public void bindOrder(ReadOrder order){
        if (order == null){
            return;
        }
        this.readOrder = order;
        FeePreInfo info = order.mFeePreInfo;
        if (info == null){
            return;
        }
        amountView.setText(String.format(APP.getString(R.string.order_amount_txt),info.mAmount));
        //先处理自动购买开关,
        updateAutoBuyIcon(PluginRely.getEnableNight(),info.mAutoBuySwitch);
        //接下来处理按钮
        topButton.setVisibility(View.GONE);
        // Both buttons are hidden before binding, so an order with fewer buttons than the last one
        // does not leave stale buttons visible.
        bottomButton.setVisibility(View.GONE);
        FeeButton[] buttons = info.mFeeButtons;
        if (buttons==null||buttons.length==0){
            return;
        }
        // `actualIndex` counts buttons actually bound, not array positions, so skipped entries do
        // not leave gaps. For example, with [video_ad showable, go_similar_book, buy], video_ad
        // goes to the top, the similar-book entry is skipped and buy goes to the bottom. If the
        // video cannot be shown, the similar-book entry takes the top and buy the bottom.
        int actualIndex = 0 , length = buttons.length;
        for (int i = 0; i< length; i++) {
            FeeButton button = buttons[i];
            if (actualIndex>=2){
                //最多处理两个
                return;
            }
            DownloadInfo info1;
            // A video_ad button with no download info fails this test and falls through to the
            // last branch, so it is bound without the showability check.
            if (button.mType.equals("video_ad") && (info1 = order.downloadInfo) != null){
                videoAdFlag = VideoAdBridge.isVideoShowable("VIDEOFREE", "VIDEOFEE", info1.feeUnit);
                if (videoAdFlag) bindFeeButton(actualIndex, button); else continue;
            }else if (button.mType.equals("go_similar_book")){
                if (videoAdFlag) continue; else bindFeeButton(actualIndex, button);
            } else {
                bindFeeButton(actualIndex,button);
            }
            actualIndex ++;
        }
    }

    /**
     * Picks the selected or unselected icon in the day or night set and draws it at the start of
     * the auto-buy text.
     */
    private void updateAutoBuyIcon(boolean enableNight,boolean selected){
        if (autoBuyView == null){
            return;
        }
        Drawable drawable;
        if (enableNight) {
            drawable = UiUtil.getDrawable(selected ? R.drawable.icon_order_selected_night : R.drawable.icon_order_unselected_night);
        } else {
            drawable = UiUtil.getDrawable(selected ? R.drawable.icon_order_selected : R.drawable.icon_order_unselected);
        }
        autoBuyView.setCompoundDrawables(drawable,null,null,null);
    }

    /**
     * Index 0 fills the top button and 1 the bottom; any other index is ignored. The `FeeButton`
     * is kept as the view tag for `onClick`.
     */
    private void bindFeeButton(int index,FeeButton button){
        if (index == 0){
            topButton.setVisibility(View.VISIBLE);
            topButton.setText(button.mName);
            topButton.setTag(button);
        } else if (index == 1){
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setText(button.mName);
            bottomButton.setTag(button);
        }
    }

    private void initChildView(Context context){
        //inflate
        boolean isHorizontal = viewType == TYPE_LANDSCAPE;
        inflate(context,isHorizontal?R.layout.landscape_order_layout:R.layout.vertical_order_layout,this);
        //子控件
        topShadowView = findViewById(R.ResourceIds.Id_top_shadow_iv);
        bottomShadowView = findViewById(R.ResourceIds.Id_bottom_shadow_iv);
        amountView = findViewById(R.ResourceIds.Id_amount_tv);
        autoBuyView = findViewById(R.ResourceIds.Id_auto_buy_tv);
        topButton = findViewById(R.ResourceIds.Id_button_top);
        bottomButton = findViewById(R.ResourceIds.Id_button_bottom);
        //事件
        bottomShadowView.setOnClickListener(this);
        autoBuyView.setOnClickListener(this);
        topButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        if (viewType == TYPE_SIDE_MARGIN){
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The side-margin variant is offset by half the display height plus the middle ridge
            // width converted to pixels. For example, a height of 1080 and a ridge of 20 px give a
            // left margin of 560.
            params.leftMargin = PluginRely.getDisplayHeight()/2 + Util.dipToPixel(context, ConfigMgr.getInstance().getReadConfig().mMiddleRidgeWidth);
            setLayoutParams(params);
        }
    }

    public int getViewType(){
        return viewType;
    }

    @Override
    public void updateTheme(String theme) {
        //上半部分渐变
        String bgColorTheme = ReadThemeUtil.getBackgroundHexColor(theme);
        int[] colors = new int[2];
        colors[0] = Color.parseColor(bgColorTheme);
        // For a six-digit color such as #F5F0E6, inserting 00 gives #00F5F0E6, the same color
        // fully transparent. The top shade therefore fades from the page background at the bottom
        // to transparent at the top.
        colors[1] = Color.parseColor(bgColorTheme.replace("#","#00"));
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        topShadowView.setBackground(gradientDrawable);
        //底部是纯色
        bottomShadowView.setBackgroundColor(Color.parseColor(bgColorTheme));

        int dip27 = Util.dipToPixel2(27);
        if (PluginRely.getEnableNight()){
            //按钮背景
            topButton.setBackground(Util.getShapeRoundBg(0,0 ,dip27, 0xFF8F7633));
            bottomButton.setBackground(Util.getShapeRoundBg(0,0 ,dip27, 0x1AFFFFFF));
            topButton.setTextColor(0xFF222222);
            bottomButton.setTextColor(0xFF8D8D8D);
            //自动购买图标
            if (readOrder != null && readOrder.mFeePreInfo!=null){
                updateAutoBuyIcon(true,readOrder.mFeePreInfo.mAutoBuySwitch);
            }
            //文字
            amountView.setTextColor(0x808D8D8D);
            autoBuyView.setTextColor(0x99888888);
        } else {
            //按钮背景
            topButton.setBackground(Util.getShapeRoundBg(0, 0, dip27, 0xFFFFD76E));
            bottomButton.setBackground(Util.getShapeRoundBg(0, 0, dip27, 0x0D333333));
            topButton.setTextColor(0xFF333333);
            bottomButton.setTextColor(0xFF333333);
            //自动购买图标
            if (readOrder != null && readOrder.mFeePreInfo!=null){
                updateAutoBuyIcon(false,readOrder.mFeePreInfo.mAutoBuySwitch);
            }
            amountView.setTextColor(0x80333333);
            autoBuyView.setTextColor(0x80333333);
        }
    }

    @Override
    public void onHide(int chapter) {
        if (PluginRely.isDebuggable()){
            LOG.D("GZGZ_FEE","(ReadOrderView.java)-->onHide: " + chapter);
        }
        // Resets the once-per-showing guard so the next onShow reports again.
        exposed = false;
    }

    @Override
    public void onShow(int bookID, int chapter) {
        // Reports exposure at most once between onHide calls, even if onShow is called
        // repeatedly.
        if (exposed){
            return;
        }
        if (PluginRely.isDebuggable()){
            LOG.D("GZGZ_FEE","(ReadOrderView.java)-->onShow: " + chapter);
        }
        exposed = true;
        //有视频广告按钮时上报视频入口曝光
        if (videoAdFlag){
            ADEvent.adEvent2VideoEntrance("VIDEOFEE");
        }
        try{
            JSONObject object = new JSONObject();
            object.put("block","Page");
            object.put("position","墨宝付费章节页");
            object.put("content","墨宝付费章节页");
            object.put("item_id",bookID);
            // The chapter is reported one-based, so chapter index 0 is sent as 1. Errors while
            // building or sending the event are ignored.
            object.put("chapters_id",chapter+1);
            AdEventReporter.trackEvent("enter_Page",object);
        }catch (Exception e){
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Rapid repeated taps are dropped by `inQuickClick`, but the click is still passed to the
        // tracking helper below.
        if (v != null && !Util.inQuickClick()){
            if (v == autoBuyView){
                if (readOrder != null && readOrder.mFeePreInfo != null){
                    // The toggle flips the switch on the bound order's fee info in place, so later
                    // `updateTheme` calls draw the new state. The listener then receives the new
                    // value.
                    readOrder.mFeePreInfo.mAutoBuySwitch = !readOrder.mFeePreInfo.mAutoBuySwitch;
                    updateAutoBuyIcon(PluginRely.getEnableNight(), readOrder.mFeePreInfo.mAutoBuySwitch);
                    if (actionListener != null){
                        actionListener.onAutoBuyChanged(readOrder.mFeePreInfo.mAutoBuySwitch);
                    }
                }
            }else if (v == topButton || v == bottomButton){
                if (actionListener != null){
                    // The tag was set by `bindFeeButton`, so it is the `FeeButton` currently shown
                    // on the tapped view.
                    FeeButton buttonTag = (FeeButton) v.getTag();
                    actionListener.onFeeButtonClick(buttonTag);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setActionListener(FeeActionListener listener){
        actionListener = listener;
    }

    public interface FeeActionListener {

        void onFeeButtonClick(FeeButton button);

        void onAutoBuyChanged(boolean autoBuy);
    }

    private int bookId;

    /** The book (and chapter) the order is for; the auto-buy choice is kept for the book. */
    public void setBookInfo(int bookId, int chapter) {
        // Only the book id is stored; the chapter argument is not kept.
        this.bookId = bookId;
    }
}
