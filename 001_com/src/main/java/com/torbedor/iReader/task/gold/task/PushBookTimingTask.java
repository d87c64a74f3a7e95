/*
 * Runs one timer for a push-book reward whose id, duration and gold amount come from setTaskParams
 * rather than from storage. startTiming builds a GoldTask from those values and ticks until
 * finished. It then reports one single completion followed by all-done, and forgets the task.
 * Progress is scaled to a 0..MAX_PROGRESS range for listeners and mirrored into the task object.
 */
package com.torbedor.iReader.task.gold.task;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

public class PushBookTimingTask extends TimingTask {

    private static final String TAG = "Timing_PushBook";
    public static final int MAX_PROGRESS = 500;
    private static final String PUSH_BOOK_TASK_KEY = "local_push_book_timing";

    public PushBookTimingTask(){
        taskKey = PUSH_BOOK_TASK_KEY;
    }

    private String taskId;
    private int taskDuration;
    private int goldNum;

    /**
     * Only the fixed push-book key gets its own notification id; any other key falls back to the
     * base class.
     */
    @Override
    protected int getNotificationId(String taskKey){
        if(PUSH_BOOK_TASK_KEY.equals(taskKey)){
            return 920034;
        }
        return super.getNotificationId(taskKey);
    }

    @Override
    protected void loadCurTask() {
        // All three parameters must be valid: a non-empty id, a positive duration and a positive
        // gold count. Otherwise curTask is left untouched, and startTiming schedules nothing when
        // it is null.
        if(!TextUtils.isEmpty(taskId) && taskDuration > 0 && goldNum > 0){
            curTask = new GoldTask();
            curTask.setGoldNum(goldNum);
            curTask.setDuration(taskDuration);
            curTask.setTaskId(taskId);
            progress = 0;
            // The duration is multiplied by 60 on top of timeUnit, so a duration of 2 gives 120 *
            // timeUnit.
            setTotalDuration(60 * timeUnit * curTask.getDuration());
            LOG.D(TAG,"taskId--" + taskId + " taskDuration--" + taskDuration + " taskGoldNum--" + goldNum);
        }else{
            LOG.D(TAG,"参数异常，Task未获取到，不执行计时：");
        }
    }

    @Override
    protected void onTimingFinished() {
        // 通知完成
        if(null != listener){
            listener.onCompleteSingleTiming(String.format(APP.getString(R.string.gold_timing_task_tips), curTask.getGoldNum()), curTask.getGoldNum());
            listener.onCompleteAllTiming();
        }
        // Clearing curTask and taskId means the next run needs a fresh setTaskParams call; the old
        // duration and gold count stay set but cannot pass the empty-id check alone.
        curTask = null;
        taskId = null;
    }

    @Override
    public void startTiming() {
        super.startTiming();
        LOG.D(TAG,"PushBookTiming start!");
        if (curTask == null) {
            loadCurTask();
        } else {
            progress = curTask.getProgress();
        }
        if(curTask != null){
            if(null != listener){
                listener.onStartTiming();
            }
            // 开始计时
            scheduleNextTick();
        }
    }

    @Override
    protected void reportProgress(){
        if(listener != null){
            // Integer math scales progress against maxProgress, and remainders are dropped. With
            // progress 30 of 60 the listener gets 500 * 30 / 60 = 250, and with 1 of 3 it gets
            // 166.
            listener.onProgressChange(MAX_PROGRESS * progress / maxProgress);
        }
        if(curTask != null){
            curTask.setProgress(progress);
        }
    }

    public void setTaskParams(String taskId, int taskDuration, int goldNum) {
        this.taskId = taskId;
        this.taskDuration = taskDuration;
        this.goldNum = goldNum;
    }
    
}
