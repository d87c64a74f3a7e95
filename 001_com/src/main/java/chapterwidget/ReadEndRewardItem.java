package chapterwidget;

import com.torbedor.iReader.JNI.ui.JNIAdItem;

/** The chapter-end slot of the chapter-end coin task (ad id 1032); the reader takes the task from ReadTaskManager. */
public class ReadEndRewardItem extends JNIAdItem {
    static final int AD_ID = 1032;

    public ReadEndRewardItem() {
        adId = AD_ID;
    }
}
