package com.torbedor.iReader.ui.view;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Masks a password with stars instead of the system's dots.
 */
public class StarPasswordTransformationMethod extends PasswordTransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new StarSequence(source);
    }

    private static class StarSequence implements CharSequence {
        private final CharSequence mSource;

        StarSequence(CharSequence source) {
            mSource = source;
        }

        @Override
        public int length() {
            return mSource.length();
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return new StarSequence(mSource.subSequence(start, end));
        }

        @Override
        public String toString() {
            char[] stars = new char[length()];
            java.util.Arrays.fill(stars, '*');
            return new String(stars);
        }
    }
}
