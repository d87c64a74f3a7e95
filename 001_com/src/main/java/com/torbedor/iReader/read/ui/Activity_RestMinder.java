/*
 * Shows a rest reminder screen with a confirm button and a checkbox. Confirming with the box
 * ticked sets the rest reminder time to 0 through ConfigChanger. Both the screen's appearance and
 * the click are reported to BookshelfEvents with the book name and id taken from the launching
 * intent. Night mode swaps in dark images and colours, and the volume keys are swallowed while the
 * screen is up. A countdown thread posts tick messages to a Handler and then a final message that
 * makes the Handler finish the activity.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.ScreenAutoTracker;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Platform.Collection.behavior.BookshelfEvents;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ScreenAutoTracker is served by getTrackProperties and getScreenUrl, which give the analytics
 * layer this screen's name and title.
 */
public class Activity_RestMinder extends Activity implements ScreenAutoTracker {
    /**
     * Half of this value, 50 ms, is the countdown thread's sleep per tick.
     */
    public static final int  CHECK_INTERVAL_MS = 0x64; //100
    /**
     * Total countdown length: 5000 / 50 gives 100 ticks before the closing wait.
     */
    public static final int  COUNTDOWN_MS      = 0x1388; //5000
    private             CheckBox noCheckBox;
    private String    bookName;
    private int       bookId;
    boolean ready = false;

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // Any exception while building the object, such as a missing string resource, yields null
        // instead of propagating.
        try {
            JSONObject object = new JSONObject();
            object.put("$screen_name", getString(R.string.rest_minder_title));
            object.put("$title", getString(R.string.rest_minder_title));
            return object;
        } catch (Exception e) {
            return null;
        }
    }

    // 启动倒计时用
    Thread countdownThread = new Thread() {
        @Override
        public void run() {
            // Each pass sleeps 50 ms, posts a 452 tick with arg1 = 1 and subtracts 50. Starting
            // from 5000 that takes 100 passes. An interrupt skips the subtraction, so the
            // interrupted pass is simply repeated.
            int wait = COUNTDOWN_MS;
            while (wait > 0) {
                try {
                    Thread.currentThread().sleep(CHECK_INTERVAL_MS / 2);
                    Message msg = new Message();
                    msg.what = 452;
                    msg.arg1 = 1;
                    messageHandler.sendMessage(msg);
                    wait -= (CHECK_INTERVAL_MS / 2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                // After the ticks the thread waits another 300 ms (100 * 3), so the close message
                // arrives about 5300 ms after start.
                Thread.currentThread().sleep(CHECK_INTERVAL_MS * 3);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ;
            // The 453 message is delivered on the handler's thread, where it calls finish().
            messageHandler.sendEmptyMessage(453);
        }
    };
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs it. Here
     * that is the thread creating the activity, so finish() runs there.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 452:
                    int st = msg.arg1;
                    break;
                case 453:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle state) {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.Activity_RestMinder", "onCreate", true);
        super.onCreate(state);
        setContentView(R.layout.read_restminder);
        noCheckBox = (CheckBox) findViewById(R.id.restminder_no_id);
        // yesButton is declared further down the class and must be assigned here, before the
        // listener and the night-mode branch use it.
        yesButton = (ImageView) findViewById(R.id.yes_btn_id);
        yesButton.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The checkbox is read at click time, so ticking or unticking it before pressing
                // decides whether the reminder time is changed.
                if (noCheckBox.isChecked()) {
                    new ConfigChanger().restMindTimeTo(0);
                }
                // The last argument is "1" when the box is checked and "2" otherwise. bookId is
                // turned into a string, so a missing extra is reported as "0".
                BookshelfEvents.reportKnowClick(bookName, bookId + "", noCheckBox.isChecked() ? "1" : "2");
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // In night mode the button image, checkbox selector, cup image and background colour are
        // all replaced, overriding the layout's day styling.
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            yesButton.setImageResource(R.drawable.remind_night_switch_0);
            noCheckBox.setBackgroundResource(R.drawable.switch_remain_night_selector);
            ImageView cup = (ImageView) findViewById(R.id.rest_cup);
            cup.setImageResource(R.drawable.restreminder_cup_night);
            findViewById(R.id.bg_remain).setBackgroundColor(APP.getResources().getColor(R.color.color_read_tip_night));
        }
        // These extras are read after the click listener is set. That still works because the
        // listener reads the fields only when clicked. A missing "bname" leaves bookName null.
        bookName = getIntent().getStringExtra("bname");
        bookId = getIntent().getIntExtra("bid", 0);
        // Exposure is reported on each onCreate, so a recreated activity reports again.
        BookshelfEvents.reportRestReminderExpose(bookName, bookId + "");
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.Activity_RestMinder", "onCreate", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes volume down and up, so those keys never reach the default
        // handling. Every other key goes to super.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.Activity_RestMinder", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.Activity_RestMinder", "onResume", false);
    }

    private ImageView yesButton;

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.Activity_RestMinder", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.Activity_RestMinder", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.Activity_RestMinder", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.Activity_RestMinder", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.Activity_RestMinder", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
