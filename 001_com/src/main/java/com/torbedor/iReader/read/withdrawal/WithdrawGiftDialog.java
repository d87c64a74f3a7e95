package com.torbedor.iReader.read.withdrawal;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

/**
 * Shows the gift that came with a successful withdrawal (WithdrawInfo.giftInfo) in place of the withdrawal dialog;
 * giftSource tells where the withdrawal was offered.
 */
public class WithdrawGiftDialog extends Dialog {
    final int giftSource;

    public WithdrawGiftDialog(Activity activity, String giftInfo, int giftSource) {
        super(activity, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        this.giftSource = giftSource;
        View view = View.inflate(activity, R.layout.withdraw_gift_dialog, null);
        ((TextView) view.findViewById(R.id.withdraw_gift_text)).setText(giftInfo);
        view.findViewById(R.id.withdraw_gift_close).setOnClickListener(v -> dismiss());
        setContentView(view);
    }
}
