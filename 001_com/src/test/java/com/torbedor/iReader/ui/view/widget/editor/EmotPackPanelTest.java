package com.torbedor.iReader.ui.view.widget.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotRowView;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The reply editor's emoticon button: the packs are asked of the server, kept, their pictures fetched, and shown for this editor. */
@RunWith(RobolectricTestRunner.class)
public class EmotPackPanelTest {
    private HttpServer server;
    private String oldList;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String host = "http://localhost:" + server.getAddress().getPort();
        // Pack 8 is for every editor, pack 9 for the danmu editor only.
        String list = "{\"list\":[{\"id\":8,\"name\":\"face\",\"type\":1,\"icon\":\"" + host + "/p8.png\",\"pack_url\":\"" + host
                + "/pack8.zip\",\"col\":4,\"row\":2,\"edit_width\":150,\"edit_height\":150,\"is_free\":1,\"support_entrace\":\"0\","
                + "\"updated_time\":100,\"sticker_info\":[{\"id\":81,\"name\":\"grin\",\"sticker_url\":\"" + host + "/e81.png\"}]},"
                + "{\"id\":9,\"name\":\"danmu\",\"type\":1,\"icon\":\"\",\"col\":4,\"row\":2,\"is_free\":1,\"support_entrace\":\"3\","
                + "\"updated_time\":90,\"sticker_info\":[{\"id\":91,\"name\":\"boo\"}]}]}";
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = exchange.getRequestURI().getPath().endsWith(".zip") ? zip("pack_8", "81") : list.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        oldList = URL.URL_EDITOR_EMOT;
        URL.URL_EDITOR_EMOT = host + "/zyuc/api/editor_emot?act=list";
        // No packs read yet in this run (another test may have left some).
        EmotPackCache.emotPacks = null;
        EmotPackCache.isFetchingPacks = false;
        // Nor the emoticon folder of an earlier test's files folder.
        java.lang.reflect.Field dir = ZyEditorHelper.class.getDeclaredField("emotDirPath");
        dir.setAccessible(true);
        dir.set(null, null);
    }

    @After
    public void stopServer() {
        URL.URL_EDITOR_EMOT = oldList;
        server.stop(0);
    }

    private static byte[] zip(String... names) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("picture " + name).getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emoticonButtonFetchesThePacksAndShowsThisEditorsOnes() throws Exception {
        new File(ZyEditorHelper.getPackIconPath(8)).delete();
        new File(ZyEditorHelper.getEmotIconPath(81)).delete();
        Intent intent = new Intent(APP.getAppContext(), ActivityFee.class).putExtra("feeUrl", "about:blank");
        ActivityFee activity = Robolectric.buildActivity(ActivityFee.class, intent).setup().get();
        WebFragment page = (WebFragment) activity.getCoverFragmentManager().getTopFragment();
        ((JavascriptAction) Shadows.shadowOf(page.getWebView()).getJavascriptInterface("TorbeDorJS"))
                .doCommend("{\"Action\":\"reply\",\"Data\":{\"topicId\":\"t8\",\"parentId\":1,\"to\":\"u8\",\"toUser\":\"Bo\"}}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ZyEditorView editor = page.mEditorView;

        editor.findViewById(R.id.zyeditor_emot_button).performClick();
        await(() -> !EmotPackCache.isFetchingPacks && find(editor, EmotRowView.class) != null);

        // Asked once from nothing kept (ts=0), then the pack's zip; the danmu pack has none.
        assertTrue(asked.toString(), asked.get(0).startsWith("/zyuc/api/editor_emot?act=list&ts=0"));
        assertEquals(asked.toString(), 1, asked.stream().filter(a -> a.startsWith("/pack8.zip")).count());
        // Both packs are kept with their stickers; the zip's pictures are in the emoticon folder, the zip is gone.
        assertEquals(2, EmotPackCache.emotPacks.size());
        assertTrue(new File(ZyEditorHelper.getPackIconPath(8)).exists());
        assertTrue(new File(ZyEditorHelper.getEmotIconPath(81)).exists());
        assertFalse(new File(ZyEditorHelper.getPackIconZipPath(8)).exists());
        assertTrue(new File(PATH.getEmotDir()).isDirectory());

        // The reply editor shows pack 8 only; its sticker goes into the input as its code.
        EmotRowView row = find(editor, EmotRowView.class);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) row.getParent().getParent().getParent()).getChildAt(1);
        assertEquals(1, tabs.getChildCount());
        row.getChildAt(0).performClick();
        assertEquals("grin_8_81_150_150", editor.getViewEditText().getText().toString());
    }
}
