package chapterwidget;

import com.torbedor.iReader.JNI.ui.JNIAdItem;

import goldtask.GoldTaskInfo;

/** The chapter-end slot of the reading-time gold task (ad id 1030), laid out by the engine with the task it shows. */
public class GoldTaskAdItem extends JNIAdItem {
    static final int AD_ID = 1030;

    private final GoldTaskInfo taskInfo;

    public GoldTaskAdItem(GoldTaskInfo taskInfo) {
        adId = AD_ID;
        this.taskInfo = taskInfo;
    }

    public GoldTaskInfo getTaskInfo() {
        return taskInfo;
    }
}
