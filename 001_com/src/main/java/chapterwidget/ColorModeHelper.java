package chapterwidget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.torbedor.iReader.plugin.MineRely;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

import goldtask.GoldTaskInfo;

/**
 * The reading-time gold task at a chapter's end (ad item 1030): the step to reach next, its
 * reading time and coins; a step taken on with animate fades in when shown.
 */
public class ColorModeHelper {
    private GoldTaskInfo task;
    private boolean animated;
    private boolean nightMode;
    private TextView view;
    private int chapterId;
    private int pageIndex;

    public ColorModeHelper(GoldTaskInfo task) {
        this.task = task;
    }

    public View getView(Activity activity) {
        if (view == null) {
            view = new TextView(activity);
            view.setGravity(Gravity.CENTER);
        }
        refresh();
        return view;
    }

    public GoldTaskInfo getTaskInfo() {
        return task;
    }

    public GoldTaskInfo getCurrentTask() {
        return task;
    }

    /** animate: the step's view fades in when next shown. */
    public void setTaskInfo(GoldTaskInfo task, boolean animate) {
        this.task = task;
        this.animated = animate;
    }

    public void setTask(GoldTaskInfo task, boolean animate) {
        setTaskInfo(task, animate);
        refresh();
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setNightMode(boolean night) {
        nightMode = night;
        refresh();
    }

    /** Where the reader is (chapter, page): the exposure reported when shown. */
    public void update(int chapterId, int pageIndex) {
        this.chapterId = chapterId;
        this.pageIndex = pageIndex;
    }

    public void refresh() {
        if (view == null) {
            return;
        }
        view.setTextColor(nightMode ? Color.LTGRAY : 0xFFB8860B);
        view.setText(task == null ? "" : view.getContext().getString(R.string.chapter_gold_task,
                (int) (task.readTime / 60000), task.goldNum));
    }

    /** The chapter end came into view. */
    public void show() {
        refresh();
        if (view != null && animated) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(300);
            view.startAnimation(fade);
            animated = false;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("chapter", chapterId);
            event.put("page", pageIndex);
            event.put("task_id", task == null ? "" : task.taskId);
            MineRely.sensorsTrack("chapter_gold_task_show", event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        view = null;
    }
}
