package com.torbedor.iReader.read.TtsNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.TtsNew.ui.view.PlayerRecommendLayout;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSHorizontalBookLayout2;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The listening screen's list: under the player's controls, the similar books the server names for
 * the book; a similar book on the shelf plays on the listening screen; "换一换" asks again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PlayerListTest {
    private HttpServer server;
    private final List<String> asked = new ArrayList<>();
    private String oldUrl;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/relation", exchange -> {
            synchronized (asked) {
                asked.add(exchange.getRequestURI().getQuery());
            }
            byte[] body = ("{\"code\":0,\"body\":{\"listenBookId\":0,\"listenBookUrl\":\"\",\"similar\":["
                    + "{\"id\":3606,\"pic\":\"\",\"name\":\"远帆\",\"url\":\"\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        oldUrl = URL.URL_TTS_GET_RELATION_INFO;
        URL.URL_TTS_GET_RELATION_INFO = "http://127.0.0.1:" + server.getAddress().getPort() + "/relation?";
    }

    @After
    public void tearDown() {
        URL.URL_TTS_GET_RELATION_INFO = oldUrl;
        server.stop(0);
        SPHelper.getInstance().remove(ABTestUtil.KEY_PREFIX + "protocolNew");
        SPHelper.getInstance().remove(ABTestUtil.KEY_PREFIX + "listenOptUI");
    }

    @Test
    public void similarBooksShowUnderTheControlsAndPlayOnTheListeningScreen() throws Exception {
        String listened = shelve(3505, "灯塔", "第一章\n灯塔亮了。\n");
        String similar = shelve(3606, "远帆", "第一章\n船出发了。\n");

        // The group whose similar books carry a play button.
        SPHelper.getInstance().setString(ABTestUtil.KEY_PREFIX + "protocolNew", "test"); // as the server's answer would
        Application app = RuntimeEnvironment.getApplication();
        TTSEntryUtils.entryTTSPlayScreen(UtilTools.createTTSBean(3505, listened, null, 0, "第一章", false, null), false, true, null);
        Intent open = shadowOf(app).getNextStartedActivity();
        ActivityController<ClubPlayerActivity> controller = Robolectric.buildActivity(ClubPlayerActivity.class, open).setup();
        ClubPlayerActivity activity = controller.get();
        PlayerRecommendLayout recommend = waitFor(activity, 1);
        assertTrue(asked.get(0).contains("bid=3505"));
        assertEquals(View.VISIBLE, recommend.getVisibility());
        TTSHorizontalBookLayout2 book = PlayerScreenTest.find(recommend, TTSHorizontalBookLayout2.class);
        assertNotNull(book);

        // The similar book is on the shelf: it is read aloud on the listening screen.
        Thread.sleep(600);
        book.getPlayButton().performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(ClubPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(similar, play.getStringExtra("FilePath"));
        assertEquals(3606, play.getIntExtra("BookId", 0));

        // "换一换" asks the server again for the book shown.
        recommend.llChange.performClick();
        waitFor(activity, 2);
        assertTrue(asked.get(1).contains("bid=3505"));
        controller.pause().stop().destroy();
    }

    @Test
    public void inTheListenOptGroupTheSeekBarsTimeShowsInThePagesIndicator() throws Exception {
        String listened = shelve(3707, "灯塔", "第一章\n灯塔亮了。\n");
        SPHelper.getInstance().setString(ABTestUtil.KEY_PREFIX + "listenOptUI", "test"); // as the server's answer would
        TTSEntryUtils.entryTTSPlayScreen(UtilTools.createTTSBean(3707, listened, null, 0, "第一章", false, null), false, true, null);
        Intent open = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ClubPlayerActivity> controller = Robolectric.buildActivity(ClubPlayerActivity.class, open).setup();
        ClubPlayerActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar seekBar = PlayerScreenTest.find(activity.getWindow().getDecorView(), SeekBar.class);
        TextView indicator = activity.findViewById(R.id.tts_player_seek_indicator);

        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertTrue(indicator.getText().length() > 0);
        drag.onStopTrackingTouch(seekBar);
        assertEquals(View.GONE, indicator.getVisibility());
        controller.pause().stop().destroy();
    }

    private static String shelve(int id, String name, String text) throws Exception {
        File file = File.createTempFile("list" + id, ".txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        BookItem book = new BookItem();
        book.mFile = file.getAbsolutePath();
        book.mName = name;
        book.mBookID = id;
        book.mType = 1;
        DBAdapter.getInstance().insertBook(book);
        return file.getAbsolutePath();
    }

    /** Waits until the server was asked the given number of times and the similar books show. */
    private PlayerRecommendLayout waitFor(ClubPlayerActivity activity, int requests) throws Exception {
        PlayerRecommendLayout recommend = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int count;
            synchronized (asked) {
                count = asked.size();
            }
            recommend = PlayerScreenTest.find(activity.getWindow().getDecorView(), PlayerRecommendLayout.class);
            if (count >= requests && recommend != null && PlayerScreenTest.find(recommend, TTSHorizontalBookLayout2.class) != null) {
                return recommend;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no similar books shown after " + requests + " requests");
    }
}
