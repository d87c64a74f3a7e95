/*
 * Static helpers for search: one formats a fraction as a two-decimal percentage string, the other
 * turns a book or folder name into a lowercase pinyin string for the full-pinyin columns.
 */
package com.torbedor.iReader.bookshelf.search;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SearchLocalBookUtil {
    private static DecimalFormat percentFormat = new DecimalFormat("0.00");
    private static DecimalFormat integerFormat = new DecimalFormat("0");

    /**
     * Scales by 100 and keeps two decimals, so 0.1234f gives "12.34"; zero, and any exception
     * including a null argument, give "0.00".
     */
    public static String formatPercent(Float percent) {
        String result = "0.00";
        try {
            if (percent.floatValue() == 0) {
                result = "0.00";
            } else {
                result = percentFormat.format(percent.floatValue() * 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getPinYin(String hanzi) {
        if (TextUtils.isEmpty(hanzi)) {
            return "";
        }

        // 去掉文件名中的《》
        hanzi = PATH.getBookNameNoQuotation(hanzi);

        // Tokens of type 2 add their original character and every other token adds its pinyin; a
        // null or empty token list yields "".
        ArrayList<PinyinUtil.PinyinToken> tokenList = PinyinUtil.getInstance().toTokens(hanzi);
        StringBuilder sb = new StringBuilder();
        if (tokenList != null && tokenList.size() > 0) {
            for (PinyinUtil.PinyinToken token : tokenList) {
                if (2 == token.type) {
                    sb.append(token.character);
                } else {
                    sb.append(token.pinyin);
                }
            }
        }
        return sb.toString().toLowerCase();
    }
}
