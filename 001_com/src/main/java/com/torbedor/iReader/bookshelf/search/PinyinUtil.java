package com.torbedor.iReader.bookshelf.search;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a book name into tokens: each Chinese character with its pinyin (no tone marks), every
 * other character as it is. The shelf sorts and searches books by the joined pinyin.
 */
public class PinyinUtil {

    public static final int TYPE_PINYIN = 1;
    public static final int TYPE_OTHER = 2;

    private static PinyinUtil instance;

    private final Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static class PinyinToken {
        public int type;
        public String character;
        public String pinyin;
    }

    public static synchronized PinyinUtil getInstance() {
        if (instance == null) {
            instance = new PinyinUtil();
        }
        return instance;
    }

    public ArrayList<PinyinToken> toTokens(String text) {
        ArrayList<PinyinToken> tokens = new ArrayList<>();
        if (text == null) {
            return tokens;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            String character = new String(Character.toChars(codePoint));
            PinyinToken token = new PinyinToken();
            token.character = character;
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                token.type = TYPE_PINYIN;
                token.pinyin = toLatin.transliterate(character).replace(" ", "").toUpperCase();
            } else {
                token.type = TYPE_OTHER;
                token.pinyin = character;
            }
            tokens.add(token);
            i += Character.charCount(codePoint);
        }
        return tokens;
    }
}
