/*
 * Runs a chain of gold-reward reading timers for one task key. Each round takes the current
 * GoldTask from GoldHelper, sets the total duration from that task's duration, and ticks until
 * onTimingFinished fires. On finishing, the task is saved and the next task for the same key is
 * fetched. Timing then either continues with that task or ends when GoldHelper returns none.
 * Listener callbacks report the start, progress, each single completion and the all-done state.
 */
package com.torbedor.iReader.task.gold.task;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

/**
 * 描述：阅读计时任务
 */
public class GoldTimingTask extends TimingTask {

    private static String TAG = "Timing_Gold";

    /**
     * Auto-restart is set before binding, and binding loads the first task at once, so an instance
     * from create() already holds that task's duration and progress.
     */
    private GoldTimingTask(String taskId){
        setAutoRestart(true);
        bindTask(taskId);
    }

    public static GoldTimingTask create(String taskId){
        return new GoldTimingTask(taskId);
    }

    /**
     * 绑定计时任务
     * @param taskId Task Id
     */
    private void bindTask(String taskId){
        this.taskKey = taskId;
        loadCurTask();
    }

    @Override
    protected void loadCurTask(){
        curTask = GoldHelper.getInstance().getCurTask(taskKey);
        if(curTask != null){
            // The total duration is the task's duration in multiples of timeUnit; for example, a
            // duration of 3 gives 3 * timeUnit.
            setTotalDuration(timeUnit * curTask.getDuration());
            progress = curTask.getProgress();
        }
    }

    @Override
    protected void onTimingFinished() {
        // 记录预计时间
        SPHelperTemp.getInstance().setLong("gold_timing_pre_time", System.currentTimeMillis());

        if(listener != null) {
            listener.onProgressChange(360);
            listener.onCompleteSingleTiming(String.format(APP.getString(R.string.gold_timing_task_tips), curTask.getGoldNum()), curTask.getGoldNum());
        }
        // Saving comes before the re-fetch, so the following getCurTask call for the same key sees
        // the saved state. A null result is treated as every task being done.
        GoldHelper.getInstance().saveTask(curTask, timingType);
        curTask = GoldHelper.getInstance().getCurTask(taskKey);
        if (curTask == null) {
            // 全部都完成了
            if(listener != null) {
                listener.onCompleteAllTiming();
            }
            LOG.D(TAG, "onCompleteAllTiming-全部完成--");
            finishTiming(false);
        } else {
            // The next task reuses the same ticking loop. Only the total duration is replaced
            // before progress is reported and the next tick is scheduled.
            setTotalDuration(timeUnit * curTask.getDuration());
            // 开始下一次计时
            LOG.D(TAG, "onCompleteTiming-开始下一次进度--");
            reportProgress();
            scheduleNextTick();
        }
    }

    @Override
    public void startTiming() {
        super.startTiming();
        LOG.D(TAG, "GoldTiming start!");
        // A task already held keeps its object and only has its stored progress copied back. With
        // no task, the key is looked up again.
        if (curTask == null) {
            loadCurTask();
        } else {
            progress = curTask.getProgress();
        }
        // If loading still yields no task, listeners get onCompleteAllTiming and no tick is
        // scheduled, so timing never starts.
        if (curTask == null) {
            // 全部都完成了
            if (listener != null) {
                listener.onCompleteAllTiming();
            }
        } else {
            if (null != listener) {
                listener.onStartTiming();
            }
            // 开始计时
            scheduleNextTick();
        }
    }
}
