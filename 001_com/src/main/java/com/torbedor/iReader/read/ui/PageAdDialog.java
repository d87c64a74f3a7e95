package com.torbedor.iReader.read.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

/**
 * A full-page ad shown over the reading screen, with a close button and an offer to read without
 * ads as a VIP. The reader's Listener resumes auto-scrolling when the ad is done.
 */
public class PageAdDialog extends Dialog {

    public interface Listener {
        void onOpenVip();

        void onClose(Dialog dialog);

        /** The ad is done: handled tells whether it was acted on, resumeScroll whether reading goes on by itself. */
        void onFinish(boolean handled, boolean resumeScroll, Dialog dialog);

        void onDismiss();
    }

    private final Listener listener;

    public PageAdDialog(Context context, View adView, final Listener listener) {
        super(context);
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView close = new TextView(context);
        close.setText("关闭");
        int padding = Util.dipToPixel2(12);
        close.setPadding(padding, padding, padding, padding);
        root.addView(close);
        if (adView != null) {
            Util.removeView(adView);
            root.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView vip = new TextView(context);
        vip.setText("开通会员，免广告阅读");
        vip.setPadding(padding, padding, padding, padding);
        root.addView(vip);
        setContentView(root);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose(PageAdDialog.this);
            }
        });
        vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpenVip();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
                ad.AdEventManager.getInstance().dispatch("closed", null);
            }
        });
    }

    /** The ad ended (its time ran out or it was acted on): the reader goes on. */
    public void finish(boolean handled) {
        listener.onFinish(handled, true, this);
    }
}
