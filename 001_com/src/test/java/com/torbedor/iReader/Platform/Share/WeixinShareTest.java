package com.torbedor.iReader.Platform.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A web page's share command goes from the page's bridge to WeChat through ShareUtil, Share and WeixinShare; the note card's request is built from its bundle. */
@RunWith(RobolectricTestRunner.class)
public class WeixinShareTest {

    @Test
    public void aWebPagesShareToWeChatWithoutWeChatTellsTheUser() throws Exception {
        Intent intent = new Intent(APP.getAppContext(), ActivityFee.class).putExtra("feeUrl", "about:blank");
        ActivityFee activity = Robolectric.buildActivity(ActivityFee.class, intent).setup().get();
        WebFragment page = (WebFragment) activity.getCoverFragmentManager().getTopFragment();
        JavascriptAction bridge = (JavascriptAction) shadowOf(page.getWebView()).getJavascriptInterface("TorbeDorJS");
        JSONObject data = new JSONObject().put("bid", "12").put("bookName", "Book").put("bookAuthor", "A")
                .put("bookUrl", "http://127.0.0.1/book/12").put("bookPicUrl", "");
        // room on the device for the shared file; WeChat is not installed
        org.robolectric.shadows.ShadowStatFs.registerStats(activity.getFilesDir(), 100000, 50000, 50000);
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
