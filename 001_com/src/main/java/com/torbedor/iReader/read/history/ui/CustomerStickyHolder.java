/*
 * A RecyclerView holder for header rows in the reading-history list. It builds a single-line bold
 * TextView in code, so no layout file is inflated, and `bind` fills it with the model's
 * `bookName`.
 */
package com.torbedor.iReader.read.history.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.tools.Util;

public class CustomerStickyHolder extends RecyclerView.ViewHolder {
    private TextView textView;

    public CustomerStickyHolder(Context context) {
        super(createView(context));
        // The TRUE tag marks this row's view. NoMoreHolder and the adapter's book Holder both tag
        // their views false.
        itemView.setTag(Boolean.TRUE);
        textView = (TextView) itemView;
    }

    private static View createView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xff333333);
        textView.setBackgroundColor(Color.WHITE);
        textView.getPaint().setFakeBoldText(true);
        textView.setSingleLine();
        textView.setIncludeFontPadding(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding works out to 20dp on the left and right, 10dp on top and 1dp at the bottom, each
        // converted with `Util.dipToPixel2`.
        int space = Util.dipToPixel2(1);
        int space2 = Util.dipToPixel2(10);
        int space3 = Util.dipToPixel2(20);
        textView.setPadding(space3, space2, space3, space);
        return textView;
    }

    /**
     * Only `bookName` is shown; `pos` is accepted but not used.
     */
    public void bind(ReadHistoryModel model,int pos) {
        if(textView!=null){
            textView.setText(model.bookName);
        }
    }
}
