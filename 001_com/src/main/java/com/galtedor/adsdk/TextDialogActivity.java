package com.galtedor.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.galtedor.adsdk.comm.AppLauncher;

/**
 * A dialog-styled screen with a title, a scrolling text and a close button (app info of an advertised app).
 */
public class TextDialogActivity extends Activity {
    protected static final String EXTRA_TITLE = "title";
    protected static final String EXTRA_CONTENT = "content";

    public static void skipTextDialogActivity(Context context, String title, String content) {
        start(context, TextDialogActivity.class, title, content);
    }

    static void start(Context context, Class<?> screen, String title, String content) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        AppLauncher.startScreen(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView titleTv = new TextView(this);
        titleTv.setTextSize(18);
        titleTv.setText(getIntent().getStringExtra(EXTRA_TITLE));
        root.addView(titleTv);
        root.addView(createContent(getIntent().getStringExtra(EXTRA_CONTENT)),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button close = new Button(this);
        close.setText(android.R.string.ok);
        close.setOnClickListener(v -> finish());
        root.addView(close);
        setContentView(root);
    }

    protected android.view.View createContent(String content) {
        ScrollView scroll = new ScrollView(this);
        TextView contentTv = new TextView(this);
        contentTv.setText(content);
        scroll.addView(contentTv);
        return scroll;
    }
}
