package com.torbedor.iReader.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.vellelor.iReaderFree.R;

/** The screen the subscriptions' player notification (SubscribeService) opens. */
public class SubscribeDetailActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.subscribe_detail_title);
        setContentView(text);
    }
}
