package com.torbedor.iReader.task.gold.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The timed gold tasks run one after the other; each finished one waits for the report, and a new list restarts the timing. */
@RunWith(RobolectricTestRunner.class)
public class GoldTimingTaskTest {

    private static GoldTask task(String id, int seconds, int gold) {
        GoldTask task = new GoldTask();
        task.setTaskId(id);
        task.setDuration(seconds);
        task.setGoldNum(gold);
        return task;
    }

    /** Nothing in the program fills GoldHelper's timed tasks (gold timing is unreached): the test puts them in its map. */
    @SuppressWarnings("unchecked")
    private static Map<String, List<GoldTask>> tasks() throws Exception {
        Field tasks = GoldHelper.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        return (Map<String, List<GoldTask>>) tasks.get(GoldHelper.getInstance());
    }

    private static void keep(String taskKey, List<GoldTask> list) throws Exception {
        tasks().put(taskKey, new ArrayList<>(list));
    }

    @After
    public void forgetTheTasks() throws Exception {
        tasks().remove("read_gold");
        SPHelperTemp.getInstance().remove(GoldHelper.KEY_PENDING_REPORT);
    }

    @Test
    public void timesTheTasksInTurnAndRestartsOnANewList() throws Exception {
        SPHelperTemp.getInstance().setString(GoldHelper.KEY_PENDING_REPORT, "");
        keep("read_gold", Arrays.asList(task("t1", 2, 10), task("t2", 1, 20)));
        final List<String> heard = new ArrayList<>();
        GoldTimingTask timing = GoldTimingTask.create("read_gold");
        timing.setTimingProgress(new ITimingProgress() {
            @Override
            public void onStartTiming() {
                heard.add("start");
            }

            @Override
            public void onProgressChange(int progress) {
            }

            @Override
            public void onCompleteSingleTiming(String goldNotice, int goldNum) {
                heard.add("gold " + goldNum);
            }

            @Override
            public void onCompleteAllTiming() {
                heard.add("all");
            }
        });
        timing.startTiming();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("start"), heard);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("start", "gold 10", "gold 20", "all"), heard);
        String pending = SPHelperTemp.getInstance().getString(GoldHelper.KEY_PENDING_REPORT, "");
        assertTrue(pending, pending.contains("\"t1\"") && pending.contains("\"t2\""));

        // All done: a resume with a new task kept starts the timing again.
        keep("read_gold", Arrays.asList(task("t3", 1, 30)));
        timing.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("start", "gold 10", "gold 20", "all", "start", "gold 30", "all"), heard);
        timing.release();
    }

    @Test
    public void aTaskDoneWhileItsReportIsOnTheWayGoesInTheNextReportWithoutTheReportedOnes() throws Exception {
        final List<String> reports = new CopyOnWriteArrayList<>();
        final CountDownLatch arrived = new CountDownLatch(1);
        final CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gold_report", ex -> {
            byte[] body = new byte[8192];
            int n = ex.getRequestBody().readNBytes(body, 0, body.length);
            reports.add(URLDecoder.decode(new String(body, 0, n, StandardCharsets.UTF_8), "UTF-8"));
            arrived.countDown();
            try {
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] out = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        String reportUrl = URL.URL_GOLD_REPORT;
        URL.URL_GOLD_REPORT = "http://127.0.0.1:" + server.getAddress().getPort() + "/gold_report";
        try {
            SPHelperTemp.getInstance().setString(GoldHelper.KEY_PENDING_REPORT, "");
            GoldHelper.getInstance().saveTask(task("t1", 1, 10), 1);
            GoldHelper.getInstance().pushTask(null);
            assertTrue(arrived.await(5, TimeUnit.SECONDS));
            // t2 is done while t1's report waits for its answer.
            GoldHelper.getInstance().saveTask(task("t2", 1, 20), 1);
            answer.countDown();
            for (int i = 0; i < 250 && reports.size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                GoldHelper.getInstance().pushTask(null);
                Thread.sleep(20);
            }
            assertEquals(2, reports.size());
            assertTrue(reports.get(0), reports.get(0).contains("\"t1\""));
            assertTrue(reports.get(1), reports.get(1).contains("\"t2\"") && !reports.get(1).contains("\"t1\""));
        } finally {
            URL.URL_GOLD_REPORT = reportUrl;
            server.stop(0);
        }
    }
}
