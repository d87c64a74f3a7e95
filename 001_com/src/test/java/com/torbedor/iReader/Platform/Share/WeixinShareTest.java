package com.torbedor.iReader.Platform.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A web page's share command goes to WeChat through Share and WeixinShare; the note card's request is built from its bundle. */
@RunWith(RobolectricTestRunner.class)
public class WeixinShareTest {

    @Test
    public void aWebPagesShareToWeChatWithoutWeChatTellsTheUser() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        APP.setCurrActivity(activity);
        JSONObject data = new JSONObject().put("bid", "12").put("bookName", "Book").put("bookAuthor", "A")
                .put("bookUrl", "http://127.0.0.1/book/12").put("bookPicUrl", "");
        // room on the device for the shared file; WeChat is not installed
        org.robolectric.shadows.ShadowStatFs.registerStats(activity.getFilesDir(), 100000, 50000, 50000);
        // a share the page leaves to the user's choice of channel: the app has no channel panel
        ShareUtil.parserOldShare("weixinshare", new JSONObject().put("Data", data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APP.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());

        ShareUtil.parserNewShare("share", new JSONObject().put("url", "http://127.0.0.1/activity"));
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
