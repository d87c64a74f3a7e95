package com.galtedor.adsdk.ext.permission;

/**
 * Price factors of the bidding adapters. A discount is a percentage (15 is 0.15); the price ratio scales the
 * price told to a network on a win or a loss and can be set from the server's config.
 */
public class PriceUtil {
    private static volatile float priceRatio = 0.9F;

    public static float getDiscountRate(int discount) {
        return discount / 100.0F;
    }

    public static float getPriceRatio() {
        return priceRatio;
    }

    public static void setPriceRatio(float ratio) {
        if (ratio > 0) {
            priceRatio = ratio;
        }
    }
}
