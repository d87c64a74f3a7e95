package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.LockInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.util.ReadThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

/**
 * The unlock panel drawn on a locked chapter page: what unlocking costs and the ways to unlock
 * (coins, a reward video, a VIP, a gift). The chapter stays locked until the listener's unlock
 * succeeds on the server.
 */
public class UnlockOrderView extends LinearLayout implements ReadOrderItem, View.OnClickListener {
    static final String URL_ORDER = "/zyuc/api/chapter_order";

    private final TextView titleView;
    private final TextView balanceView;
    private final TextView coinButton;
    private final TextView videoButton;
    private final TextView vipButton;
    private final TextView giftButton;
    private final TextView retryButton;
    private ReadOrder order;
    private UnlockOrderListener listener;
    private Runnable retryAction;

    public UnlockOrderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Util.dipToPixel2(20);
        setPadding(padding, padding, padding, padding);
        titleView = addText(context, 16);
        balanceView = addText(context, 13);
        coinButton = addButton(context);
        videoButton = addButton(context);
        vipButton = addButton(context);
        giftButton = addButton(context);
        retryButton = addButton(context);
        retryButton.setText("加载失败，点击重试");
        retryButton.setVisibility(GONE);
    }

    private TextView addText(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = Util.dipToPixel2(8);
        addView(view, params);
        return view;
    }

    private TextView addButton(Context context) {
        TextView button = addText(context, 15);
        button.setPadding(0, Util.dipToPixel2(10), 0, Util.dipToPixel2(10));
        button.setOnClickListener(this);
        return button;
    }

    public void setUnlockOrderListener(UnlockOrderListener listener) {
        this.listener = listener;
    }

    public void setRetryAction(Runnable action) {
        retryAction = action;
    }

    public void setOrder(ReadOrder order) {
        bindOrder(order);
    }

    /** Shows the order's lock: its price, the reader's balance and the unlock ways it allows. */
    public void bindOrder(ReadOrder order) {
        this.order = order;
        LockInfo lock = order == null ? null : order.lockInfo;
        retryButton.setVisibility(lock == null ? VISIBLE : GONE);
        if (lock == null) {
            titleView.setText("");
            balanceView.setText("");
            coinButton.setVisibility(GONE);
            videoButton.setVisibility(GONE);
            vipButton.setVisibility(GONE);
            giftButton.setVisibility(GONE);
            return;
        }
        titleView.setText("本章需解锁后阅读");
        balanceView.setText("金币余额：" + lock.amount);
        coinButton.setText(lock.goldNum + "金币解锁本章");
        coinButton.setVisibility(lock.goldNum > 0 ? VISIBLE : GONE);
        videoButton.setText("看视频解锁");
        videoButton.setVisibility(VISIBLE);
        vipButton.setText(TextUtils.isEmpty(lock.vipTag) ? "开通会员免费读" : lock.vipTag);
        vipButton.setVisibility(VISIBLE);
        giftButton.setText("使用赠送解锁");
        giftButton.setVisibility(order.isGiftPage() ? VISIBLE : GONE);
    }

    /** Asks the fee server for the chapter's order again (chapter is 0-based) and shows it. */
    public void refresh(int bookId, int chapter) {
        retryButton.setVisibility(GONE);
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel httpChannel, int msgType, Object data) {
                if (msgType != 0 && msgType != 5) {
                    return;
                }
                ReadOrder fresh = null;
                if (msgType == 5) {
                    try {
                        JSONObject body = new JSONObject(String.valueOf(data)).optJSONObject("body");
                        if (body != null) {
                            fresh = JSON.parseObject(body.toString(), ReadOrder.class);
                            fresh.timeStamp = System.currentTimeMillis();
                        }
                    } catch (Exception e) {
                        fresh = null;
                    }
                }
                final ReadOrder result = fresh;
                PluginRely.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindOrder(result);
                    }
                });
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_BASE_PHP + URL_ORDER + "?bid=" + bookId + "&cid=" + (chapter + 1)));
    }

    private Bundle adWallInfo(LockInfo lock) {
        if (lock == null || TextUtils.isEmpty(lock.jsonAdWallConfig)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("ad_wall_config", lock.jsonAdWallConfig);
        bundle.putString("order_id", lock.orderId);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        if (v == retryButton) {
            if (retryAction != null) {
                retryAction.run();
            }
            return;
        }
        if (listener == null || order == null || Util.inQuickClick()) {
            return;
        }
        LockInfo lock = order.lockInfo;
        if (v == coinButton) {
            listener.onCoinUnlock(lock);
        } else if (v == videoButton) {
            listener.onVideoUnlock(this, order, adWallInfo(lock));
        } else if (v == vipButton) {
            listener.clickOpenVip();
        } else if (v == giftButton) {
            listener.onGiftUnlock(lock);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void updateTheme(String theme) {
        setBackgroundColor(Color.parseColor(ReadThemeUtil.getBackgroundHexColor(theme)));
        int text = ReadThemeUtil.getTitleTextColor(theme);
        int hint = ReadThemeUtil.getHintColor(theme);
        titleView.setTextColor(text);
        balanceView.setTextColor(hint);
        boolean night = PluginRely.getEnableNight();
        int dip20 = Util.dipToPixel2(20);
        TextView[] buttons = {coinButton, videoButton, vipButton, giftButton, retryButton};
        for (TextView button : buttons) {
            button.setTextColor(night ? 0xFF222222 : 0xFF333333);
            button.setBackground(Util.getShapeRoundBg(0, 0, dip20, night ? 0xFF8F7633 : 0xFFFFD76E));
        }
    }
}
