package chapterwidget;

import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.read.task.ThirtyTaskData;

/** The chapter-end slot of the 30-day reading task (ad id 1031), laid out by the engine with the task's data. */
public class ThirtyTaskAdItem extends JNIAdItem {
    static final int AD_ID = 1031;

    private final ThirtyTaskData taskData;

    public ThirtyTaskAdItem(ThirtyTaskData taskData) {
        adId = AD_ID;
        this.taskData = taskData;
    }

    public ThirtyTaskData getTaskData() {
        return taskData;
    }
}
