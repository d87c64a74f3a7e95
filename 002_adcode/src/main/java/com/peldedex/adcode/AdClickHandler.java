/*
 * Click listener for a reward tip view. When the view has a cancel listener, it reaches that
 * listener's guide view and reports the guide's closeDialog to the presenter's onRewardTipCancel;
 * with no cancel listener or no presenter, a click does nothing.
 */
package com.peldedex.adcode;

import android.view.View;

public class AdClickHandler implements View.OnClickListener {
    public final RewardTipView owner;

    public AdClickHandler(RewardTipView rewardTipView) {
        this.owner = rewardTipView;
    }

    @Override
    public void onClick(View v) {
        if (owner.cancelListener != null) {
            // A cancel listener of any other type makes this cast throw ClassCastException.
            RewardGuideView.RewardTipDialogListener rewardTipDialogListener = (RewardGuideView.RewardTipDialogListener) owner.cancelListener;

            RewardTipView rewardTipView = rewardTipDialogListener.rewardGuideView.closeDialog;

            // The view's presenter is cast to AdContext, which is the only type that has
            // onRewardTipCancel.
            if (rewardTipDialogListener.rewardGuideView.presenter != null) {
                ((AdContext) rewardTipDialogListener.rewardGuideView.presenter).onRewardTipCancel(rewardTipView);
            }
        }
    }

}
