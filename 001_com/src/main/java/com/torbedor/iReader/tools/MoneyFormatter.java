package com.torbedor.iReader.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Money amounts (yuan) as the reward windows show them. */
public class MoneyFormatter {

    public static class Formatter {
        public static final Formatter instance = new Formatter();

        /** The amount rounded half up to digits decimals; trimZeros drops the trailing zeros ("0.50" shows "0.5", "2.00" "2"). */
        public String format(float amount, int digits, boolean trimZeros) {
            BigDecimal value = new BigDecimal(Float.toString(amount)).setScale(digits, RoundingMode.HALF_UP);
            return trimZeros ? value.stripTrailingZeros().toPlainString() : value.toPlainString();
        }
    }
}
