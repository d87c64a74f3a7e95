package com.torbedor.iReader.ui.view.widget.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;

import com.dorvadex.account.Login.ui.LoginActivity;
import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotImageSpan;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import drafts.DraftManager;

/** The comment editor a web page opens through the app's bridge: writing a reply and sending it to the server. */
@RunWith(RobolectricTestRunner.class)
public class CommentEditorTest {
    private static final String REPLY = "{\"Action\":\"reply\",\"Data\":{\"topicId\":\"t9\",\"parentId\":7,\"to\":\"u2\",\"toUser\":\"Ann\"}}";
    private HttpServer server;
    private String oldReply;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile String answer = "{\"code\":0}";
    private String[] accountBefore;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            asked.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(out.toString("UTF-8"), "UTF-8"));
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        oldReply = URL.URL_EDITOR_REPLY;
        URL.URL_EDITOR_REPLY = "http://localhost:" + server.getAddress().getPort() + "/zyuc/api/editor_reply";
        DraftManager.getInstance().setSubmitFailed(false);
        Account account = Account.getInstance();
        accountBefore = new String[]{account.getNickName(), account.getAvatarUrl(), account.getUserName(), account.getSessionId(), account.getToken()};
    }

    @After
    public void stopServer() {
        Account account = Account.getInstance();
        account.setAccountInfo(accountBefore[0], accountBefore[1], null, accountBefore[2], null, accountBefore[3], accountBefore[4], "");
        URL.URL_EDITOR_REPLY = oldReply;
        server.stop(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A web page (the order page's WebFragment) asks for the reply editor through window.TorbeDorJS. */
    private WebFragment openReplyEditor() {
        Intent intent = new Intent(APP.getAppContext(), ActivityFee.class).putExtra("feeUrl", "about:blank");
        ActivityFee activity = Robolectric.buildActivity(ActivityFee.class, intent).setup().get();
        WebFragment page = (WebFragment) activity.getCoverFragmentManager().getTopFragment();
        JavascriptAction bridge = (JavascriptAction) Shadows.shadowOf(page.getWebView()).getJavascriptInterface("TorbeDorJS");
        bridge.doCommend(REPLY);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.mEditorView);
        return page;
    }

    @Test
    public void replyWrittenInTheEditorGoesToTheServer() throws Exception {
        WebFragment page = openReplyEditor();
        ZyEditorView editor = page.mEditorView;
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals("\u56de\u590d\uff1aAnn", editor.getViewEditText().getHint().toString());

        editor.getViewEditText().setText("好书 & 好看");
        editor.findViewById(R.id.zyeditor_send).performClick();
        await(() -> editor.getVisibility() == View.GONE);

        assertEquals(1, asked.size());
        String sent = asked.get(0);
        assertTrue(sent, sent.startsWith("/zyuc/api/editor_reply ") && sent.contains("content=好书 &amp; 好看")
                && sent.contains("topicId=t9") && sent.contains("parentId=7") && sent.contains("to=u2"));
        assertEquals(APP.getString(R.string.editor_submit_success), ShadowToast.getTextOfLatestToast());
        // Sent text leaves no draft: the editor opens empty again.
        assertEquals(0, editor.getViewEditText().length());
    }

    @Test
    public void refusedReplyStaysAsADraft() throws Exception {
        answer = "{\"code\":1}";
        WebFragment page = openReplyEditor();
        ZyEditorView editor = page.mEditorView;
        editor.getViewEditText().setText("first try");
        editor.findViewById(R.id.zyeditor_send).performClick();
        await(() -> DraftManager.getInstance().isSubmitFailed() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals(APP.getString(R.string.editor_submit_fail), ShadowToast.getTextOfLatestToast());

        // A tap beside the bar closes the editor; the next editor for the same reply takes the draft up.
        editor.performClick();
        assertEquals(View.GONE, editor.getVisibility());
        page.mEditorView = null;
        ((JavascriptAction) Shadows.shadowOf(page.getWebView()).getJavascriptInterface("TorbeDorJS")).doCommend(REPLY);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first try", page.mEditorView.getViewEditText().getText().toString());
    }

    @Test
    public void anotherRepliesDraftLeavesThisOnesDraft() throws Exception {
        WebFragment page = openReplyEditor();
        JavascriptAction bridge = (JavascriptAction) Shadows.shadowOf(page.getWebView()).getJavascriptInterface("TorbeDorJS");
        page.mEditorView.getViewEditText().setText("for Ann");
        page.mEditorView.performClick();
        page.mEditorView = null;
        bridge.doCommend(REPLY.replace("Ann", "Bob"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        page.mEditorView.getViewEditText().setText("for Bob");
        page.mEditorView.performClick();

        // Each reply keeps its own draft: Bob's kept one leaves Ann's.
        page.mEditorView = null;
        bridge.doCommend(REPLY);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("for Ann", page.mEditorView.getViewEditText().getText().toString());
    }

    @Test
    public void emoticonsKeepTheirCodeThroughTheEditorsHtml() {
        String code = "smile_3_12_150_120";
        Spanned shown = ZyEditorHelper.fromHtml("a<img src=\"" + code + "\">b &lt;c&gt;");
        assertEquals("a" + code + "b <c>", shown.toString());
        assertEquals(1, shown.getSpans(0, shown.length(), EmotImageSpan.class).length);
        assertEquals("a[smile]b <c>", ZyEditorHelper.getClipTextFromSpanned(shown));
        assertEquals("a[smile]b <c>", ZyEditorHelper.fromHtmlOnlyHandleEmot("a<img src=\"" + code + "\">b &lt;c&gt;"));
        // An image that is no emoticon code is dropped.
        assertEquals("ab", ZyEditorHelper.fromHtml("a<img src=\"pic.png\">b").toString());

        ZyEditText input = new ZyEditText(APP.getAppContext());
        input.setTextFormated("x<br>y");
        input.insertEmot(code);
        assertEquals("x<br>y<img src=\"" + code + "\">", input.getTextFormated());

        ZyEditorHelper.EmotSaveFormat save = ZyEditorHelper.getEmotSaveFormat(code);
        assertEquals(3, save.packId);
        assertEquals(12, save.emotId);
        assertEquals("smile_3_12_187_150", ZyEditorHelper.getStrSaveFormat(save, true));
        // A name holding "_" shifts the fields: not a code.
        assertNull(ZyEditorHelper.getEmotSaveFormat("big_smile_3_x_150"));
    }

    @Test
    public void emoticonThatDoesNotFitLeavesTheInputAsItWas() {
        WebFragment page = openReplyEditor();
        ZyEditorView editor = page.mEditorView;
        EmotPackInfo pack = new EmotPackInfo();
        pack.id = 5;
        pack.type = ZyEditorHelper.PACK_TYPE_IMG;
        pack.is_free = ZyEditorHelper.PACK_FREE_YES;
        EmotInfo emot = new EmotInfo();
        emot.id = 1;
        emot.name = "gold";
        String text = new String(new char[1995]).replace('\0', 'a');
        editor.getViewEditText().setText(text);
        editor.getViewEditText().setSelection(text.length());

        // The reply takes 2000 characters; the code "gold_5_1_0_0" does not fit after the 1995 typed.
        editor.clickEmot(pack, emot);
        assertEquals(text, editor.getViewEditText().getText().toString());
    }

    @Test
    public void paidPackAsksForLoginBeforeAnyEmoticonGoesIn() throws Exception {
        WebFragment page = openReplyEditor();
        ZyEditorView editor = page.mEditorView;
        EmotPackInfo pack = new EmotPackInfo();
        pack.id = 5;
        pack.type = ZyEditorHelper.PACK_TYPE_IMG;
        pack.is_free = ZyEditorHelper.PACK_FREE_NO;
        pack.own = ZyEditorHelper.PACK_OWN_YES;
        pack.edit_width = 150;
        pack.edit_height = 150;
        EmotInfo emot = new EmotInfo();
        emot.id = 1;
        emot.name = "gold";
        pack.sticker_info = new ArrayList<>();
        pack.sticker_info.add(emot);
        Account.getInstance().setAccountInfo("", "", null, "guest", null, "", "", "");
        Thread.sleep(550); // taps closer together than the quick-click window (500 ms) are dropped

        editor.clickEmot(pack, emot);
        assertEquals(0, editor.getViewEditText().length());
        Intent next = Shadows.shadowOf(page.getActivity()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Signed in, the pack the server says is owned was owned by the account before: its order page opens.
        Account.getInstance().setAccountInfo("", "", null, "u5", null, "s-5", "t-5", "");
        EmotPackCache.packsLoaded = true;
        Thread.sleep(550);
        editor.clickEmot(pack, emot);
        assertEquals(0, editor.getViewEditText().length());
        next = Shadows.shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(ActivityFee.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("feeUrl"), next.getStringExtra("feeUrl").startsWith(URL.URL_EDITOR_EMOT_ORDER + "5&"));

        // A free pack's emoticon goes in as its code.
        pack.is_free = ZyEditorHelper.PACK_FREE_YES;
        editor.clickEmot(pack, emot);
        assertEquals("gold_5_1_150_150", editor.getViewEditText().getText().toString());
        assertFalse(ZyEditorHelper.isNeedBuy(pack));
    }
}
