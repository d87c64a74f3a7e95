/*
 * Collects reading-time and feature records and uploads them to the read-time report endpoint on a
 * dedicated background thread. init proceeds only in the main app process; it starts that thread
 * and a five-minute poll, and uploadTasks can also request an immediate upload. While an upload is
 * in flight, the uploading flag diverts new records into in-memory queues instead of the task
 * database. flushQueues writes them back and clears the flag once the upload finishes, fails or
 * throws. addReadTask moves time that exceeds the seconds elapsed today into a record dated one
 * day earlier.
 */
package com.torbedor.iReader.task;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.TaskDatabase;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.task.gold.task.GoldHelper;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.Platform.Collection.behavior.repair.CrashRepairConfig;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpsChannel;
import com.torbedor.net.OnHttpsEventListener;
import recall.FissionHolder;
import config.AppPrivacyConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class TaskMgr {
    public static final String TAG = "";

    private static TaskMgr instance = new TaskMgr();
    /**
     * Guards init so that the thread and handler are created only once.
     */
    private static volatile boolean initialized;

    private HandlerThread uploadThread;
    private Handler uploadHandler;

    /**
     * These three queues hold records that arrive while uploading is true; only flushQueues drains
     * them.
     */
    private Queue<ReadTask> readTaskQueue = new LinkedList<ReadTask>();
    private Queue<ReadTask> tempTaskQueue = new LinkedList<ReadTask>();
    private Queue<FeatureTaskRecord> featureTaskQueue = new LinkedList<FeatureTaskRecord>();
    /**
     * The upload handler sets this before calling uploadReadTime, and only flushQueues clears it.
     * Every exit path of an upload must reach flushQueues, or later uploads are skipped.
     */
    private volatile boolean uploading;

    private static final int MSG_UPLOAD = 1;
    /**
     * arg1 values: an immediate request uploads once, while a poll request also runs the gold task
     * push and the remind check, then schedules the next poll.
     */
    private static final int ARG_IMMEDIATE = 1;
    private static final int ARG_POLL = 2;
    private static final int POLL_INTERVAL_MS = 5 * 60 * 1000;

    private TaskMgr() {
    }

    public static TaskMgr getInstance() {
        return instance;
    }

    private void reportHttpError(final String errorType, final String url, final String response,
                                 final Throwable throwable) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("url", url);
        if (!TextUtils.isEmpty(response)) {
            data.put("net_result", response);
        }
        if (throwable == null) {
            new Exception(errorType);
        }
        PluginRely.reportCustomErr(errorType, " http_duration_report", data);
    }

    private void clearUploaded(String uploadedAccountName, Date newStartTime,
                               String postJson) {
        // Called only after the server reports success, with the time captured before the payload
        // was built; deleteUploaded also receives the exact JSON that was sent.
        TaskDatabase.getInstance().clearBefore(newStartTime);
        TaskDatabase.getInstance().deleteUploaded(postJson, uploadedAccountName);
        LOG.I("", "task.db clear");
    }

    private void uploadReadTime(final String accountName) {
        try {
            final Date curTime = new Date(getServerTime());
            final String postJson = TaskUploadUtil.buildTaskUpload(accountName);
            // An empty payload still goes through flushQueues, so the uploading flag is cleared.
            if (TextUtils.isEmpty(postJson)) {
                flushQueues();
                logDebug("postJson is empty, return");
                LOG.I("", "postJson is empty");
                return;
            }
            LOG.I("", "postJson \n" + postJson);
            final String url = URL.appendURLParamNoSign(URL.URL_READ_TIME_REPORT);

            final Map<String, String> mapParam = TaskUploadUtil.buildParams(url, accountName, postJson);

            logDebug("do Uploading ... account is :" + accountName);
            AbsHttpChannel channel = new HttpsChannel(new OnHttpsEventListener() {
                @Override
                public void onHttpEvent(int eventId, Object object) {
                    // Event 0 is handled as a failure and event 5 as a response string; both paths
                    // end in flushQueues.
                    switch (eventId) {
                        case 0:
                            LOG.E("time_stampTaskMgr", "doUpload: 上报阅读时长失败...");
                            flushQueues();
                            LOG.E("", "doUpload fail");
                            logDebug("doUpload fail");
                            break;
                        case 5:
                            String res = (String) object;
                            // A response not judged a success is reported as a custom error, and
                            // the local records are kept for the next attempt.
                            if (TaskUploadUtil.isUploadSuccess(res)) {
                                clearUploaded(accountName, curTime, postJson);
                            } else {
                                reportHttpError("", url, String.valueOf(object), null);
                            }
                            flushQueues();
                            LOG.E("time_stampTaskMgr", "doUpload: 上报阅读时长成功 = " + res);
                            LOG.I("", "do Uploading success\n");
                            logDebug("ddo Uploading success\n");
                            break;
                        default:
                            break;
                    }
                }
            });
            LOG.E("time_stampTaskMgr", "doUpload: 上报阅读时长...");
            channel.setRequestProperty("Content-Type", "text/plain");
            // The parameter map is serialized to JSON, passed through Util.encrypt and sent as
            // UTF-8 bytes with a text/plain content type.
            final String post = Util.encrypt(JSON.toJSONString(mapParam));
            channel.getUrlStringSync(url, post.getBytes("UTF-8"));
            LOG.I("", "do Uploading");
        } catch (Exception e) {
            // Any exception while building or sending also releases the uploading flag and is
            // reported against the report URL.
            flushQueues();
            LOG.E("", e.getMessage(), e);
            reportHttpError("", URL.appendURLParamNoSign(URL.URL_READ_TIME_REPORT), null, e);
        }
    }

    private long getServerTime() {
        return DATE.getFixedTimeStamp();

    }

    /**
     * The isUploading argument chooses between the in-memory queue and a direct database insert;
     * enqueueTask and enqueueRead follow the same rule.
     */
    private void enqueueFeature(FeatureTaskRecord featureTaskRecord, boolean isUploading) {
        if (isUploading) {
            featureTaskQueue.add(featureTaskRecord);
        } else {
            TaskDatabase.getInstance().insertFeatureTask(featureTaskRecord);
        }
    }

    private void enqueueTask(ReadTask task, boolean isUploading) {
        if (isUploading) {
            tempTaskQueue.add(task);
        } else {
            TaskDatabase.getInstance().insertTempTask(task);
        }
    }

    /**
     * Draining calls the enqueue methods with false, so each queued record goes straight to the
     * database before uploading is cleared at the end.
     */
    private void flushQueues() {
        ReadTask task;
        while ((task = readTaskQueue.poll()) != null) {
            enqueueRead(task, false);
        }

        while ((task = tempTaskQueue.poll()) != null) {
            enqueueTask(task, false);
        }

        FeatureTaskRecord featureTaskRecord;
        while ((featureTaskRecord = featureTaskQueue.poll()) != null) {
            enqueueFeature(featureTaskRecord, false);
        }

        uploading = false;
    }

    private void enqueueRead(ReadTask task, boolean isUploading) {
        if (isUploading) {
            readTaskQueue.add(task);
        } else {
            TaskDatabase.getInstance().insertReadTask(task);
        }
    }

    /**
     * 发送轮询上传
     */
    private void scheduleUpload() {
        // Does nothing until init creates the handler. The account name is captured now, when the
        // poll is scheduled, not when it fires five minutes later.
        if (uploadHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_UPLOAD;
            msg.arg1 = ARG_POLL;
            Bundle data = new Bundle();
            final String accountName = Account.getInstance().getUserName();
            data.putString("accountName", accountName);
            msg.setData(data);
            logDebug("发送轮询上传消息");
            uploadHandler.sendMessageDelayed(msg, POLL_INTERVAL_MS);
        }
    }

    public void addFeatureTask(int feature) {
        Date date = new Date(DATE.getFixedTimeStamp());
        // The record gets one slot per entry in TaskDatabase.FEATURE_GROUPS. The feature id is
        // mapped to a group index and a bit within it, and an id that the helpers or setFeatureBit
        // reject is logged and dropped.
        FeatureTaskRecord featureTaskRecord = new FeatureTaskRecord(date, TaskDatabase.FEATURE_GROUPS.length);
        try {
            int groupIndex = TaskUploadUtil.requireFeatureId(feature);
            int bitIndex = TaskUploadUtil.validateFeatureId(feature);
            featureTaskRecord.setFeatureBit(groupIndex, bitIndex);
            enqueueFeature(featureTaskRecord, uploading);
        } catch (Throwable e) {
            LOG.E("", e.getMessage());
        }
    }

    public void addReadTask(String bookId, final String bookName, final int readTime, final String account) {
        final String accountName = Account.getInstance().getUserName();
        // Nothing is recorded without a logged-in user; the account parameter is stored in the
        // task separately from this name.
        if (TextUtils.isEmpty(accountName)) {
            return;
        }

        // A missing book id is recorded as "0".
        final String safeBookId = TextUtils.isEmpty(bookId) ? "0" : bookId;
        com.torbedor.iReader.threadpool.ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    ReadTask task;
                    int diffTime;
                    long curTimeStamp = getServerTime();
                    Date curTime = new Date(curTimeStamp);
                    int savedRecordTime = readTime;
                    // 今日0点至今的秒数
                    int dayTime = (int) ((curTimeStamp - DATE.getDayBegin(curTimeStamp)) / 1000);
                    task = new ReadTask(curTime, accountName, safeBookId, account, bookName, readTime);
                    // Time already stored for this task is queried only when no upload is running.
                    // During an upload queryTime stays 0, and only this call's time is checked
                    // against dayTime.
                    int queryTime = 0;
                    if (!uploading) {
                        queryTime = TaskDatabase.getInstance().queryReadTime(task);
                    }
                    // 累计时长超出今日已过秒数时，超出部分记到前一天
                    if (queryTime + savedRecordTime > dayTime) {
                        // Example: at 00:10 dayTime is 600. With 300 stored and 500 new, the sum
                        // 800 exceeds it, so this task is capped at 600 and diffTime 200 goes to a
                        // record dated 24 hours earlier.
                        diffTime = queryTime + savedRecordTime - dayTime;
                        //更新到本次的task中
                        task.setReadTime(dayTime);
                        String tempEncrypt = TaskUploadUtil.xorInt(dayTime);
                        task.setEncryptedDuration(tempEncrypt);
                    } else {
                        diffTime = 0;
                        // Otherwise the task carries the stored total plus this call's time, both
                        // as readTime and through xorInt as the encrypted duration.
                        task.setReadTime(queryTime + savedRecordTime);
                        String tempEncrypt = TaskUploadUtil.xorInt(queryTime + savedRecordTime);
                        task.setEncryptedDuration(tempEncrypt);
                    }

                    enqueueRead(task, uploading);

                    // 有值说明出现跨天，需要依据当前差额记录至前一天时间戳
                    if (diffTime != 0) {
                        Date oldDate = new Date(curTimeStamp - 24 * 3600 * 1000);
                        ReadTask task1 = new ReadTask(oldDate, accountName, safeBookId, account, bookName, diffTime);
                        enqueueRead(task1, uploading);
                    }
                    //如果本次的readtime 大于dayTime，只保留当天的阅读时长
                    if (savedRecordTime > dayTime) {
                        savedRecordTime = dayTime;
                    }
                    // This record holds only this call's time, capped at dayTime rather than the
                    // combined total, and is saved directly even during an upload.
                    ReadTask task1 = new ReadTask(curTime, accountName, safeBookId, account, bookName, savedRecordTime);
                    TaskDatabase.getInstance().saveReadRecord(task1);

                    //裂变相关累计的处理
                    FissionHolder.getInstance().accumulateReadTime();
                } catch (Throwable e) {
                    // Any failure is only logged, so this call's read time is lost.
                    LOG.E("", e.getMessage(), e);
                }
            }

        });
    }


    public void exit() {
        logDebug("Call exit...");

        // Thread shutdown is posted to the app handler; without that handler, exit does nothing.
        if (PluginRely.getIreaderHander() == null) {
            return;
        }
        PluginRely.getIreaderHander().post(new Runnable() {
            @Override
            public void run() {
                if (uploadThread != null) {
                    // quitSafely is available from API 18 and lets messages that are already due
                    // finish; older versions quit at once and drop pending messages.
                    if (Build.VERSION.SDK_INT >= 18) {
                        try {
                            uploadThread.quitSafely();
                        } catch (Throwable e) {
                            logDebug("quitSafely：" + e.toString());
                        }
                    } else {
                        uploadThread.quit();
                    }
                }
            }
        });
    }

    public synchronized void init(Context context) {
        logDebug(" TaskMgr init context：" + context + " init: " + initialized);
        // A null context or a second call returns at once; the method is synchronized, so
        // concurrent callers cannot both pass this check.
        if (context == null || initialized) {
            return;
        }

        try {
            ActivityManager am = (ActivityManager) IreaderApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            String packageName = IreaderApplication.getInstance().getPackageName();
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                if (process.pid == pid) {
                    // Only the process named after the package continues; if the process lookup
                    // throws, init proceeds anyway.
                    if (!process.processName.equals(packageName)) {
                        logDebug("not UI process...");
                        return;
                    }
                }
            }
        } catch (Throwable th) {
            logDebug(" get process info::" + th.toString());
        }
        logDebug("真实的执行了 init...");

        uploadThread = new HandlerThread("TaskMgr_upload", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        if (!CrashRepairConfig.isRepairing) {
            CrashHandler.getInstance().wrapIgnoreThread(uploadThread);
        }
        uploadThread.start();

        uploadHandler = new Handler(uploadThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_UPLOAD) {
                    logDebug("do upload message ...");
                    Bundle data = msg.getData();
                    String accountName = Account.getInstance().getUserName();

                    // The name in the message bundle takes precedence. Message.getData creates an
                    // empty Bundle when none was set; getString then returns null and the upload
                    // is skipped.
                    if (data != null) {
                        accountName = data.getString("accountName");
                    }

                    // If an upload is already in flight, this message skips uploading, but a poll
                    // message still goes on to reschedule.
                    if (!uploading && !TextUtils.isEmpty(accountName)) {
                        uploading = true;
                        uploadReadTime(accountName);
                    }

                    if (msg.arg1 == ARG_POLL) {
                        GoldHelper.getInstance().pushTask(null);
                        long newRemindTime = AppPrivacyConfig.getInstance().getRemindTime();
                        long time = newRemindTime - Util.getServerTimeOrPhoneTime();
                        // The remind fires when the configured remind time is between 0 and 20
                        // minutes (1,200,000 ms) ahead of server or phone time. For example, 10
                        // minutes ahead triggers it, while 25 minutes or any past time does not.
                        if (time > 0 && time < 20 * 60 * 1000) {
                            AppPrivacyConfig.getInstance().triggerRemind();
                        }
                        // Each poll schedules the next, keeping the five-minute cycle going after
                        // the first scheduleUpload at the end of init.
                        scheduleUpload();
                    }
                }
            }
        };
        initialized = true;
        scheduleUpload();
    }

    public void uploadTasks() {
        uploadTasks(Account.getInstance().getUserName());
    }

    public void uploadTasks(String accountName) {
        // This uploading check is only a shortcut; the handler checks the flag again before
        // starting.
        if (uploading || TextUtils.isEmpty(accountName)) {
            logDebug("正在上传或者account是空，没有执行立刻上传");
            return;
        }

        // Before init there is no handler, and the request is dropped.
        if (uploadHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_UPLOAD;
            msg.arg1 = ARG_IMMEDIATE;
            Bundle data = new Bundle();
            data.putString("accountName", accountName);
            msg.setData(data);
            logDebug("发送立刻上传消息");
            uploadHandler.sendMessage(msg);
        }
    }

    private static void logDebug(final String text) {
    }
}
