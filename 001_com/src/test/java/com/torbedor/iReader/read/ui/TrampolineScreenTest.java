package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.torbedor.iReader.DB.DBAdapter;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppConstants;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.read.ui.bean.ReadRecallPushConfig;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import readhistory.ReadHistoryDbHelper;
import recall.FissionHolder;

/**
 * The screens that only pass an outside entry on: the read-recall push click, the ad dispatch link, the home-screen
 * widget, WeChat's launch; and the titled host and the debug ad screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TrampolineScreenTest {

    private static final String WIDGET_BOOK = "/sdcard/widget-book.txt";

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        // As on a device, a screen that finishes in onCreate is neither started nor resumed.
        if (controller.get().isFinishing()) {
            controller.destroy();
            return controller.get();
        }
        controller.start().postCreate(null).resume().visible();
        controllers.add(controller);
        return controller.get();
    }

    @After
    public void tearDown() {
        FissionHolder.config = null;
        AppConstants.appLaunched = false;
        ProxyFactory.register(AdProxy.class, null);
        DBAdapter.getInstance().deleteBook(WIDGET_BOOK);
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void pushClickOpensTheTabItLinksToAndCloses() {
        ReadRecallPushConfig config = new ReadRecallPushConfig();
        config.setLink(2);
        FissionHolder.config = config;
        Activity activity = launch(ReadRecallPushClickActivity.class, null);

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityBookShelf.class.getName(), next.getComponent().getClassName());
        assertEquals(MainTabConfig.TAB_STORE, next.getIntExtra(MainTabFragment.KEY_TAB, -1));
    }

    @Test
    public void pushClickWithoutAConfigOnlyCloses() {
        Activity activity = launch(ReadRecallPushClickActivity.class, null);

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoLinkBeforeTheAgreementGoesBackToTheCallerThroughTheLauncher() {
        PluginRely.setAllowPrivacyAndAgreement(false);
        AppConstants.appLaunched = false;
        // The video app names the screen in its link's intent; it reaches only a screen open to other apps.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dispatch://ad/show_video?package_name=com.example.video"))
                .setClassName(RuntimeEnvironment.getApplication().getPackageName(), AdDispatchActivity.class.getName());
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        Activity activity = launch(AdDispatchActivity.class, intent);

        assertTrue(activity.isFinishing());
        // Both go in one startActivities call: the launcher under the link back to the video app.
        Intent first = shadowOf(activity).getNextStartedActivity();
        Intent second = shadowOf(activity).getNextStartedActivity();
        Intent launcher = first.getComponent() != null ? first : second;
        Intent back = launcher == first ? second : first;
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals("ad_dispatch", back.getData().getScheme());
        assertEquals("com.example.video", back.getData().getAuthority());
    }

    @Test
    public void videoLinkPlaysTheAdPluginsVideoAndGoesBackToTheCaller() {
        // The ad plugin the program installs at its start (no APK ships: its stand-in registered).
        PluginRely.setAllowPrivacyAndAgreement(true);
        AppConstants.appLaunched = true;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dispatch://ad/show_video?package_name=com.example.video"));
        Activity activity = launch(AdDispatchActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();

        // The video played through: its reward, then its close, went to the calling app.
        List<Bundle> replies = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (("com.example.video" + APP.getPackageName() + "callback").equals(sent.getAction())) {
                assertEquals("com.example.video", sent.getPackage());
                replies.add(sent.getBundleExtra("reply"));
            }
        }
        assertEquals(2, replies.size());
        assertEquals("param_video_callback_reward", replies.get(0).getString("video_callback_type"));
        assertTrue(replies.get(0).getBoolean("reward_video_result"));
        assertEquals("param_video_callback_dismiss", replies.get(1).getString("video_callback_type"));
        assertTrue(activity.isFinishing());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals("ad_dispatch", back.getData().getScheme());
        assertEquals("com.example.video", back.getData().getAuthority());
    }

    @Test
    public void otherLinksAreRefused() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dispatch://ad/other"));
        Activity activity = launch(AdDispatchActivity.class, intent);

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void widgetTapOpensTheBookAtItsChapterInTheRunningApp() {
        BookItem book = new BookItem();
        book.mBookID = 9371;
        book.mType = 1;
        book.mFile = WIDGET_BOOK;
        book.mName = "widget-book";
        DBAdapter.getInstance().insertBook(book);
        AppConstants.appLaunched = true;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("ireader://app/widgetreadbook?bookid=9371&type=1&chapterIndex=2&readPosition=120"));
        Activity activity = launch(ReadAppWidgetDispatchActivity.class, intent);

        assertTrue(activity.isFinishing());
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_BookBrowser_TXT.class.getName(), open.getComponent().getClassName());
        assertEquals(WIDGET_BOOK, open.getStringExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH));
        assertEquals(2, open.getIntExtra(Activity_BookBrowser_TXT.KEY_CHAPTER_INDEX, -1));
        assertEquals("120", open.getStringExtra(Activity_BookBrowser_TXT.KEY_READ_POSITION));
    }

    /** WeChat sends the message to the app's WeChat entry through the WeChat SDK's channel, signed as its messages are; returns the screen it leads to. */
    private Activity showFromWeChat(WXMediaMessage message) {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = message;
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(fromWeChat, 0).activityInfo.exported);
        Activity entry = launch(WXEntryActivity.class, fromWeChat);
        assertTrue(entry.isFinishing());
        Activity activity = launch(ShowFromWXActivity.class, shadowOf(entry).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void fileFromWeChatTakesItsNameAndOpensInTheReader() throws Exception {
        PluginRely.setAllowPrivacyAndAgreement(true);
        // WeChat's file lies on the shared storage, mounted as on a phone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File shared = new File(Environment.getExternalStorageDirectory(), "wx123");
        try (FileOutputStream out = new FileOutputStream(shared)) {
            out.write("第一章 开始\n这是微信发来的书。\n".getBytes("UTF-8"));
        }
        WXAppExtendObject file = new WXAppExtendObject();
        file.filePath = shared.getAbsolutePath();
        file.extInfo = "我的书.txt";
        Activity activity = showFromWeChat(new WXMediaMessage(file));

        File renamed = new File(shared.getParentFile(), "我的书.txt");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.fromFile(renamed), next.getData());
        // The launcher hands the file on to the main screen, which opens it in the reader as a local file.
        Activity welcome = launch(WelcomeActivity.class, next);
        shadowOf(Looper.getMainLooper()).idle();
        Activity shelf = launch(ActivityBookShelf.class, shadowOf(welcome).getNextStartedActivity());
        Intent open = shadowOf(shelf).getNextStartedActivity();
        assertEquals(Activity_BookBrowser_TXT.class.getName(), open.getComponent().getClassName());
        assertEquals(renamed.getAbsolutePath(), open.getStringExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH));
        Robolectric.buildActivity(Activity_BookBrowser_TXT.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The reader recorded the open in the reading history; the record and the file go, so other tests start without them.
        ReadHistoryModel read = ReadHistoryDbHelper.getInstance().queryLastRead(Account.getInstance().getUserName());
        assertEquals(renamed.getAbsolutePath(), read.bookPath);
        assertEquals("我的书", read.bookName);
        ReadHistoryDbHelper.getInstance().deleteByUniqueId(read.makeUniqueId());
        assertTrue(renamed.delete());
    }

    @Test
    public void fissionLinkFromWeChatOpensItsPageOnTheMainScreenInFront() throws Exception {
        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityController<ActivityBookShelf> shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        controllers.add(shelf);
        String url = URL.URL_BASE_WELFARE + "/invite";
        WXMediaMessage message = new WXMediaMessage();
        message.messageExt = BASE64.encode(new JSONObject().put("type", "fission").put("url", url)
                .put("inviteCode", "A7").toString().getBytes("UTF-8"));
        Activity activity = showFromWeChat(message);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityBookShelf.class.getName(), next.getComponent().getClassName());
        shelf.newIntent(next);
        WebFragment page = (WebFragment) shelf.get().getCoverFragmentManager().getTopFragment();
        assertEquals(url, page.getPageKey());
    }

    @Test
    public void defaultScreenIsTitledFromItsExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultActivity.class).putExtra("title", "标题");
        Activity activity = launch(DefaultActivity.class, intent);

        assertEquals("标题", ((Toolbar) activity.findViewById(R.id.zy_toolbar)).getTitle());
    }

    /** The ad plugin's view for a position, as the plugin would hand it. */
    static class AdFrame extends FrameLayout implements IAdView {
        final String position;

        AdFrame(Context context, String position) {
            super(context);
            this.position = position;
        }

        public void setExtras(Bundle extras) {}
        public boolean loadAd() { return true; }
        public Bundle transact(Bundle params, Callback callback) { return null; }
        public View getAdView(Bundle params) { return this; }
        public boolean isClickableAd() { return false; }
        public boolean isEnterAd() { return false; }
        public void cancelAdListener() {}
        public void onDestroy() {}
        public Intent getIntent() { return null; }
    }

    @Test
    public void debugScreenShowsThePluginsTestAd() {
        ProxyFactory.register(AdProxy.class, new AdProxy() {
            @Override
            public IAdView getAdView(Activity activity, Handler handler, String position) {
                return new AdFrame(activity, position);
            }

            @Override
            public Bundle transact(Bundle params, Callback callback) {
                return null;
            }
        });
        Activity activity = launch(ActivityTestJie.class, null);

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("test_jie", ((AdFrame) content.getChildAt(0)).position);
    }
}
