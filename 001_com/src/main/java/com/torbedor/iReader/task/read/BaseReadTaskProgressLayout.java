/*
 * Base for the reading countdown widget: it defines the skin and task-type codes, the shared
 * pop-side and double-task flags and the analytics events, and leaves pop display, progress and
 * styling to subclasses. Task-type differences go through an ITaskTypeHelper chosen from
 * mTaskType. Every constructor calls the abstract init, so a subclass's init runs before that
 * subclass's own field initializers have been applied.
 */
package com.torbedor.iReader.task.read;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * 调度倒计时的总入口，所有差异化的数据都通过helper 来进行设置，对外，上述调用层的层面进行统一处理
 */
public abstract class BaseReadTaskProgressLayout extends FrameLayout {

    /**
     * 任务皮肤样式
     */
    public static final int STYLE_TYPE_COMMON = 1;

    public static final int STYLE_TYPE_NIGHT = 2;

    public static final int STYLE_TYPE_CARTOON = 3;

    public static final int STYLE_TYPE_LISTEN = 4;

    public static final int STYLE_TYPE_WELFARE_DOUBLE = 5;

    /**
     * 任务类型
     */
    public static final int TASK_TYPE_READ = 0;

    public static final int TASK_TYPE_LISTEN = 1;

    public static final int TASK_TYPE_SHORTPLAY = 2;


    protected LinearLayout mLlPop;
    protected TextView mTvTips;
    protected TextView mTvTips1;
    protected TextView mTv1Top;
    protected ImageView mIvPop;
    protected FrameLayout frameLayout;

    protected int mCoinNum = -1;
    protected int mMaxProgress = 10000;
    /**
     * Sent as the content value by both right-corner events.
     */
    public static final String CONTENT_TYPE_RED = "红包";

    /**
     * isShowDoubleTasking and hasShowDoubleTask are independent public flags, set through
     * setShowingDoubleTaskStatus and setHasShowDoubleTask or directly; nothing here keeps them
     * consistent with each other.
     */
    public boolean isShowDoubleTasking = false;
    public boolean hasShowDoubleTask = false;
    /**
     * Defaults to the right side; setCurUseShowRightPop updates it and needShowRightPop reads it.
     */
    public boolean curUseShowRightPop = true;
    public boolean latestNeedShowRightPop = true;
    /**
     * Public, so writing it directly does not rebuild the helper; only setTaskType changes the
     * type and recreates the helper together.
     */
    public int mTaskType = TASK_TYPE_READ;
    protected ITaskTypeHelper mHelper;

    protected int mCanAwardCoins;

    public BaseReadTaskProgressLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BaseReadTaskProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseReadTaskProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public abstract void init(Context context);

    /**
     * Does nothing here; subclasses may override it.
     */
    public void actionPopTransfer(long time, int isRaws) {
    }

    /**
     * Maps the task type to its helper, for example TASK_TYPE_LISTEN (1) gives ListenTaskHelper;
     * any value other than 0, 1 or 2 falls back to ReadTaskHelper, the same as TASK_TYPE_READ.
     */
    protected void createHelper() {
        if (mTaskType == TASK_TYPE_READ) {
            mHelper = new ReadTaskHelper();
        } else if (mTaskType == TASK_TYPE_LISTEN) {
            mHelper = new ListenTaskHelper();
        } else if (mTaskType == TASK_TYPE_SHORTPLAY) {
            mHelper = new ShortPlayTaskHelper();
        } else {
            mHelper = new ReadTaskHelper();
        }
    }

    /**
     * Creates the helper lazily on first use, so subclasses can call it without setTaskType having
     * run; in that case it is built for the current mTaskType.
     */
    protected ITaskTypeHelper getHelper() {
        if (mHelper == null) {
            createHelper();
        }
        return mHelper;
    }


    public abstract void startAwardAnim(final int propIndex, long taskNum, int awardCoins, String cardType);

    public abstract void hidePop();

    public abstract void hidePopText();

    public abstract void showPopText();

    /**
     * Reports click_read_content with a fixed position and the red-packet content; any exception
     * from building or sending is logged and swallowed so the caller's click handling continues.
     */
    public void clickRightCorner() {
        try {
            JSONObject json = new JSONObject();
            json.put("position", "阅读器右上角触点点击");
            json.put("content", CONTENT_TYPE_RED);
            AdEventReporter.reportEvent("click_read_content", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Same payload shape as clickRightCorner but sent under get_read_content, the event name
     * exposePopEvent also uses.
     */
    public void exposeRightCorner() {
        try {
            JSONObject json = new JSONObject();
            json.put("position", "阅读器右上角触点曝光");
            json.put("content", CONTENT_TYPE_RED);
            AdEventReporter.reportEvent("get_read_content", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Reports a pop exposure with the caller's content and count text under position pop; failures
     * are only logged.
     */
    protected void exposePopEvent(String content, String contentNumber) {
        try {
            JSONObject json = new JSONObject();
            json.put("position", "pop");
            json.put("content", content);
            json.put("content_number", contentNumber);
            AdEventReporter.reportEvent("get_read_content", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public abstract void showPop(int coin);

    public abstract void setProgress(int taskNum);

    public abstract void setTipsText(String tipContent);

    public abstract void setTipsText(String tipContent, int flag, boolean isFirst, long showTime, int type);

    public abstract void setStyleType(int styleType);

    public abstract void setOnProgressChangeListener(OnProgressChangeListener onProgressChangeListener);

    public boolean needShowRightPop() {
        return curUseShowRightPop;
    }

    /**
     * Logs each change; setPopOnLeft in the floating view passes the negation of its onLeft flag
     * here.
     */
    public void setCurUseShowRightPop(boolean mNeedShowRightPop) {
        LOG.E("task_progress_layout", "BaseReadTaskProgressLayout # setNeedShowRightPop 当前浮窗在屏幕的右侧 ？ " + mNeedShowRightPop);
        this.curUseShowRightPop = mNeedShowRightPop;
    }

    public boolean isShowDoubleTasking() {
        return isShowDoubleTasking;
    }

    public boolean hasShowedDoubleTask() {
        return hasShowDoubleTask;
    }

    public void setHasShowDoubleTask(boolean hasShowDoubleTask) {
        this.hasShowDoubleTask = hasShowDoubleTask;
    }

    public void setShowingDoubleTaskStatus(boolean isShowDoubleTasking) {
        this.isShowDoubleTasking = isShowDoubleTasking;
    }

    /**
     * 任务的类型
     */
    public void setTaskType(int readTaskType) {
        // Rebuilds the helper on every call, even when the type is unchanged, replacing the
        // previous helper instance.
        this.mTaskType = readTaskType;
        createHelper();
    }


}
