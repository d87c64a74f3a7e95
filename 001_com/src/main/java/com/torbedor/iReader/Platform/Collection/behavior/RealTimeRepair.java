/*
 * Sets up a separate real-time event queue that keeps its events under a cache directory and
 * registers it with BEvent. The constructor picks the directory, creates it and builds the config
 * and queue. postEvent and postEventWithExt hand a Runnable to BEvent.post, which wraps the event
 * in a RepairEvent and adds it to the queue. triggerUpload asks BEvent to start an upload timer
 * for this config. Events can only be queued after the constructor has created the queue.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import report.EventTopic;

import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.Platform.Collection.behavior.repair.RealTimeEventQueue;
import com.torbedor.iReader.Platform.Collection.behavior.repair.RepairEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.UploadListener;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.Map;

/**
 * @description 实时日志补漏
 */

public class RealTimeRepair {

    private static final String REPAIR_DIR_NAME = ".mob_analysis_rtime_repair";

    private String mLogPath; //本地日志存放路径。
    private EventConfig mConfig;
    //实时queue
    private RealTimeEventQueue eventQueue;

    public RealTimeRepair() {

        // The external cache directory is tried first. Any throwable falls back to the internal
        // cache directory, and if that also fails the constructor returns before creating the
        // directory, config or queue.
        try {
            mLogPath = BEvent.getAppContext().getExternalCacheDir() + File.separator + REPAIR_DIR_NAME;
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                mLogPath = BEvent.getAppContext().getCacheDir()
                        + File.separator + REPAIR_DIR_NAME;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        FILE.createDir(mLogPath);
        initConfig();
    }

    private void initConfig() {
        // Cache size 0 and delay 0 are set together with the real-time topic and scene 5; every
        // RepairEvent built below uses the same scene number 5.
        mConfig = new EventConfig.Builder()
                .setLogPath(mLogPath)  //日志缓存目录。
                .setCacheSize(0)
                .setDelayTime(0)
                .setTopic(EventTopic.TOPIC_REALTIME)
                .setScene(5)
                .setUploadListener(new UploadListener() {
                    // Both callbacks only log a line; onFail returns false and onSuccess returns
                    // true to the caller.
                    @Override
                    public boolean onFail() {
                        LOG.d("realtime2" + " initParams UploadListener onFail");
                        return false;
                    }

                    @Override
                    public boolean onSuccess() {
                        LOG.d("realtime2" + " initParams UploadListener onSuccess");
                        return true;
                    }
                })
                .build();
        eventQueue = new RealTimeEventQueue(mConfig);
        LOG.d("realtime2" + " RealTimeRepairManager mEventQueue: " + eventQueue
                + " mConfig: " + mConfig + " mLogPath: " + mLogPath);
        // 初始化上报模块
        BEvent.addEventQueue(mConfig, eventQueue);
        BEvent.addConfigs(mConfig);
    }

    public void postEvent(final String eventId, final String participle) {
        BEvent.post(new Runnable() {
            @Override
            public void run() {
                // The event is built and added inside the Runnable, so it reaches the queue only
                // when BEvent runs the posted task, not when postEvent returns.
                RepairEvent e = new RepairEvent("", 5, eventId, participle);
                eventQueue.addEvent(e);
            }
        });
    }

    public void postEventWithExt(final String eventId, final Map<String, String> ext) {
        BEvent.post(new Runnable() {
            @Override
            public void run() {
                // The map is captured by reference and read when the Runnable runs, so changes the
                // caller makes before then end up in the event.
                RepairEvent e = new RepairEvent("", 5, eventId, ext);
                eventQueue.addEvent(e);
            }
        });
    }

    public void triggerUpload() {
        // 实时队列上传
        BEvent.trigUploadTimer(0, 1, mConfig);
    }
}
