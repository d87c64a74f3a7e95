/*
 * Builds the footer row for the reading-history list entirely in code. It is a centered, 12sp,
 * end-of-list message whose color comes from a shared resource. The adapter creates it for
 * `TYPE_NO_MORE` and never binds it, so its text is fixed at creation.
 */
package com.torbedor.iReader.read.history.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class NoMoreHolder extends RecyclerView.ViewHolder {
    public NoMoreHolder(Context context) {
        super(createView(context));
        // The false tag is the same one the book rows use, and differs from the TRUE tag on header
        // rows.
        itemView.setTag(Boolean.FALSE);
    }

    private static View createView(Context context) {
        TextView textView = new TextView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 4dp top margin plus 10dp top and 20dp bottom padding, with no horizontal padding.
        params.topMargin = Util.dipToPixel2(4);
        textView.setLayoutParams(params);
        textView.setPadding(0,Util.dipToPixel2(10),0,Util.dipToPixel2(20));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(APP.getResources().getColor(R.color.shelf_edit_bottom_unable_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setIncludeFontPadding(false);
        textView.setText("没有更多了");
        return textView;
    }
}
