package chapterwidget;

import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.task.gold2.bean.RedEnvelopesTask;

/** The chapter-end slot of the red envelope task (ad id 1016), laid out by the engine with its task and place in the chapter. */
public class RedEnvelopeAdItem extends JNIAdItem {
    static final int AD_ID = 1016;

    private final RedEnvelopesTask task;
    private final int position;

    public RedEnvelopeAdItem(RedEnvelopesTask task, int position) {
        adId = AD_ID;
        this.task = task;
        this.position = position;
    }

    public RedEnvelopesTask getTask() {
        return task;
    }

    public int getPosition() {
        return position;
    }
}
