/*
 * Holds the state of a chapter-end coin task made of rounds of reward sub-tasks, and derives what
 * to show from it. refreshTaskState picks which round's list becomes curTaskList and groupNum,
 * based on the latest reward time and intervalDuration, and may clear taskId so that isValid then
 * fails. The query methods read curTaskList, so it must be set before any of them runs. Whether a
 * round's animation has played is kept in hasDoAnim and mirrored per group in ReadTaskManager,
 * which keeps canShowPopup false for a group already animated.
 */
package com.torbedor.iReader.read.task;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class ChapterEndCoinTask {


    private final String tag = "coin_chapter_end_data";
    public String eventId;
    public String watchVideoTitle;
    public String noWatchVideoTitle;
    public String taskId;
    public int    style;
    /**
     * True once the popup animation has run for the current group; refreshTaskState reloads it
     * from ReadTaskManager when the group changes.
     */
    private boolean hasDoAnim;
    public int    groupNum;
    /**
     * The value 2 means the whole task is done; see isDoneStatus.
     */
    public int    doneStatus;

    /**
     * True when every item in curTaskList has rewardStatus 2. An empty list also gives true.
     */
    public boolean isAllSubTasksDone() {
        for (TaskItem item : curTaskList) {
            if (!item.isRewarded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the chapter-end prompt. It is empty when the task is done, a minute count when every
     * item in the round is rewarded, and otherwise one of the two configured titles. next is the
     * first unrewarded item in list order, and hasWatchAd turns true as soon as any item needs no
     * video.
     */
    public String getDisplayText() {
        if (isDoneStatus()) {
            return "";
        }

        boolean hasWatchAd = false;
        boolean hasRewared = false;
        TaskItem next = null;
        for (TaskItem item : curTaskList) {
            if (!hasWatchAd) {
                if (!item.isNeedWatchVideo()) {
                    hasWatchAd = true;
                }
            }
            if (item.isRewarded()) {
                hasRewared = true;
            } else {
                if (next == null) {
                    next = item;
                }
            }
        }
        if (next == null) {
            // 全部已领取：返回间隔时长的分钟数（向上取整）
            long intervalDuration = this.intervalDuration;
            // intervalDuration is in seconds, since refreshTaskState compares it times 1000 with
            // millisecond times. It is rounded up to whole minutes: 90 gives 1, plus 1 for the
            // remainder, so the result is "2"; 120 also gives "2".
            if (intervalDuration > 0) {
                int i = (int) (intervalDuration / 60);
                if (intervalDuration % 60 != 0) {
                    i = i + 1;
                }
                return i + "";
            } else {
                return "继续阅读开启新一轮红包";
            }

        } else {
            // After the first reward, the title follows whether the next unclaimed item needs a
            // video. Before any reward, noWatchVideoTitle is used if any item in the round needs
            // no video.
            if (hasRewared) {
                if (next.isNeedWatchVideo()) {
                    return watchVideoTitle;
                } else {
                    return noWatchVideoTitle;
                }
            } else {
                if (hasWatchAd) {
                    return noWatchVideoTitle;
                } else {
                    return watchVideoTitle;
                }
            }
        }
    }

    public boolean isDoneStatus() {
        return doneStatus == 2;
    }

    public static class TaskItem implements Comparable<TaskItem> {
        public int goldNum;
        public int needWatchVideo;//0不需要看视频，1需要
        public int rewardStatus;//1未完成，2已完成
        public long rewardTime;
        public int showIndex;
        public String subId;


        @Override
        public int compareTo(TaskItem o) {
            // Orders items by ascending showIndex.
            return showIndex - o.showIndex;
        }

        public boolean isNeedWatchVideo() {
            return needWatchVideo == 1;
        }

        public boolean isRewarded() {
            return rewardStatus == 2;
        }

        @Override
        public String toString() {
            return "TaskItem{" +
                    "goldNum=" + goldNum +
                    ", needWatchVideo=" + needWatchVideo +
                    ", rewardStatus=" + rewardStatus +
                    ", rewardTime=" + rewardTime +
                    ", showIndex=" + showIndex +
                    ", subID='" + subId + '\'' +
                    '}';
        }
    }

    /**
     * The list every query method reads; refreshTaskState sets it from wheelTask.
     */
    public ArrayList<TaskItem> curTaskList;
    //间隔时长
    public long intervalDuration;

    //当前显示轮次
    public WheelTask  wheelTask;

    /**
     * One round of sub-tasks. next links to the following round, forming a chain that
     * refreshTaskState advances one step at a time.
     */
    public static class WheelTask {
        public int wheelNum;
        public ArrayList<TaskItem> curTaskList;
        public WheelTask next;
        public long latestRewardTime;

        @Override
        public String toString() {
            return "WheelTask{" +
                    "wheelNum=" + wheelNum +
                    ", curTaskList=" + curTaskList +
                    ", next=" + next +
                    ", curWheelLatestRewardTime=" + latestRewardTime +
                    '}';
        }
    }

    public boolean hasFinishedSubTask() {
        for (TaskItem item : curTaskList) {
            if (item.isRewarded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike hasFinishedSubTask, this counts only rewarded items that also needed a video.
     */
    public boolean hasRewardedSubTask() {
        for (TaskItem item : curTaskList) {
            if (item.isRewarded() && item.isNeedWatchVideo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Valid only with a non-empty taskId and exactly four sub-tasks. refreshTaskState sets taskId
     * to null so that this fails once the task should stop showing.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(taskId)) {
            LOG.APM_D(tag, "taskId is empty");
            return false;
        }
        if (Util.isEmpty(curTaskList) || curTaskList.size() != 4) {
            LOG.APM_D(tag, "没有有效的子任务");
            return false;
        }

        return true;
    }

    /**
     * Applies to style 1 only, and only before the group's animation has played and before any
     * item is rewarded.
     */
    public boolean canShowPopup() {
        return style == 1 && !hasDoAnim && !hasFinishedSubTask();
    }

    /**
     * Also records the group in ReadTaskManager, so refreshTaskState can read the flag back by
     * groupNum.
     */
    public void markAnimated() {
        hasDoAnim = true;
        ReadTaskManager.getInstance().markGroupAnimShown(groupNum);
    }

    /**
     * Chooses which round to display. If no item in wheelTask is rewarded, that round is kept.
     * Otherwise the round is kept while less than intervalDuration seconds have passed since the
     * latest rewardTime, and once the interval is over it moves to wheelTask.next. With
     * removeIfDone, a done task, or an elapsed interval with no next round, clears taskId and
     * wheelTask.
     */
    public void refreshTaskState(boolean removeIfDone) {
        if (wheelTask == null) {
            return;
        }
        long latestRewardTime = 0;
        int finishCount = 0;
        for (TaskItem taskItem : wheelTask.curTaskList) {
            if (taskItem.isRewarded()) {
                // Only the most recent reward among the rewarded items decides the interval check
                // below.
                latestRewardTime = Math.max(taskItem.rewardTime, latestRewardTime);
                finishCount++;
            }
        }
        LOG.D(tag, "返回轮数信息是：" + wheelTask.wheelNum + "--下一个轮数是："+ (wheelTask.next == null?"没有下一轮信息" : wheelTask.next.wheelNum));
        //当前轮没有已完成的任务
        if (finishCount == 0) {
             curTaskList = wheelTask.curTaskList;
            groupNum = wheelTask.wheelNum;
            if (!hasDoAnim) {
                hasDoAnim = ReadTaskManager.getInstance().isGroupAnimShown(groupNum);
            }
        } else {
            // Example: intervalDuration 300 gives a 300000 ms window. A reward 200000 ms ago keeps
            // the current round, while one 400000 ms ago moves on.
            if (PluginRely.getServerTimeOrPhoneTime() - latestRewardTime < intervalDuration * 1000) {
                //时间间隔不满足，显示当前轮
                curTaskList = wheelTask.curTaskList;
                // If the round number changed, the old group's flag no longer applies, so it is
                // reloaded for the new group.
                boolean groupChanged = groupNum != wheelTask.wheelNum;
                groupNum = wheelTask.wheelNum;
                if (groupChanged || !hasDoAnim) {
                    hasDoAnim = ReadTaskManager.getInstance().isGroupAnimShown(groupNum);
                }
                LOG.E(tag, "不满足时间间隔，显示当前轮");

                if (isDoneStatus() && removeIfDone) {
                    LOG.I(tag, "所有任务都完成了，切章不显示");
                    // Clearing taskId makes isValid return false; curTaskList and groupNum keep
                    // their last values.
                    taskId = null;
                    wheelTask = null;
                }
            } else {
                //时间间隔满足，显示下一轮
                if (isDoneStatus() && removeIfDone) {
                    LOG.I(tag, "满足时间间隔，全部任务完成了，切章不显示：" + toString());
                    taskId = null;
                    wheelTask = null;
                } else if (wheelTask.next != null) {
                    //下一轮存在
                    wheelTask = wheelTask.next;
                    curTaskList = wheelTask.curTaskList;
                    groupNum = wheelTask.wheelNum;
                    hasDoAnim = ReadTaskManager.getInstance().isGroupAnimShown(groupNum);
                    LOG.E(tag, "满足时间间隔，显示下一轮");
                } else {
                    //下一轮不存在
                    if (removeIfDone) {
                        LOG.I(tag, "满足时间间隔，没有下一轮任务，切章不显示："+toString());
                        taskId = null;
                        wheelTask = null;
                    } else {
                        //没有下一轮了，显示当前轮
                        LOG.I(tag, "满足时间间隔，没有下一轮任务,显示当前轮");
                        curTaskList = wheelTask.curTaskList;
                        groupNum = wheelTask.wheelNum;
                        // Set to false here without consulting ReadTaskManager.
                        hasDoAnim = false;
                    }
                }
            }
        }

        // Logged in debug builds only.
        if (PluginRely.isDebuggable()) {
            LOG.E(tag, "修正当前显示数据，当前轮数是："+groupNum + "--是否子任务有已完成的："+ hasFinishedSubTask());
        }
    }

    @Override
    public String toString() {
        return "ChapterEndCoinTask{" +
                "TAG='" + tag + '\'' +
                ", eventId='" + eventId + '\'' +
                ", watchVideoTitle='" + watchVideoTitle + '\'' +
                ", noWatchVideoTitle='" + noWatchVideoTitle + '\'' +
                ", taskId='" + taskId + '\'' +
                ", style=" + style +
                ", hasDoAnim=" + hasDoAnim +
                ", groupNum=" + groupNum +
                ", curTaskList=" + curTaskList +
                ", intervalDuration=" + intervalDuration +
                ", wheelTask=" + wheelTask +
                ", doneStatus=" + doneStatus +
                '}';
    }
}
