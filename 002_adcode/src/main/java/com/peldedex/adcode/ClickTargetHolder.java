package com.peldedex.adcode;

import android.view.View;

/**
 * Holds the click listener of an ad view; it may be set after the view is bound.
 */
public class ClickTargetHolder {
    public View.OnClickListener clickListener;
}
