package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.peldedex.adsdk.model.AdCode;
import com.peldedex.adsdk.starmsgapi.AdSdk;
import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's tracking: AdSdk.init registers AdLoaderCallback, so each SDK event of an ad (here a
 * network's feed ad shown) is queued as a tracking event (EventTrackTask) in the tracking database
 * and sent to the ad server, which deletes it from the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingEventsTest extends PlanServerTest {

    @After
    public void restoreFlushCount() {
        TaskExecutor.Holder.instance.config.flushCount = new TrackConfig().flushCount;
    }

    private void showCsjFeedAd() throws Exception {
        events.clear();
        plan = "{\"code\":0,\"groups\":[[{\"platform\":3,\"unitId\":\"csj-1\",\"timeout\":5000}]]}";
        final List<PeldedexFeed> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadFeedAd(
                new AdCode.Builder().setCodeId("csj-feed").setAdCount(1).build(),
                new PeldedexAdNative.FeedAdLoadListener() {
                    @Override
                    public void onFeedAdLoad(List<PeldedexFeed> loaded) {
                        ads.addAll(loaded);
                        events.add("loaded");
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }
                });
        await(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        View button = new View(activity);
        container.addView(button);
        ads.get(0).registerViewForInteraction(container, button);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> queued() {
        List<String> rows = new ArrayList<>();
        Cursor cursor = TaskExecutor.Holder.instance.dispatcher.eventQueue.database()
                .query(TrackingDbHelper.TABLE_NAME, new String[]{"data"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        cursor.close();
        return rows;
    }

    private List<String> awaitQueue(boolean empty) throws Exception {
        List<String> rows = queued();
        for (int i = 0; i < 250 && rows.isEmpty() != empty; i++) {
            Thread.sleep(20);
            rows = queued();
        }
        return rows;
    }

    @Test
    public void anAdsShowIsQueuedAsATrackingEvent() throws Exception {
        TaskExecutor.Holder.instance.config.flushCount = 100;
        showCsjFeedAd();

        List<String> rows = awaitQueue(false);
        assertTrue(rows.size() > 0);
        assertTrue(rows.get(rows.size() - 1), rows.get(rows.size() - 1).contains("\"platform\":3"));
    }

    @Test
    public void queuedEventsAreSentToTheAdServerAndLeaveTheQueue() throws Exception {
        TaskExecutor.Holder.instance.config.flushCount = 1;
        bodies.clear();
        showCsjFeedAd();

        // The queue is empty also before the show's event is queued: first the server has it, then the delete follows its answer.
        for (int i = 0; i < 250 && bodies.stream().noneMatch(body -> body.contains("\"events\":[{") && body.contains("\"platform\":3")); i++) {
            Thread.sleep(20);
        }
        assertEquals(0, awaitQueue(true).size());
        // The server had the event itself.
        assertTrue(bodies.stream().anyMatch(body -> body.contains("\"events\":[{") && body.contains("\"platform\":3")));
    }

    @Test
    public void eventsStayQueuedWhileTheAdServerCannotBeReached() throws Exception {
        TaskExecutor.Holder.instance.config.flushCount = 100;
        showCsjFeedAd();
        awaitQueue(false);
        String host = SdkSettings.host;
        SdkSettings.host = "http://127.0.0.1:1";
        try {
            android.os.Message flush = android.os.Message.obtain();
            flush.what = 3;
            EventDispatcher.Worker worker = TaskExecutor.Holder.instance.dispatcher.worker;
            worker.sendMessage(flush);
            // Waits for the send to have been tried: the worker runs its messages in order.
            final java.util.concurrent.CountDownLatch tried = new java.util.concurrent.CountDownLatch(1);
            worker.handler.post(tried::countDown);
            assertTrue(tried.await(10, java.util.concurrent.TimeUnit.SECONDS));
            assertTrue(queued().size() > 0);
        } finally {
            SdkSettings.host = host;
        }
    }
}
