/*
 * Concrete BaseCustomView that only offers the three-argument constructor, passing all three
 * arguments to BaseCustomView unchanged.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.util.AttributeSet;

public class ViewWrapper extends BaseCustomView {
    public ViewWrapper(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
