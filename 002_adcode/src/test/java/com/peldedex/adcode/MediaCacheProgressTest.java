package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** The media cache's download progress (MediaCacheLoader, ProgressNotifier) reaches who waits on the file. */
@RunWith(RobolectricTestRunner.class)
public class MediaCacheProgressTest extends PlanServerTest {

    @Before
    public void setUpDownloads() {
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        events.clear();
    }

    @Test
    public void theWaitingCallbacksHearTheProgressBeforeTheFile() throws Exception {
        new FileCache().loadFile(1, url("/files/progress.mp4"), new MediaCallback() {
            @Override
            public void onSuccess(Object data) {
                events.add("file");
            }

            @Override
            public void onFailure() {
                events.add("failed");
            }

            @Override
            public void onProgressUpdate(long current, long total) {
                if (!events.contains("progress")) {
                    events.add("progress");
                }
                events.add(current + "/" + total);
            }
        });
        for (int i = 0; i < 100 && !events.contains("file") && !events.contains("failed"); i++) {
            await(events.size() + 1);
        }

        assertEquals("progress", events.get(0));
        assertEquals("file", events.get(events.size() - 1));
        // All 4096 bytes of the file were reported fetched (the server names no length).
        assertEquals("4096/0", events.get(events.size() - 2));
    }
}
