/*
 * Holds one scheduled task's timing, version and data, decides whether it is due, persists its
 * state through TaskStore and reports due tasks to TaskReporter. In save mode the current data is
 * stored at once. In fetch mode data is treated as a URL, and the downloaded body replaces it
 * before saving. run executes only when a lock has been set, and holds that lock for the whole
 * execute call.
 */
package com.torbedor.iReader.Platform.msg.channel;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class ScheduledTask implements Runnable
{
    protected long lastTime;
    protected long interval;
    protected boolean enabled;
    protected String version;
    protected String data;
    protected int mode;
    protected int taskId;
    private ReentrantLock lock;

    /**
     * These values come from the server's route field. Any other value makes execute do nothing.
     */
    private static final int MODE_SAVE = 0;
    private static final int MODE_FETCH = 1;

    public ScheduledTask(int task)
    {
        taskId = task;
    }

    /**
     * Response event 5 carries the downloaded string. The task switches itself to save mode so
     * that the stored state holds the content rather than the URL.
     */
    private void fetchRemoteState()
    {
        if (StringUtil.isBlank(data)){
            return;
        }
        String remote = data;
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener()
        {
            @Override
            public void onHttpEvent(AbsHttpChannel channel, int id, Object data)
            {
                if (id == 5 && data != null){
                    String body = (String)data;
                    ScheduledTask.this.data = body;
                    mode = MODE_SAVE;
                    boolean ok = isDue();
                    saveState();
                    if (ok){
                        TaskReporter.getInstance().report(taskId, (int)interval, version, TaskStore.getInstance().getStoredData(String.valueOf(taskId)), ScheduledTask.this.data);
                    }
                }
            }
        });
        channel.getUrlString(remote);
    }

    public void execute()
    {
        // Due-ness has to be checked before saveState, because saveState resets lastTime to now
        // and would make isDue false.
        boolean ok = isDue();
        if (mode == MODE_SAVE){
            saveState();
            if (ok){
                TaskReporter.getInstance().report(taskId, (int)interval, version, TaskStore.getInstance().getStoredData(String.valueOf(taskId)), data);
            }
        }else if (mode == MODE_FETCH){
            fetchRemoteState();
        }
    }

    public int getTaskId()
    {
        return taskId;
    }

    public ReentrantLock getLock()
    {
        return lock;
    }

    public void setParams(long start, long period, boolean when, String version, String data, int route)
    {
        this.lastTime = start;
        this.interval = period;
        this.enabled = when;
        this.version = version;
        this.data = data;
        this.mode = route;
    }

    protected boolean isDue()
    {
        long delta = System.currentTimeMillis() - lastTime;
        // interval is in seconds. With interval 30 and lastTime 31 s ago the task is due only if
        // enabled is true.
        return delta > interval * 1000L && enabled;
    }

    protected String buildJson()
    {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("task", taskId);
            json.put("interval", interval);
            json.put("version", version);
            json.put("preTime", lastTime);
            json.put("flag", enabled ? "Y" : "N");
            json.put("data", data);
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void saveState()
    {
        // Saving also marks this moment as the last run, which restarts the interval.
        lastTime = System.currentTimeMillis();
        String json = buildJson();
        TaskStore.getInstance().writeState(String.valueOf(taskId), json);
    }

    public void setLock(ReentrantLock newLock)
    {
        lock = newLock;
    }

    @Override
    public void run()
    {
        // Without a lock the task silently does nothing. While execute holds the lock,
        // ChannelLockPool.submitIfIdle does not submit this task id again.
        if (lock != null){
            lock.lock();
            execute();
            lock.unlock();
        }
    }
}
