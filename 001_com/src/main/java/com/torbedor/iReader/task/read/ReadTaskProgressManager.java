package com.torbedor.iReader.task.read;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.task.ConfigItem;
import com.torbedor.iReader.read.task.ReadGoldTask;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.task.openRedEnve.OpenRedEnveUiCallback;
import com.torbedor.iReader.task.ReadTimer;

/**
 * Drives the reading task's float on the reading page: the ring fills with the time read towards the
 * next step of the task (the gold task of the task type's key), and reaching a step shows its coins.
 */
public class ReadTaskProgressManager {
    private static final long TICK_MS = 1000;

    private final ReadTaskOpenRedEnveProgressLayout layout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ReadTimer readTimer;
    private String taskKey = "reading_task";
    private ConfigItem curTaskItem;
    private OpenRedEnveUiCallback openRedEnveUi;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (running) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    /** bookPath names the book read (the float follows the day's reading of all books). */
    public ReadTaskProgressManager(Context context, String bookPath) {
        layout = new ReadTaskOpenRedEnveProgressLayout(context);
        layout.setTaskType(BaseReadTaskProgressLayout.TASK_TYPE_READ);
    }

    public void setReadTaskReadDuration(ReadTimer readTimer) {
        this.readTimer = readTimer;
    }

    /** The key of the gold task the float follows ("reading_task"). */
    public void setTaskType(String taskKey) {
        this.taskKey = taskKey;
    }

    public void setCircleOnClickListener(View.OnClickListener listener) {
        layout.setOnClickListener(listener);
    }

    /** Told when a step is reached while the float may open a red envelope. */
    public void setIOpenRedEnveUI(OpenRedEnveUiCallback callback) {
        openRedEnveUi = callback;
    }

    public View getReadTaskProgressLayout() {
        return layout;
    }

    /** Takes the task's first step not reached yet from the tasks the server gave. */
    public void getTaskByOpenBookConfig() {
        ReadGoldTask task = ReadTaskManager.getInstance().getGoldTask(taskKey);
        curTaskItem = null;
        if (task != null && task.getConfigs() != null) {
            for (ConfigItem item : task.getConfigs()) {
                if (item.getStatus() == ConfigItem.TASK_STATUS_INIT) {
                    curTaskItem = item;
                    break;
                }
            }
        }
        updateProgress();
    }

    /** Fetches the tasks again and follows the step they leave. */
    public void getGoldStatus() {
        ReadTaskManager.getInstance().refreshTasks(true, new Runnable() {
            @Override
            public void run() {
                getTaskByOpenBookConfig();
            }
        });
    }

    public ConfigItem getCurTaskItem() {
        return curTaskItem;
    }

    /** Whether the step gives more coins now (its multiple's time window). */
    public boolean isInMultipleStatus() {
        return curTaskItem != null && curTaskItem.inMultipleStatusTime();
    }

    public void showPopText() {
        layout.setTipsText(layout.getHelper().getDoubleRewardPopText());
        layout.showPopText();
    }

    public void showPop() {
        if (curTaskItem != null) {
            layout.showPop(curTaskItem.getCoin());
        }
    }

    public void hidePop() {
        layout.hidePop();
    }

    public void updateTheme(String theme) {
        layout.setStyleType(PluginRely.getEnableNight() ? BaseReadTaskProgressLayout.STYLE_TYPE_NIGHT
                : BaseReadTaskProgressLayout.STYLE_TYPE_COMMON);
    }

    public void startReadTask() {
        if (!running) {
            running = true;
            handler.post(tick);
        }
    }

    public void pauseReadTask() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void release() {
        pauseReadTask();
        openRedEnveUi = null;
    }

    /** Opens the gold (welfare) page; isRightCorner tells the entry was the page's top-right corner. */
    public void jumpGoldH5(Activity activity, boolean isRightCorner) {
        if (isRightCorner) {
            layout.clickRightCorner();
        }
        PluginOpener.open(activity, URL.URL_WELFARE_DEFAULT, null, -1, true);
    }

    private void updateProgress() {
        ConfigItem item = curTaskItem;
        if (item == null || readTimer == null || item.getTime() <= 0) {
            return;
        }
        long goal = item.getTime() * 1000L;
        long read = readTimer.getReadDuration();
        layout.setProgress((int) (Math.min(read, goal) * 10000 / goal));
        if (read >= goal) {
            item.setStatus(ConfigItem.TASK_STATUS_UNRECEIVED);
            layout.showPop(item.getCoin());
            if (openRedEnveUi != null && layout.canOpenRedEnve()) {
                openRedEnveUi.onOpenRedEnve(1f, 0);
            }
            getTaskByOpenBookConfig();
        }
    }
}
