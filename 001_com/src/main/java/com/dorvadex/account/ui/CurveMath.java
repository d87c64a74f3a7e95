package com.dorvadex.account.ui;

/** The experience curve's arithmetic: an hour's weight is its experience, its height the share of the day's total. */
class CurveMath {

    static float weight(float value) {
        return value;
    }

    /** The part's share of total, 0 when the total is nothing. */
    static float ratio(float part, float total) {
        return total <= 0f ? 0f : part / total;
    }
}
