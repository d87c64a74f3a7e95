/*
 * Carries a TextView, its owner and the start and end indexes of a span as an
 * AdData2.AdLayoutTarget; it holds values only and defines no behaviour of its own.
 */
package com.peldedex.adcode;

import android.widget.TextView;

public class TextSpanHolder implements AdData2.AdLayoutTarget {

    public final TextSpanOwner owner;
    public final TextView textView;
    public final int startIndex;
    public final int endIndex;


    public TextSpanHolder(TextSpanOwner owner, TextView textView, int startIndex, int endIndex) {
        this.owner = owner;
        this.textView = textView;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

}
