package com.torbedor.iReader.Platform.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.vellelor.iReaderFree.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A web page's share command goes from the page's bridge to WeChat through ShareUtil, Share and WeixinShare; the note card's request is built from its bundle. */
@RunWith(RobolectricTestRunner.class)
public class WeixinShareTest {

    @Test
    public void aWebPagesShareToWeChatWithoutWeChatTellsTheUser() throws Exception {
        // WeChat is not installed
        JavascriptAction bridge = openPagesBridge();
        JSONObject data = new JSONObject().put("bid", "12").put("bookName", "Book").put("bookAuthor", "A")
                .put("bookUrl", "http://127.0.0.1/book/12").put("bookPicUrl", "");
        // a share the page leaves to the user's choice of channel: UIShare's choices, WeChat chat picked
        bridge.doCommend(new JSONObject().put("Action", "weixinshare").put("Data", data).toString());
        shadowOf(Looper.getMainLooper()).idle();
        UIShare choices = (UIShare) ShadowDialog.getLatestDialog();
        assertTrue(choices.isShowing());
        ViewGroup content = (ViewGroup) ((ViewGroup) choices.findViewById(android.R.id.content)).getChildAt(0);
        TextView weixin = (TextView) content.getChildAt(0);
        assertEquals(APP.getString(R.string.share_to_weixin), weixin.getText().toString());
        weixin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APP.getString(R.string.WXAppInstalled_api_low_friend_fail), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        bridge.doCommend(new JSONObject().put("Action", "share")
                .put("Data", new JSONObject().put("url", "http://127.0.0.1/activity")).toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APP.getString(R.string.WXAppInstalled_api_low_friend_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWebPagesSharesSendWeChatTheirPagesToTheSceneThatWasPicked() throws Exception {
        // WeChat on the device as the SDK checks it: its package, its signature and the SDK level it takes
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        weChat.signatures = new Signature[] {new Signature((String) sign.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // the book's cover, on the book's server
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger coverFetches = new AtomicInteger();
        server.createContext("/c.jpg", ex -> {
            coverFetches.incrementAndGet();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        String site = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            JavascriptAction bridge = openPagesBridge();

            JSONObject book = new JSONObject().put("bid", "11802").put("bookName", "Book").put("bookAuthor", "A")
                    .put("bookUrl", site + "/book/11802").put("bookPicUrl", site + "/c.jpg");
            SendMessageToWX.Req sent = shareAndPick(bridge, "weixinshare", book, 1);
            assertEquals(site + "/book/11802", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
            assertTrue(sent.message.thumbData.length > 0);
            assertEquals(1, coverFetches.get());
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);

            sent = shareAndPick(bridge, "weiboshare", new JSONObject().put("content", "签到").put("contenturl", site + "/act/sign"), 0);
            assertEquals(site + "/act/sign", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
            assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);

            // a page's own share of a page goes to a chat, with no choice
            bridge.doCommend(new JSONObject().put("Action", "share").put("Data", new JSONObject().put("url", site + "/activity")).toString());
            shadowOf(Looper.getMainLooper()).idle();
            sent = sentToWeChat();
            assertEquals(site + "/activity", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        } finally {
            server.stop(0);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
        }
    }

    /** The page's command through its bridge, the user's pick of UIShare's choices, and the request that WeChat gets. */
    private static SendMessageToWX.Req shareAndPick(JavascriptAction bridge, String action, JSONObject data, int choice) throws Exception {
        bridge.doCommend(new JSONObject().put("Action", action).put("Data", data).toString());
        shadowOf(Looper.getMainLooper()).idle();
        UIShare choices = (UIShare) ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) choices.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return sentToWeChat();
    }

    /** The request in the intent that the WeChat SDK started WeChat with. */
    private static SendMessageToWX.Req sentToWeChat() {
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(toWeChat.getExtras());
        return req;
    }

    /** A web page of the app (ActivityFee's), with room on the device for a shared file; its bridge TorbeDorJS. */
    private static JavascriptAction openPagesBridge() {
        Intent intent = new Intent(APP.getAppContext(), ActivityFee.class).putExtra("feeUrl", "about:blank");
        ActivityFee activity = Robolectric.buildActivity(ActivityFee.class, intent).setup().get();
        WebFragment page = (WebFragment) activity.getCoverFragmentManager().getTopFragment();
        org.robolectric.shadows.ShadowStatFs.registerStats(activity.getFilesDir(), 100000, 50000, 50000);
        return (JavascriptAction) shadowOf(page.getWebView()).getJavascriptInterface("TorbeDorJS");
    }

    @Test
    public void aNoteCardLinksItsBookAndShowsTheIdeaOverTheDigest() {
        Bundle args = new Bundle();
        args.putString("BookId", "12");
        args.putString("Idea", "my idea");
        args.putString("Digest", "the digest");
        MessageReqNote req = ShareUtil.getReqFromBundle(null, args);
        assertEquals("my idea", req.mContent.toString());
        assertTrue(req.mBookUrl.startsWith(URL.URL_SHARE_BASE + "/share/12?shareUsr="));

        args.putString("BookId", "0");
        args.remove("Idea");
        req = ShareUtil.getReqFromBundle(null, args);
        assertEquals("the digest", req.mContent.toString());
        assertEquals(URL.URL_SHARE_BASE, req.mBookUrl);
    }
}
