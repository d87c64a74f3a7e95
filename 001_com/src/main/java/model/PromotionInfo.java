package model;

import java.util.ArrayList;

/**
 * The shelf's recommendation (from the server, the cache or built in): a its head, b its books.
 */
public class PromotionInfo {
    public RecommendHeader a;
    public ArrayList<RecommendBook> b;

    @Override
    public String toString() {
        return "PromotionInfo{a=" + a + ", b=" + b + "}";
    }
}
