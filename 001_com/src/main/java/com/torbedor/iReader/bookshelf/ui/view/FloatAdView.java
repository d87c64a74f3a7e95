package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fetcher.FetchResult;
import com.vellelor.iReaderFree.R;

/** The store's operation float (pendant): its picture opens the operation, a small cross closes it. */
public class FloatAdView extends FrameLayout {

    public interface FloatAdListener {
        void onClick(FloatAdView floatAdView, FetchResult fetchResult);

        void onClose(FloatAdView floatAdView, FetchResult fetchResult);
    }

    private final ImageView imageView;
    private FetchResult data;
    private FloatAdListener listener;

    public FloatAdView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(context);
        close.setImageResource(R.drawable.float_ad_close_ui);
        int size = Util.dipToPixel2(18);
        addView(close, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        imageView.setOnClickListener(v -> {
            if (listener != null && data != null) listener.onClick(this, data);
        });
        close.setOnClickListener(v -> {
            if (listener != null && data != null) listener.onClose(this, data);
        });
    }

    public void setData(FetchResult data) {
        this.data = data;
        if (data != null) {
            PluginRely.loadImage(imageView, data.getImageUrl(), 0, 0, Bitmap.Config.ARGB_8888);
        }
    }

    public FetchResult getData() {
        return data;
    }

    public void setListener(FloatAdListener listener) {
        this.listener = listener;
    }
}
