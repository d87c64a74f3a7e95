/*
 * Handles a tap on a recall push notification: on creation it reads the shared push configuration
 * in FissionHolder.config, opens the screen its link code selects, reports the click, and then
 * always finishes itself. Navigation runs before reporting inside one try, so an exception while
 * opening skips the report, while finish in the finally block still runs. The same configuration
 * supplies both the link target and the title, content and type fields of the report.
 */
package com.torbedor.iReader.read.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.BookShelfJumper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.ui.bean.ReadRecallPushConfig;
import com.torbedor.iReader.tools.LOG;

import recall.FissionHolder;

import org.json.JSONObject;

public class ReadRecallPushClickActivity extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadRecallPushClickActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Navigation first, then the report; both share the catch below, and any exception is
        // printed rather than thrown, so creation does not fail on a bad config.
        try {
            openByLink();
            trackPushClick();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The activity shows nothing of its own; finishing here, whatever happened above,
            // keeps it from staying on top after the jump.
            finish();
            ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadRecallPushClickActivity", "onCreate", false);
        }
    }

    private void openByLink() {
        ReadRecallPushConfig config = FissionHolder.config;
        // Without a config no screen is opened; trackPushClick still reports the click, just
        // without the push fields.
        if (config == null) {
            return;
        }
        String bookId = config.getBookId();
        // Codes 1 to 5 pick a bookshelf tab, 6 opens the config URL, 9 and 10 use the book id; any
        // other code, such as 7, matches no case and opens nothing.
        switch (config.getLink()) {
            case 1:
                openBookShelfTab("bookshelf");
                break;
            case 2:
                openBookShelfTab("bookstore");
                break;
            case 3:
                openBookShelfTab("welfare");
                break;
            case 4:
                openBookShelfTab("discovery");
                break;
            case 5:
                openBookShelfTab("mine");
                break;
            case 6:
                String url = config.getUrl();
                // An empty or null URL is skipped; otherwise the URL passes through
                // PluginRely.appendURLParam before being opened.
                if (!TextUtils.isEmpty(url)) {
                    PluginOpener.open(this, PluginRely.appendURLParam(url), null, -1, true);
                }
                break;
            case 9:
                openBookDetail(bookId);
                break;
            case 10:
                openBookPlugin(bookId);
                break;
        }
    }

    private void openBookDetail(String bookId) {
        // An empty or null id opens nothing.
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bookid", bookId);
        bundle.putString("previous_page","客户端推送");
        PluginOpener.open(this, "plugin://pluginwebdiff_djbookdetail/BookDetailFragment", bundle, -1, true);
    }

    private void openBookPlugin(String bookId) {
        if(!TextUtils.isEmpty(bookId)){
            // Unlike code 9, which opens the detail page, code 10 hands the id to EntranceJumper
            // with a null second argument.
            EntranceJumper.jump(bookId, null);
        }
    }

    private void trackPushClick() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("block","item");
            obj.put("position", "系统通知栏");
            obj.put("content", "客户端通知栏PUSH");
            obj.put("button", "点击");
            ReadRecallPushConfig config = FissionHolder.config;
            // The fixed block, position, content and button fields are always sent; the push
            // fields are added only when a config exists, so a null config still yields a
            // click_Item report.
            if (config != null) {
                obj.put("push_title", config.getTitle());
                obj.put("push_content", config.getContent());
                obj.put("push_type", config.getPushType());
            }
            AdEventReporter.report("click_Item", obj);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 跳转到书架的不同tab
     *
     * @param fromTab 跳转的tab
     */
    private void openBookShelfTab(String fromTab) {
        BookShelfJumper.jump(this, fromTab);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadRecallPushClickActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadRecallPushClickActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadRecallPushClickActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadRecallPushClickActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadRecallPushClickActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadRecallPushClickActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadRecallPushClickActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
