package com.torbedor.iReader.read.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.task.openRedEnve.OpenRedEnve;
import com.torbedor.iReader.read.task.openRedEnve.RedEnveHelper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The reader's reading tasks: the task config the reader asks the server for, the chapter-end coin task's
 * once-a-day group animation and the red envelope tier the next claim gets. Its own sandbox, so URL reads this
 * test's server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.torbedor.iReader.read.task"})
public class ReadTaskTest {
    private static HttpServer server;
    private static final List<String> requests = new ArrayList<>();
    private static volatile String answer;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            synchronized (requests) {
                requests.add(ex.getRequestURI().toString());
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty(URL.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(URL.SERVER_SETTING);
        server.stop(0);
    }

    private static class Outcome implements ReadTaskConfigListener {
        volatile JSONObject body;
        volatile int fails;

        @Override
        public void onSuccess(JSONObject body) {
            this.body = body;
        }

        @Override
        public void onFail() {
            fails++;
        }

        boolean await() throws InterruptedException {
            for (int i = 0; i < 200 && body == null && fails == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            return body != null || fails > 0;
        }
    }

    @Test
    public void bookConfigComesFromTheServerOnlyForCodeZeroWithABody() throws Exception {
        answer = "{\"code\":0,\"msg\":\"\",\"body\":{\"reading_task\":{\"read_time\":30}}}";
        ReadTaskFetcher fetcher = new ReadTaskFetcher();
        Outcome first = new Outcome();
        fetcher.requestBookConfig(first, "store", 42, 1, 3);
        // A second request while the first is pending is dropped without an answer.
        Outcome dropped = new Outcome();
        fetcher.requestBookConfig(dropped, "store", 42, 1);
        assertTrue(first.await());
        assertEquals(30, first.body.getJSONObject("reading_task").getInt("read_time"));
        assertNull(dropped.body);
        assertEquals(0, dropped.fails);
        String request = null;
        synchronized (requests) {
            for (String r : requests) {
                if (r.startsWith("/zyuc/api/open_book_config")) {
                    request = r;
                }
            }
        }
        assertTrue(requests.toString(), request != null && request.contains("bookId=42") && request.contains("type=1,3"));

        answer = "{\"code\":5,\"msg\":\"off\"}";
        Outcome refused = new Outcome();
        fetcher.requestBookConfig(refused, "store", 42, 1);
        assertTrue(refused.await());
        assertEquals(1, refused.fails);

        Outcome noTypes = new Outcome();
        fetcher.requestBookConfig(noTypes, "store", 42);
        assertEquals(1, noTypes.fails);
    }

    private static ChapterEndCoinTask chapterEndTask(int wheelNum) {
        ChapterEndCoinTask.WheelTask wheel = new ChapterEndCoinTask.WheelTask();
        wheel.wheelNum = wheelNum;
        wheel.curTaskList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ChapterEndCoinTask.TaskItem item = new ChapterEndCoinTask.TaskItem();
            item.showIndex = i;
            item.rewardStatus = 1;
            wheel.curTaskList.add(item);
        }
        ChapterEndCoinTask task = new ChapterEndCoinTask();
        task.taskId = "t" + wheelNum;
        task.style = 1;
        task.wheelTask = wheel;
        task.refreshTaskState(false);
        return task;
    }

    @Test
    public void chapterEndPopupAnimatesOncePerGroupAndDay() {
        ChapterEndCoinTask task = chapterEndTask(7);
        assertTrue(task.isValid());
        assertTrue(task.canShowPopup());
        task.markAnimated();
        assertFalse(task.canShowPopup());
        // The same group, built again (the next chapter's end), was animated today already.
        assertFalse(chapterEndTask(7).canShowPopup());
        assertTrue(chapterEndTask(8).canShowPopup());
    }

    /** A round is done once every sub-task is rewarded, whether it asks for a video or not. */
    @Test
    public void chapterEndRoundIsDoneWhenEverySubTaskIsRewarded() {
        ChapterEndCoinTask task = chapterEndTask(9);
        for (ChapterEndCoinTask.TaskItem item : task.curTaskList) {
            item.needWatchVideo = 1;
        }
        assertFalse(task.isAllSubTasksDone());
        for (ChapterEndCoinTask.TaskItem item : task.curTaskList) {
            item.needWatchVideo = 0;
            item.rewardStatus = 2;
        }
        assertTrue(task.isAllSubTasksDone());
    }

    private static OpenRedEnve envelope(int progress, String... frequencies) {
        OpenRedEnve envelope = new OpenRedEnve();
        envelope.setProgress(progress);
        List<OpenRedEnve.Rule> rules = new ArrayList<>();
        for (String frequency : frequencies) {
            OpenRedEnve.Rule rule = new OpenRedEnve.Rule();
            rule.setFrequency(frequency);
            rules.add(rule);
        }
        envelope.setRules(rules);
        return envelope;
    }

    @Test
    public void redEnvelopeTierIsTheFirstRuleMatchingTheNextClaim() {
        OpenRedEnve envelope = envelope(0, "1", "2-4", ">=5");
        assertEquals("1", RedEnveHelper.matchRule(envelope).getFrequency());
        envelope.setProgress(3);
        assertEquals("2-4", RedEnveHelper.matchRule(envelope).getFrequency());
        envelope.setProgress(4);
        assertEquals(">=5", RedEnveHelper.matchRule(envelope).getFrequency());
        assertNull(RedEnveHelper.matchRule(envelope(2, "1", "!=3")));
        assertNull(RedEnveHelper.matchRule(null));
        for (String bad : Arrays.asList("", "3 - 4")) {
            assertNull(bad, RedEnveHelper.matchRule(envelope(0, bad)));
        }
    }
}
