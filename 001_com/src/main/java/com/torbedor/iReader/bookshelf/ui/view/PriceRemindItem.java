/*
 * Builds, in code, a price-reminder row. A book cover sits on the left, the book name, current
 * price and reminder price are stacked to its right, and a fixed-size pay button sits in the
 * bottom-right corner. All children are created once in the constructor and exposed as public
 * fields, so callers set the cover, the texts and any click handling directly. Each view is placed
 * with RelativeLayout rules keyed on the other children's resource ids.
 */
package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.tools.Util;

public class PriceRemindItem extends RelativeLayout {

    /**
     * Callers fill these views. Apart from the button label, this class sets no content itself.
     */
    public BookCoverView coverView;
    public TextView nameView;
    public TextView curPriceView;
    public TextView remindPriceView;
    public TextView payButton;

    public PriceRemindItem(Context context) {
        this(context, null);
    }

    public PriceRemindItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceRemindItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Each size is converted from dip to pixels on its own, and the paddings and margins below
        // are differences of these values. For example, the top padding is 12dip minus 4dip =
        // 8dip, the bottom padding is 16dip minus 10dip = 6dip, and the text left margin is 12dip
        // minus 6dip = 6dip.
        int padding_16 = Util.dipToPixel(getContext(), 20);
        int padding_20 = Util.dipToPixel(getContext(), 16);
        int padding_24 = Util.dipToPixel(getContext(), 12);
        int padding_8 = Util.dipToPixel(getContext(), 4);
        int padding_20_10 = Util.dipToPixel(getContext(), 10);
        int padding_20_6 = Util.dipToPixel(getContext(), 6);
        setPadding(Util.dipToPixel(getContext(), 13.3f), padding_24 - padding_8, padding_16,
                padding_20 - padding_20_10);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_water_wave_rectangle));
        coverView = new BookCoverView(getContext());
        coverView.setId(com.vellelor.iReaderFree.R.ResourceIds.id_book_cover);
        coverView.needRightShadow(true);
        // The cover has a fixed width of 94.37dip and a wrap-content height, so the cover's own
        // measurement decides how tall it is.
        LayoutParams params = new LayoutParams(Util.dipToPixel(getContext(), 94.37f),
                LayoutParams.WRAP_CONTENT);
        addView(coverView, params);
        nameView = new TextView(getContext());
        nameView.setId(com.vellelor.iReaderFree.R.ResourceIds.id_book_name);
        nameView.setTextColor(0xff222222);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        // setLines(1) holds the name to a single line, and longer names are cut with an ellipsis
        // at the end.
        nameView.setLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Every text view is placed RIGHT_OF the cover, and each price sits BELOW the view above
        // it. Changing one of these ids breaks the stack.
        nameParams.addRule(RelativeLayout.RIGHT_OF, com.vellelor.iReaderFree.R.ResourceIds.id_book_cover);
        nameParams.topMargin = padding_8;
        nameParams.leftMargin = padding_24 - padding_20_6;
        addView(nameView, nameParams);
        curPriceView = new TextView(getContext());
        curPriceView.setId(com.vellelor.iReaderFree.R.ResourceIds.id_book_cur_price);
        curPriceView.setTextColor(0xffe8554d);
        curPriceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        curPriceView.getPaint().setFakeBoldText(true);
        LayoutParams curPriceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        curPriceParams.addRule(RelativeLayout.RIGHT_OF, com.vellelor.iReaderFree.R.ResourceIds.id_book_cover);
        curPriceParams.addRule(RelativeLayout.BELOW, com.vellelor.iReaderFree.R.ResourceIds.id_book_name);
        curPriceParams.leftMargin = padding_24 - padding_20_6;
        curPriceParams.topMargin = padding_24;
        addView(curPriceView, curPriceParams);
        remindPriceView = new TextView(getContext());
        remindPriceView.setId(com.vellelor.iReaderFree.R.ResourceIds.id_book_remind_price);
        remindPriceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        remindPriceView.setTextColor(0xffEEBB45);
        LayoutParams remindPriceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        remindPriceParams.addRule(RelativeLayout.RIGHT_OF, com.vellelor.iReaderFree.R.ResourceIds.id_book_cover);
        remindPriceParams.addRule(RelativeLayout.BELOW, com.vellelor.iReaderFree.R.ResourceIds.id_book_cur_price);
        remindPriceParams.leftMargin = padding_24 - padding_20_6;
        remindPriceParams.topMargin = padding_24;
        addView(remindPriceView, remindPriceParams);
        // The button has no id, and no other view is positioned relative to it.
        payButton = new TextView(getContext());
        payButton.setGravity(Gravity.CENTER);
        payButton.setTextColor(Color.WHITE);
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        payButton.setText(R.string.price_remind_pay_now);
        payButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_price_remind_pay_btn_selector));
        LayoutParams payParams = new LayoutParams(Util.dipToPixel(getContext(), 80),
                Util.dipToPixel(getContext(), 28));
        // The 80x28dip button is pinned to the parent's bottom-right corner inside the padding,
        // and its bottom margin raises it a further 10dip.
        payParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        payParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        payParams.bottomMargin = padding_20_10;
        addView(payButton, payParams);
    }
}
