package com.torbedor.iReader.task.gold.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The pushed book's reading task as the reader runs it: counted while the page shows, paused while it is hidden. */
@RunWith(RobolectricTestRunner.class)
public class PushBookTimingTaskTest {
    private final List<String> events = new ArrayList<>();
    private int lastProgress = -1;

    private PushBookTimingTask task() {
        PushBookTimingTask task = new PushBookTimingTask();
        task.setTimingProgress(new ITimingProgress() {
            @Override
            public void onStartTiming() {
                events.add("start");
            }

            @Override
            public void onProgressChange(int progress) {
                lastProgress = progress;
            }

            @Override
            public void onCompleteSingleTiming(String goldNotice, int goldNum) {
                events.add("single " + goldNum);
            }

            @Override
            public void onCompleteAllTiming() {
                events.add("all");
            }
        });
        return task;
    }

    @Test
    public void countsTheMinutesWhileShownAndTellsTheEnd() {
        PushBookTimingTask task = task();
        task.setTaskParams("push1", 1, 20);
        task.startTiming();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(250, lastProgress);

        // hidden for a while: nothing is counted
        task.onPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(250, lastProgress);
        assertEquals(1, events.size());

        task.startTiming();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(500, lastProgress);
        assertEquals("[start, start, single 20, all]", events.toString());
        task.release();
    }

    @Test
    public void withoutParamsNothingRuns() {
        PushBookTimingTask task = task();
        task.setTaskParams("push2", 0, 20);
        task.startTiming();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertTrue(events.isEmpty());
        assertEquals(-1, lastProgress);
    }
}
