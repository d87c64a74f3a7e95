package listener;

import model.PromotionInfo;

/**
 * The shelf's recommendation is loading, or is there to show.
 */
public interface PromotionListener {
    void onLoading();

    void showPromotion(PromotionInfo info);
}
