/*
 * A process-wide singleton that relays floating-button events to one configured implementation and
 * to registered FloatingLayout views. The implementation comes from a Builder: create() builds it
 * and setConfigBuilder installs the builder. It then receives the night-mode, progress, page,
 * status, visibility and filter-fragment calls, and each relay does nothing while the builder or
 * the implementation is missing. A shared FloatBookInfo is created lazily and updated by
 * onResumeFromFragment, onStatusChange and updateContinueFloatInfoWhenExitRead. It is pushed to
 * the registered views, which are held through weak references and must be registered and
 * unregistered on the main thread.
 */
package com.torbedor.iReader.read.TtsNew.floatView;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.coldread.ColdReadSwitch;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import listen.ListenStateChecker;

/**
 * 统一向外界提供的浮窗按钮类
 *
 */
public class FloatWindowHelper {
    /**
     * Set by setConfigBuilder. Until it is set, and until create() has run on it, every relay to
     * the floating implementation does nothing.
     */
    private Builder builder;
    /* 当前View的状态变量 */
    private FloatBookInfo curBookInfo;

    private static FloatWindowHelper mInstance;
    /**
     * Weak references, so registering a view does not by itself keep it alive. Cleared references
     * are skipped during broadcasts and removed in unRegisterFloatingView.
     */
    private ArrayList<WeakReference<FloatingLayout>> mFloatingCallBackList;
    /**
     * 本次启动，是否做过继续播放操作
     */
    private volatile boolean hasContinueAction;

    private FloatWindowHelper() {
    }

    /**
     * Double-checked lazy creation under the class lock.
     */
    public static FloatWindowHelper getInstance() {
        if (mInstance == null) {
            synchronized (FloatWindowHelper.class) {
                if (mInstance == null) {
                    mInstance = new FloatWindowHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Every method that writes into curBookInfo calls this first, because clearCurFloatBookInfo
     * can leave the field null.
     */
    private void initBookInf() {
        if (curBookInfo == null) {
            curBookInfo = new FloatBookInfo();
        }
    }

    /**
     * True only when the calling thread's looper is the main looper; a thread without a looper
     * gets null and therefore false.
     */
    private static boolean isInMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public void setConfigBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * The flag is not used here and is only passed to the implementation's windowConfigChange.
     */
    public void afterSetNavigationAndStatusBarHeight(boolean isInTheActivity) {
        if (builder != null) {
            IFloatingCallBack mFloatingImp = builder.mFloatingImp;
            if (mFloatingImp != null) {
                mFloatingImp.windowConfigChange(isInTheActivity);
            }
        }
    }

    /**
     * 切换NightMode时，通知浮窗更新
     */
    public void onNightChange() {
        if (builder != null) {
            IFloatingCallBack mFloatingImp = builder.mFloatingImp;
            if (mFloatingImp != null) {
                mFloatingImp.onNightChange();
            }
        }
    }

    /**
     * 主要为可听提供进度的展示
     *
     * @param progress 播放进度
     */
    public void onProgressChange(float progress) {
        if (builder != null) {
            IFloatingCallBack mFloatingImp = builder.mFloatingImp;
            if (mFloatingImp != null) {
                mFloatingImp.onProgressChange(progress);
            }
        }
        // Unlike most relays, progress is also sent to each registered view whose reference is
        // still live.
        if (mFloatingCallBackList != null && mFloatingCallBackList.size() > 0) {
            for (WeakReference<FloatingLayout> floatingLayoutWeakReference : mFloatingCallBackList) {
                if (floatingLayoutWeakReference != null && floatingLayoutWeakReference.get() != null) {
                    floatingLayoutWeakReference.get().onProgressChange(progress);
                }
            }
        }
    }

    /**
     * 记录当前所在页面，并通知浮窗
     *
     * @param classPath page对应类名
     */
    public void onResumeFromFragment(String classPath) {
        initBookInf();
        // The page is stored even when no implementation is configured, so views registered later
        // see it through updateInfo.
        curBookInfo.page = classPath;
        if (builder != null) {
            IFloatingCallBack mFloatingImp = builder.mFloatingImp;
            if (mFloatingImp != null) {
                mFloatingImp.onResumeFromFragment(classPath);
            }
        }
    }

    /**
     * Overwrites five fields and leaves filePath, page and hasExposed as they were. The same
     * instance, not a copy, is handed to the implementation and to every live view, so later
     * writes show up in what they hold.
     */
    public void onStatusChange(int newBookId, int newBookType, int playStatus,
                               int curFloatType, String bookName) {
        initBookInf();
        this.curBookInfo.bookId = newBookId;
        this.curBookInfo.bookType = newBookType;
        this.curBookInfo.playStatus = playStatus;
        this.curBookInfo.floatType = curFloatType;
        this.curBookInfo.bookName = bookName;
        if (builder != null) {
            IFloatingCallBack mFloatingImp = builder.mFloatingImp;
            if (mFloatingImp != null) {
                mFloatingImp.onStatusChange(this.curBookInfo);
            }
        }
        if (mFloatingCallBackList != null && mFloatingCallBackList.size() > 0) {
            for (WeakReference<FloatingLayout> floatingLayoutWeakReference : mFloatingCallBackList) {
                if (floatingLayoutWeakReference != null && floatingLayoutWeakReference.get() != null) {
                    floatingLayoutWeakReference.get().updateInfo(this.curBookInfo);
                }
            }
        }
    }

    public void autoChangeVisibility(boolean autoChange) {
        if (builder != null) {
            IFloatingCallBack mFloatingImp = builder.mFloatingImp;
            if (mFloatingImp != null) {
                mFloatingImp.autoChangeVisibility(autoChange);
            }
        }
    }

    /**
     * 将浮窗切换为展示样式
     */
    public void switchContinueReadToShortStyle() {
        if (builder != null) {
            IFloatingCallBack mFloatingImp = builder.mFloatingImp;
            if (mFloatingImp != null) {
                mFloatingImp.switchToShowStyle();
            }
        }
    }

    public void clearCurFloatBookInfo() {
        if (curBookInfo != null) {
            // After this call, registerFloatingView passes null to updateInfo until the next page
            // or status update creates a new info object.
            curBookInfo = null;
        }
    }

    private boolean containsKey(FloatingLayout floatingLayout) {
        // Compares by identity with each live reference. It is only called after
        // registerFloatingView has created the list.
        for (WeakReference<FloatingLayout> item : mFloatingCallBackList) {
            if (item != null && item.get() == floatingLayout) {
                return true;
            }
        }
        return false;
    }

    public void registerFloatingView(FloatingLayout floatingLayout) {
        // Off the main thread, the error is first reported to CrashHandler and then thrown, so the
        // caller fails. The list is not synchronized and relies on main-thread access.
        if (!isInMainThread()) {
            RuntimeException runtimeException = new RuntimeException("FloatWindowHelper.addView method should call in MainThread");
            CrashHandler.throwCustomCrash(runtimeException);
            throw runtimeException;
        }

        if (floatingLayout == null) {
            return;
        }
        if (mFloatingCallBackList == null) {
            mFloatingCallBackList = new ArrayList<>();
        }
        // A view registered twice is kept only once. A newly added view immediately receives the
        // current info, which may be null.
        if (!containsKey(floatingLayout)) {
            mFloatingCallBackList.add(new WeakReference<>(floatingLayout));
            floatingLayout.updateInfo(curBookInfo);
        }
    }

    public void unRegisterFloatingView(FloatingLayout floatingLayout) {
        if (!isInMainThread()) {
            RuntimeException runtimeException = new RuntimeException("FloatWindowHelper.removeView method should call in MainThread");
            CrashHandler.throwCustomCrash(runtimeException);
            throw runtimeException;
        }

        if (floatingLayout == null) {
            return;
        }

        if (mFloatingCallBackList != null && mFloatingCallBackList.size() >= 1) {
            // Walks backwards so that removing an entry does not shift the entries still to be
            // visited. Besides the matching view, null and cleared references are pruned. Example:
            // for [A, cleared, B], unregistering B removes index 2, then index 1, and keeps A.
            for (int index = mFloatingCallBackList.size() - 1; index >= 0; index--) {
                if (mFloatingCallBackList.get(index) != null && mFloatingCallBackList.get(index).get() != null) {

                    if (mFloatingCallBackList.get(index).get() == floatingLayout) {
                        mFloatingCallBackList.remove(index);
                        continue;
                    }

                    continue;
                }

                mFloatingCallBackList.remove(index);
            }
        }

    }

    /**
     * 目前主要用于监听到有效数据刷新后，更新浮标样式
     *
     * @param curBookItem 当前最新的bookItem
     */
    public void updateContinueFloatInfoWhenExitRead(BookItem curBookItem) {
        initBookInf();

        if (PluginRely.isDebuggable()) {
            LOG.D("ContinueRead", "当前显示的书籍信息：" + curBookInfo.toString() + "\n 即将刷新的数据信息：" + curBookItem.mFile);
        }
        // An audio-style float is replaced when cold reading is on. Otherwise it is replaced only
        // when playback is not in status 3 and the book id differs. A non-audio float is always
        // replaced by the exit-read book.
        if (curBookInfo.isVoiceStyle()) {
            if (ColdReadSwitch.isEnabled()) {
                // filePath is written before onStatusChange because that method does not set it.
                // The info is then broadcast with play status 0 and float type 3, which ends the
                // audio style.
                curBookInfo.filePath = curBookItem.mFile;
                onStatusChange(curBookItem.mBookID, curBookItem.mType,
                        0, 3, curBookItem.mName);
                if (PluginRely.isDebuggable()) {
                    LOG.D("ContinueRead", "之前显示的是有声，但是关闭了悬浮窗，需要刷新");
                }
            } else {
                // 当前正在播放，则显示当前在播内容即可，不需要刷新
                if (curBookInfo.playStatus == 3) {
                    if (PluginRely.isDebuggable()) {
                        LOG.D("ContinueRead", "正在播放，则显示当前在播内容即可，不需要刷新");
                    }
                } else {
                    // 当前bookId不相同，则显示新的
                    if (curBookInfo.bookId != curBookItem.mBookID) {
                        // The listen state of the previously shown book is reset before the new
                        // book takes its place.
                        ListenStateChecker.setState(false, curBookInfo.bookId);
                        curBookInfo.filePath = curBookItem.mFile;
                        onStatusChange(curBookItem.mBookID, curBookItem.mType,
                                0, 3, curBookItem.mName);
                    } else {// 暂停播放，bookId相同，优先显示有声
                        if (PluginRely.isDebuggable()) {
                            LOG.D("ContinueRead", "暂停播放，bookId相同，优先显示有声");
                        }
                    }

                }
            }
        } else {
            // filePath is set first here too, since onStatusChange leaves it untouched.
            curBookInfo.filePath = curBookItem.mFile;// 普通书，更新filePath
            onStatusChange(curBookItem.mBookID, curBookItem.mType,
                    0, 3, curBookItem.mName);

        }
    }

    public boolean getContinueDoPlayAction() {
        // Per-launch flag written through setContinueDoPlayAction. The field is volatile, so a
        // write on one thread is visible to reads on another.
        return hasContinueAction;
    }

    public void setContinueDoPlayAction(boolean haveDoneAction) {
        this.hasContinueAction = haveDoneAction;
    }

    /**
     * 添加期望被过滤的页面（目前支持Fragment添加）
     */
    public void addFilterFragment(String name) {
        if (builder != null) {
            IFloatingCallBack mFloatingImp = builder.mFloatingImp;
            if (mFloatingImp != null) {
                mFloatingImp.addFilterFragment(name);
            }
        }
    }

    /**
     * 移除被过滤的页面
     */
    public void removeFilterFragment(String name) {
        if (builder != null) {
            IFloatingCallBack mFloatingImp = builder.mFloatingImp;
            if (mFloatingImp != null) {
                mFloatingImp.removeFilterFragment(name);
            }
        }
    }

    /**
     * Collects the float configuration. The constructor binds a new FloatLifecycle to the
     * application. The relays reach the implementation only after create() has run and this
     * builder has been passed to setConfigBuilder.
     */
    public static class Builder {
        Application mContext;
        /* 过滤掉不想展示的Act页面 */
        Class<? extends Activity>[] mFilterActivities;
        /* 过滤想要过滤的Fragment页面 */
        String[] mFilterFragments;
        /* 拖动功能开关 */
        boolean isSupportDrag = true;
        /* 由create()生成的浮窗实现 */
        IFloatingCallBack mFloatingImp;
        FloatLifecycle mFloatLifecycle;

        public Builder() {
            mContext = IreaderApplication.getInstance();
            mFloatLifecycle = new FloatLifecycle().bind(mContext);
        }

        /**
         * Replaces the previous array instead of appending, and returns this so calls can be
         * chained.
         */
        public Builder setFilterAct(@NonNull Class<? extends Activity>... acts) {
            this.mFilterActivities = acts;
            return this;
        }

        public Builder setFilterFragment(String... fragments) {
            this.mFilterFragments = fragments;
            return this;
        }

        public Builder setIsSupportDrag(boolean isSupportDrag) {
            this.isSupportDrag = isSupportDrag;
            return this;
        }

        public void create() {
            // Each call builds a new FloatingViewImp from this builder and replaces the previous
            // one.
            mFloatingImp = new FloatingViewImp(this);
        }
    }
}
