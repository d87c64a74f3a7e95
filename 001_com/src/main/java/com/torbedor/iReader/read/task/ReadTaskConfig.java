/*
 * fastjson model of one reading-task configuration: identity, timing values, display text and a
 * round of sub-tasks. TaskGroup reads its sub-task statuses to decide what can be claimed.
 * getCashType takes the isCash kind of the first finished sub-task, and getRewardIds joins the ids
 * of finished sub-tasks of that kind. resetSubTasks returns finished sub-tasks of a chosen kind to
 * unfinished.
 */
package com.torbedor.iReader.read.task;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ReadTaskConfig {

    @JSONField(name = "incrId")
    public int incrId;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "timeIntervalMil")
    public long timeIntervalMillis;
    @JSONField(name = "validTimeMil")
    public long validTimeMillis;


    @JSONField(name = "config")
    public TaskDesc config;

    /**
     * Skipped on serialization only; parsing can still fill it.
     */
    @JSONField(serialize = false)
    public TaskGroup taskGroup;

    public static class TaskDesc {
        //标题描述
        @JSONField(name = "name")
        public String name;
        //类型
        @JSONField(name = "type")
        public int type;
        //描述1
        @JSONField(name = "desc1")
        public String desc;
        //描述2
        @JSONField(name = "desc2")
        public String subDesc;
        @JSONField(name = "btnDesc")
        public String buttonText;
        //类型对应的icon
        @JSONField(name = "icon")
        public String iconUrl;

    }

    public static class TaskGroup {
        @JSONField(name = "incrId")
        public int incrId;
        //轮次
        @JSONField(name = "type")
        public int type;
        //轮次中的子任务
        @JSONField(name = "config")
        public List<SubTask> subTasks;
        //阅读时长配置项
        @JSONField(name = "timingList")
        public List<Long> timings;

        /**
         * True when any sub-task has status 2; a null list gives false.
         */
        public boolean hasFinishedSubTask() {
            if (subTasks != null) {
                for (SubTask subTask : subTasks) {
                    if (subTask.isFinished()) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * 获取当前轮次中可领取的id
         */
        public String getRewardIds() {
            // Example: ids 5 and 6 finished with isCash 1 and id 7 finished with isCash 0 give
            // cashType 1 and the result "5,6". With no finished sub-task the result is an empty
            // string.
            StringBuilder builder = new StringBuilder();
            int cashType = getCashType();
            if (subTasks != null) {
                for (SubTask subTask : subTasks) {
                    if (subTask.isFinished() && cashType == subTask.isCash) {
                        builder.append(subTask.id).append(",");
                    }
                }
            }
            if (builder.length() > 0) {
                //30,31,
                builder.deleteCharAt(builder.length() - 1);
                //"5,6"
            }
            return builder.toString();
        }

        /**
         * Returns the isCash of the first finished sub-task in list order, which getRewardIds then
         * matches against. It returns 0 when none is finished or the list is null.
         */
        public int getCashType() {
            int cashType = 0;
            if (subTasks != null) {
                for (SubTask subTask : subTasks) {
                    if (subTask.isFinished()) {
                        cashType = subTask.isCash;
                        break;
                    }
                }
            }
            return cashType;
        }

        /**
         * Only status 2 entries whose isCash matches the flag (true means 1) go back to status 1;
         * claimed or unfinished entries are left as they are.
         */
        public void resetSubTasks(boolean isCash) {
            if (subTasks != null) {
                for (SubTask subTask : subTasks) {
                    //重置已经领取的
                    if (subTask.isFinished() && isCash == (subTask.isCash==1)) {
                        subTask.reset();
                    }
                }
            }
        }

    }

    //轮次中的子任务
    public static class SubTask {
        //子任务ID
        @JSONField(name = "id")
        public int id;
        //状态(1:未完成，2：已完成未领取，3：已领取)
        @JSONField(name = "status")
        public int status;
        //是否可以提现(0：不可提现，1：可提现)
        @JSONField(name = "isCash")
        public int isCash;


        /**
         * Only status 2 counts as finished; status 3 does not.
         */
        public boolean isFinished() {
            return status == 2;
        }

        public void reset() {
            status = 1;
        }
    }

}
