package com.torbedor.iReader.read.ui;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.EntranceHelper;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.ebk3.EbookCache;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.task.InterceptRecommendBookData;
import com.torbedor.iReader.read.task.RecBookCallback;
import com.torbedor.iReader.read.ui.bean.RecommendBookBean;
import com.torbedor.iReader.read.ui.bean.RecommendBookInfo;
import com.torbedor.iReader.task.ReadTimerListener;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.task.read.ReadTaskProgressManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {
    private GuideManager guideHelper;
    private ReadingStatsManager readTimer;
    private boolean stateFlag;
    private RecommendBookBean recommendBook;
    public LayoutCore layoutCore;
    public MainView mainView;
    public ConfigChanger configChanger;
    private InterceptRecommendBookData readTaskManager;
    private ReadTaskProgressManager readTaskProgressManager;
    private boolean isAdPaused;
    public BookView bookView;
    private boolean initFlag;
    private String pendingText;
    private String extraText;
    private long openReadDuration;
    private long readTimeCounter;
    int chapterIndex = -1;

    /**
     * Holds the fragment weakly so a queued task does not keep it alive. If the fragment has been
     * collected, the run does nothing.
     */
    private static class FragmentTaskRunnable implements Runnable {
        public WeakReference<BookBrowserFragment> fragmentRef;

        public FragmentTaskRunnable(BookBrowserFragment bookBrowserFragment) {
            this.fragmentRef = new WeakReference<>(bookBrowserFragment);
        }

        @Override // java.lang.Runnable
        public void run() {
            BookBrowserFragment bookBrowserFragment = this.fragmentRef.get();
            if (bookBrowserFragment != null) {
                bookBrowserFragment.trackStartReading();
            }
        }
    }

    private class ReadHandler extends Handler {
        @Override // android.os.Handler
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            // The timer is paused before the message goes on to handleAppMessage. Every message,
            // including 210001, still reaches it.
            if (message.what == 210001 && BookBrowserFragment.this.readTimer != null) {
                LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]", "当前页一分钟后调用了pause，当前计时暂停");
                BookBrowserFragment.this.readTimer.pause();
            }
            BookBrowserFragment.this.handleAppMessage(message);
        }
    }

    public interface CompletionCallback {
        void onSuccess(boolean z);
    }

    /**
     * Network and timer callbacks below hold the fragment weakly, and each one drops its result if
     * the fragment is gone.
     */
    public static class PowerUpRecommendCallback implements RecBookCallback {
        private WeakReference<BookBrowserFragment> fragmentRef;

        @Override // com.torbedor.iReader.read.task.RecBookCallback
        public void onFail() {
        }

        private PowerUpRecommendCallback(BookBrowserFragment bookBrowserFragment) {
            this.fragmentRef = new WeakReference<>(bookBrowserFragment);
        }

        @Override // com.torbedor.iReader.read.task.RecBookCallback
        public void onSuccess(JSONObject jSONObject) {
            BookBrowserFragment bookBrowserFragment = this.fragmentRef.get();
            if (bookBrowserFragment != null) {
                try {
                    // Only a response with code 0 and a "body" object changes readTaskManager.
                    // Parse errors are swallowed.
                    if (jSONObject.optInt("code") == 0) {
                        JSONObject optJSONObject = jSONObject.optJSONObject("body");
                        if (optJSONObject != null) {
                            // readTaskManager is replaced before the books are parsed. If parsing
                            // throws partway through, the manager keeps its time settings but gets
                            // no book list.
                            bookBrowserFragment.readTaskManager = new InterceptRecommendBookData();
                            bookBrowserFragment.readTaskManager.setReadSetTimeConfig(optJSONObject.optInt("readSetTimeConfig"));
                            bookBrowserFragment.readTaskManager.setReadTime(optJSONObject.optInt("readTime"));
                            JSONArray optJSONArray = optJSONObject.optJSONArray("books");
                            // A missing or empty "books" array leaves the new manager without a
                            // book list.
                            if (optJSONArray != null && optJSONArray.length() > 0) {
                                ArrayList<RecommendBookInfo> arrayList = new ArrayList<>();
                                for (int i = 0; i < optJSONArray.length(); i++) {
                                    JSONObject optJSONObject2 = optJSONArray.optJSONObject(i);
                                    RecommendBookInfo recommendBookInfo = new RecommendBookInfo();
                                    recommendBookInfo.setId(optJSONObject2.optString("id"));
                                    recommendBookInfo.setBookName(optJSONObject2.optString("bookName"));
                                    recommendBookInfo.setPicUrl(optJSONObject2.optString("picUrl"));
                                    recommendBookInfo.setDesc(optJSONObject2.optString("desc"));
                                    recommendBookInfo.setUrl(optJSONObject2.optString("url"));
                                    String optString = optJSONObject2.optString("subCategory");
                                    String optString2 = optJSONObject2.optString("thrCategory");
                                    // Worked example: sub "A" and thr "B" give "A·B". Only one of
                                    // them gives just that one, and neither gives "".
                                    StringBuilder sb = new StringBuilder();
                                    if (!TextUtils.isEmpty(optString)) {
                                        sb.append(optString);
                                        if (!TextUtils.isEmpty(optString2)) {
                                            sb.append("·");
                                            sb.append(optString2);
                                        }
                                    } else if (!TextUtils.isEmpty(optString2)) {
                                        sb.append(optString2);
                                    }
                                    recommendBookInfo.setRecommend(sb.toString());
                                    arrayList.add(recommendBookInfo);
                                }
                                bookBrowserFragment.readTaskManager.setBookList(arrayList);
                            }
                        }
                    }
                } catch (Exception unused) {
                }
            }
        }
    }

    public class PageJumpTask implements Runnable {
        private int position;

        /**
         * Must be set before the task runs, or the default position 0 is used.
         */
        public void setPosition(int i) {
            this.position = i;
        }

        @Override // java.lang.Runnable
        public void run() {
            BookBrowserFragment.this.dismissPatchPage(this.position);
        }
    }

    public static class BookIdRunnable implements Runnable {
        private Integer id;

        public Integer getId() {
            return this.id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        @Override // java.lang.Runnable
        public void run() {
            // The id must be set before run(), because it is unboxed here.
            EntranceHelper.handleBookId(DBAdapter.getInstance().queryBookID(getId().intValue()));
        }
    }

    public static class PushRewardHttpListener implements OnHttpEventListener {
        private WeakReference<BookBrowserFragment> fragmentRef;

        private PushRewardHttpListener(BookBrowserFragment bookBrowserFragment) {
            this.fragmentRef = new WeakReference<>(bookBrowserFragment);
        }

        @Override // com.torbedor.net.OnHttpEventListener
        public void onHttpEvent(AbsHttpChannel absHttpChannel, int i, Object obj) {
            BookBrowserFragment bookBrowserFragment = this.fragmentRef.get();
            if (bookBrowserFragment == null) {
                LOG.D("push_reward_request", "请求结果：ref == null");
                return;
            }
            // Event 0 is an error. Event 5 carries the response body as a String.
            if (i == 0) {
                LOG.D("push_reward_request", "请求结果：EVENT_ON_ERROR");
            } else if (i == 5) {
                try {
                    LOG.D("push_reward_request", "请求结果： " + ((String) obj));
                    JSONObject jSONObject = new JSONObject((String) obj);
                    final int optInt = jSONObject.optInt("code");
                    // The raw response text is passed to onTagChanged before the code is checked,
                    // so failed codes are reported too.
                    bookBrowserFragment.onTagChanged(jSONObject.toString());
                    if (optInt == 0) {
                        JSONObject optJSONObject = jSONObject.optJSONObject("body");
                        if (optJSONObject != null) {
                            final int optInt2 = optJSONObject.optInt("num");
                            // The coin count is captured as a final local so the deferred dialog
                            // call shows the value parsed here.
                            IreaderApplication.getInstance().post(new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    bookBrowserFragment.showRewardCoinDialog(optInt2);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    LOG.D("push_reward_request", "请求结果，解析异常：" + e.getMessage());
                }
            }
        }
    }

    public static class QuitRecommendListener implements OnHttpEventListener {
        private WeakReference<BookBrowserFragment> fragmentRef;

        private QuitRecommendListener(BookBrowserFragment bookBrowserFragment) {
            this.fragmentRef = new WeakReference<>(bookBrowserFragment);
        }

        @Override // com.torbedor.net.OnHttpEventListener
        public void onHttpEvent(AbsHttpChannel absHttpChannel, int i, Object obj) {
            BookBrowserFragment bookBrowserFragment = this.fragmentRef.get();
            if (bookBrowserFragment == null) {
                return;
            }
            if (i == 0) {
                bookBrowserFragment.onTagChanged(" requestExitRecommendBook  HTTP.EVENT_ON_ERROR ");
            } else if (i == 5 && obj != null && (obj instanceof String)) {
                try {
                    JSONObject jSONObject = new JSONObject((String) obj);
                    int optInt = jSONObject.optInt("code");
                    // As with the reward listener, the whole response is reported before the code
                    // check.
                    bookBrowserFragment.onTagChanged(jSONObject.toString());
                    if (optInt == 0) {
                        JSONObject optJSONObject = jSONObject.optJSONObject("body");
                        if (optJSONObject != null) {
                            // recommendBook is replaced only on code 0 with a body. recommendList
                            // stays null when the array is missing or empty.
                            bookBrowserFragment.recommendBook = new RecommendBookBean();
                            bookBrowserFragment.recommendBook.isRecommend = optJSONObject.optBoolean("isRecommend");
                            JSONArray optJSONArray = optJSONObject.optJSONArray("recommendList");
                            if (optJSONArray != null && optJSONArray.length() > 0) {
                                bookBrowserFragment.recommendBook.recommendList = new ArrayList<>();
                                for (int i2 = 0; i2 < optJSONArray.length(); i2++) {
                                    JSONObject optJSONObject2 = optJSONArray.optJSONObject(i2);
                                    RecommendBookInfo recommendBookInfo = new RecommendBookInfo();
                                    recommendBookInfo.setId(optJSONObject2.optString("id"));
                                    recommendBookInfo.setBookName(optJSONObject2.optString("bookName"));
                                    recommendBookInfo.setBookRating((float) optJSONObject2.optDouble("bookRating"));
                                    recommendBookInfo.setPicUrl(optJSONObject2.optString("picUrl"));
                                    recommendBookInfo.setUrl(optJSONObject2.optString("url"));
                                    bookBrowserFragment.recommendBook.recommendList.add(recommendBookInfo);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    bookBrowserFragment.onTagChanged(e.toString());
                }
            }
        }
    }

    private static class ReadDurationListener implements ReadTimerListener {
        private WeakReference<BookBrowserFragment> fragmentRef;

        public ReadDurationListener(BookBrowserFragment bookBrowserFragment) {
            this.fragmentRef = new WeakReference<>(bookBrowserFragment);
        }

        /**
         * Each callback re-reads the reference after this check. The check guards the first read
         * only.
         */
        private boolean isFragmentAlive() {
            return this.fragmentRef.get() != null;
        }

        @Override // com.torbedor.iReader.task.ReadTimerListener
        public void onStart() {
            if (isFragmentAlive()) {
                if (this.fragmentRef.get().readTimer != null) {
                    long elapsed = this.fragmentRef.get().readTimer.getElapsedTime();
                    APP.removeMessage(210003);
                    // Schedule the next report at the 35s or 65s mark of reading time
                    if (elapsed < 65000) {
                        this.fragmentRef.get().readTimer.setUnderThreshold(true);
                        // Worked example: elapsed 20000 ms schedules the message 15000 ms later,
                        // at the 35 s mark; elapsed 50000 ms also schedules it 15000 ms later, at
                        // the 65 s mark. From 65000 ms on, nothing is scheduled and the timer is
                        // marked as past the threshold.
                        APP.sendEmptyMessage(210003, elapsed < 35000 ? 35000 - elapsed : 65000 - elapsed);
                    } else {
                        this.fragmentRef.get().readTimer.setUnderThreshold(false);
                    }
                }
                if (this.fragmentRef.get().readTaskProgressManager != null) {
                    this.fragmentRef.get().readTaskProgressManager.startReadTask();
                }
            }
        }

        @Override // com.torbedor.iReader.task.ReadTimerListener
        public void onPause() {
            if (isFragmentAlive()) {
                // onStart only schedules message 210003 while elapsed time is under 65000 ms, so
                // pausing after that point leaves the queue alone.
                if (this.fragmentRef.get().readTimer != null && this.fragmentRef.get().readTimer.getElapsedTime() <= 65000) {
                    APP.removeMessage(210003);
                }
                if (this.fragmentRef.get().readTaskProgressManager != null) {
                    this.fragmentRef.get().readTaskProgressManager.pauseReadTask();
                }
            }
        }

        @Override // com.torbedor.iReader.task.ReadTimerListener
        public void onTimeSlotFinish(long j) {
            LOG.APM_I(LOG.DJ_APM_READ_DURATION, " onTimeSlotFinish: " + j);
            if (isFragmentAlive()) {
                BookBrowserFragment bookBrowserFragment = this.fragmentRef.get();
                // Both totals grow by the same finished slot. openReadDuration counts the whole
                // time this book has been open, and readTimeCounter counts time since reading
                // started. Neither is reset in this class.
                bookBrowserFragment.openReadDuration = bookBrowserFragment.openReadDuration + j;
                BookBrowserFragment bookBrowserFragment2 = this.fragmentRef.get();
                bookBrowserFragment2.readTimeCounter = bookBrowserFragment2.readTimeCounter + j;
                LOG.D("ReadDuration_txt", "本次打开书累计阅读时间：" + this.fragmentRef.get().openReadDuration + " 本次执行开始阅读后阅读时间累计：" + this.fragmentRef.get().readTimeCounter);
                // Once the per-open total passes 65000 ms, a pending 210003 message is no longer
                // removed here.
                if (this.fragmentRef.get().openReadDuration <= 65000) {
                    LOG.W("ReadDuration_txt", "计时此时未进行，移除延迟执行实时上报的消息");
                    APP.removeMessage(210003);
                }
            }
        }
    }

    static class BrightnessHelper {
        private static Field buttonBrightnessField;

        /**
         * Looks up the field once and caches it. Returns false if the class or field cannot be
         * found, and the lookup is tried again on the next call.
         */
        static boolean init() {
            if (buttonBrightnessField != null) {
                return true;
            }
            try {
                buttonBrightnessField = Class.forName("android.view.WindowManager$LayoutParams").getField("buttonBrightness");
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (NoSuchFieldException e2) {
                e2.printStackTrace();
                return false;
            }
        }

        /**
         * Does nothing until init() has succeeded. Reflection failures are printed and otherwise
         * ignored.
         */
        static void setButtonBrightness(WindowManager.LayoutParams layoutParams, float f) {
            Field field = buttonBrightnessField;
            if (field == null) {
                return;
            }
            try {
                field.setFloat(layoutParams, f);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }
        }
    }

    class BundleKeys {
        static final String BEFORE_CLOSE = "before_close";
        static final String CALLBACK = "callback";
        static final String DATA = "data";
        static final String LOCATION = "location";
    }

    class CancelChapLoadListener implements APP.ProgressCancelListener {
        @Override // com.torbedor.iReader.app.APP.ProgressCancelListener
        public void onCancel(Object obj) {
            // The cancel argument must be the String key that EbookCache uses. After cancelling,
            // auto-scroll stops and the chapter download is reported as failed.
            EbookCache.getInstance().cancel((String) obj);
            BookBrowserFragment.this.layoutCore.onStopAutoScroll();
            BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    class CancelRefreshListener implements APP.ProgressCancelListener {
        @Override // com.torbedor.iReader.app.APP.ProgressCancelListener
        public void onCancel(Object obj) {
            // Refreshes the page with index 2 before the read activity is finished.
            BookBrowserFragment.this.refreshPageWithIndex(2);
            BookBrowserFragment.this.finishReadActivity();
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public void onLongPress(MotionEvent motionEvent) {
            if (motionEvent == null) {
                return;
            }
            // Long presses are ignored while isAdPaused is set. The default handling runs only
            // when the layout core declines the press.
            if (!BookBrowserFragment.this.isAdPaused && !BookBrowserFragment.this.layoutCore.onLongPress((int) motionEvent.getX(), (int) motionEvent.getY())) {
                super.onLongPress(motionEvent);
            }
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
            if (motionEvent == null || motionEvent2 == null) {
                return false;
            }
            if (BookBrowserFragment.this.layoutCore.onFliping((int) motionEvent.getX(), (int) motionEvent.getY(), (int) motionEvent2.getX(), (int) motionEvent2.getY(), f, f2)) {
                return true;
            }
            return super.onFling(motionEvent, motionEvent2, f, f2);
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
            if (motionEvent == null || motionEvent2 == null) {
                return false;
            }
            if (BookBrowserFragment.this.layoutCore.onScroll((int) motionEvent.getX(), (int) motionEvent.getY(), (int) motionEvent2.getX(), (int) motionEvent2.getY(), f, f2)) {
                return true;
            }
            return super.onScroll(motionEvent, motionEvent2, f, f2);
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            if (motionEvent == null) {
                return false;
            }
            if (BookBrowserFragment.this.layoutCore.onSingleTap((int) motionEvent.getX(), (int) motionEvent.getY())) {
                return true;
            }
            return super.onSingleTapUp(motionEvent);
        }
    }

    static class IdeaConfigObserver implements IdeaManager.OnConfigChangeListener {
        private WeakReference<BookBrowserFragment> fragmentRef;

        public IdeaConfigObserver(BookBrowserFragment bookBrowserFragment) {
            this.fragmentRef = new WeakReference<>(bookBrowserFragment);
        }

        @Override // com.torbedor.iReader.idea.IdeaManager.OnConfigChangeListener
        public void onConfigChanged(boolean z, ArrayList<Integer> arrayList) {
            // Config is applied only when the changed chapters include the current chapterIndex.
            // That index starts at -1, so nothing matches until it is set.
            if (this.fragmentRef != null && this.fragmentRef.get() != null && this.fragmentRef.get().layoutCore != null && arrayList.contains(Integer.valueOf(this.fragmentRef.get().chapterIndex))) {
                this.fragmentRef.get().layoutCore.applyConfigChange();
            }
        }
    }

    class TouchGestureDetector extends GestureDetector {
        public TouchGestureDetector(GestureDetector.OnGestureListener onGestureListener) {
            super(BookBrowserFragment.this.getActivity(), onGestureListener);
        }

        @Override // android.view.GestureDetector
        public boolean onTouchEvent(MotionEvent motionEvent) {
            if (motionEvent == null) {
                return false;
            }
            // A visible guide consumes the touch that dismisses it, so that touch never reaches
            // the book.
            if (BookBrowserFragment.this.guideHelper != null && BookBrowserFragment.this.guideHelper.isShowing()) {
                BookBrowserFragment.this.guideHelper.dismiss();
                return true;
            }
            int jNIMotionEventAction = Util.getJNIMotionEventAction(motionEvent);
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // On API 14 and above, x and y are shifted by the view's current translation. The
            // first call (true) adds to x and the second (false) adds to y. For example, x = 100
            // with a translation of 20 gives 120. The untranslated coordinates are still passed
            // alongside.
            if (Build.VERSION.SDK_INT >= 14) {
                float viewTranslation = BookBrowserFragment.this.getViewTranslation(BookBrowserFragment.this.bookView, true);
                float viewTranslation2 = BookBrowserFragment.this.getViewTranslation(BookBrowserFragment.this.bookView, false);
                x = (int) (((float) x) + viewTranslation);
                y = (int) (((float) y) + viewTranslation2);
            }
            // The layout core sees every touch first. If it consumes the touch, the gesture
            // detector never receives it.
            if (BookBrowserFragment.this.layoutCore.onTouchEventBeforeGST((int) motionEvent.getX(), (int) motionEvent.getY(), x, y, jNIMotionEventAction)) {
                return true;
            }
            boolean z = false;
            // An exception thrown by the gesture detector is treated as "not handled", so the
            // after-hook below still runs.
            try {
                z = super.onTouchEvent(motionEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (z) {
                return true;
            }
            // This runs only when neither the core nor the detector consumed the event, and the
            // event is then reported as unhandled.
            BookBrowserFragment.this.layoutCore.onTouchEventAfterGST((int) motionEvent.getX(), (int) motionEvent.getY(), x, y, jNIMotionEventAction);
            return false;
        }
    }

    class VolumeKeyListener implements View.OnKeyListener {
        @Override // android.view.View.OnKeyListener
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Volume up (24) and volume down (25) are left unconsumed while a window is showing,
            // so they are not used for page turning.
            if (BookBrowserFragment.this.mControl.hasShowWindow() && (i == 24 || i == 25)) {
                return false;
            }
            // The extra handling runs only on a key-down action (0), only with volume-key paging
            // enabled, and only when hasReadAccess(false) is false. After this branch, every key
            // is still forwarded to the layout core.
            if (ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && (i == 25 || i == 24)
                    && keyEvent.getAction() == 0 && !BookBrowserFragment.this.hasReadAccess(false)) {
                BookBrowserFragment.this.dismissGoldTip();
                BookBrowserFragment.this.isSimplePageTurn();
            }
            int jNIKeyEventCode = Util.getJNIKeyEventCode(keyEvent);
            return BookBrowserFragment.this.layoutCore.onKey(jNIKeyEventCode, Util.getJNIKeyEventAction(keyEvent));
        }
    }
}
