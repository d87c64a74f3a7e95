package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * Where a share card goes: a WeChat chat or the Timeline (the channels Share has a task for), or
 * nowhere. The card's page shows above the choices when one is given. The listener hears the
 * choice by its ShareUtil type code (1 WeChat, 3 Timeline) or the cancel.
 */
public class UIShare extends Dialog {

    public interface ShareActionListener {
        void onShare(int tag);

        void onCancel();
    }

    private final Activity activity;
    private final LinearLayout content;
    private MessageReq req;
    private ShareActionListener listener;

    public UIShare(Activity activity) {
        super(activity, R.style.DialogYesDimEnabled);
        this.activity = activity;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        addChoice(R.string.share_to_weixin, 1, ShareEnum.WEIXIN);
        addChoice(R.string.share_to_weixin_friend, 3, ShareEnum.WEIXIN_FRIEND);
        addChoice(R.string.btn_cancel, -1, null);
        setContentView(content);
    }

    /** The card's page to show (null: none) and what is shared. */
    public void setShareData(View page, MessageReq req) {
        this.req = req;
        if (page != null) {
            BookSHUtil.removeFromParent(page);
            content.addView(page, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnShareListener(ShareActionListener listener) {
        this.listener = listener;
    }

    private void addChoice(int textId, final int tag, final ShareEnum channel) {
        TextView choice = new TextView(getContext());
        choice.setText(textId);
        choice.setGravity(Gravity.CENTER);
        choice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        choice.setTextColor(0xFF222222);
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (channel == null) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    return;
                }
                if (listener != null) {
                    listener.onShare(tag);
                }
                Share.getInstance().onShare(activity, channel, req, new ShareStatus());
            }
        });
        content.addView(choice, new LinearLayout.LayoutParams(-1, Util.dipToPixel2(getContext(), 50)));
    }
}
