package com.torbedor.iReader.read.task;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

/**
 * The reader's reading tasks: what the user was already shown today. A popup or dialog shown under a task
 * key (the exit-read dialog, the new-user reading tip) is recorded with the day it showed; the chapter-end
 * coin task plays the popup animation of a task group once a day. Records are kept per user.
 */
public class ReadTaskManager {
    private static final String KEY_SHOW_DATE = "read_task_show_date_";
    private static final String KEY_GROUP_ANIM_DATE = "read_task_group_anim_date_";

    private static volatile ReadTaskManager sInstance;

    private ReadTaskManager() {
    }

    public static ReadTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (ReadTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new ReadTaskManager();
                }
            }
        }
        return sInstance;
    }

    private static String userKey(String prefix, String key) {
        return prefix + PluginRely.getUserName() + "_" + key;
    }

    /** Records that what shows under key (e.g. "show_exit_read_dialog_date") was shown today. */
    public void saveShowDate(String key) {
        SPHelper.getInstance().setInt(userKey(KEY_SHOW_DATE, key), Util.getCurrDate());
    }

    /** The exit-read dialog of the task under key showed: it is not offered again today. */
    public void onExitDialogShow(String key) {
        saveShowDate(key);
    }

    /** The chapter-end coin task played the popup animation of its task group. */
    public void markGroupAnimShown(int groupNum) {
        SPHelper.getInstance().setInt(userKey(KEY_GROUP_ANIM_DATE, String.valueOf(groupNum)), Util.getCurrDate());
    }

    /** Whether the popup animation of the task group was played today. */
    public boolean isGroupAnimShown(int groupNum) {
        return SPHelper.getInstance().getInt(userKey(KEY_GROUP_ANIM_DATE, String.valueOf(groupNum)), 0) == Util.getCurrDate();
    }

    private static final String KEY_TASK_FINISHED = "read_task_finished_";
    private final java.util.concurrent.ConcurrentHashMap<String, ReadTask> paragraphTasks = new java.util.concurrent.ConcurrentHashMap<>();

    /** The red envelope on the paragraph of the chapter (from 1), null when there is none. */
    public ReadTask getReadTask(int chapterId, int paragraphId) {
        return paragraphTasks.get(chapterId + "_" + paragraphId);
    }

    /** Whether the reader already opened the red envelope on the paragraph of the book. */
    public boolean isTaskFinished(String bookId, String chapterId, String paragraphId) {
        return SPHelper.getInstance().getBoolean(userKey(KEY_TASK_FINISHED, bookId + "_" + chapterId + "_" + paragraphId), false);
    }

    /* ---- the server's reading tasks (task list, 30-day task, coin task) and the reading time they count ---- */

    static final String URL_TASK_LIST = "/zyuc/api/read_task_list";
    static final String URL_THIRTY_TASK = "/zyuc/api/thirty_task";
    static final String URL_TASK_SUBMIT = "/zyuc/api/read_task_submit";
    private static final String KEY_REWARD_TAKEN = "read_task_reward_taken_";

    private final java.util.Map<String, ReadGoldTask> goldTasks = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Map<Integer, Long> bookReadTimes = new java.util.concurrent.ConcurrentHashMap<>();
    private volatile ChapterEndCoinTask chapterEndTask;
    private volatile ReadTaskInfo readTaskInfo;
    private volatile CoinTaskInfo currentTask;
    private volatile ThirtyTaskData thirtyTaskData;
    private volatile long readingStart;

    /** Gets the body of a server answer with code 0; null on failure. */
    private interface BodyCallback {
        void onResult(org.json.JSONObject body);
    }

    private static void get(String path, final BodyCallback onBody) {
        com.torbedor.net.HttpChannel channel = new com.torbedor.net.HttpChannel();
        channel.setOnHttpEventListener(new com.torbedor.net.OnHttpEventListener() {
            @Override
            public void onHttpEvent(com.torbedor.net.AbsHttpChannel httpChannel, int msgType, Object data) {
                if (msgType != 0 && msgType != 5) {
                    return;
                }
                org.json.JSONObject body = null;
                if (msgType == 5) {
                    try {
                        org.json.JSONObject json = new org.json.JSONObject(String.valueOf(data));
                        body = json.optInt("code", -1) == 0 ? json.optJSONObject("body") : null;
                    } catch (Exception e) {
                        body = null;
                    }
                }
                onBody.onResult(body);
            }
        });
        channel.getUrlString(com.torbedor.iReader.app.URL.appendURLParam(com.torbedor.iReader.app.URL.URL_BASE_PHP + path));
    }

    private static void runOnUi(Runnable done) {
        if (done != null) {
            PluginRely.runOnUiThread(done);
        }
    }

    /**
     * Fetches the reading tasks: the gold tasks by key, the chapter-end coin task, the reading-time task
     * and the coin task running now. done runs on the UI thread afterwards (also on failure).
     */
    public void refreshTasks(boolean force, final Runnable done) {
        get(URL_TASK_LIST, new BodyCallback() {
            @Override
            public void onResult(org.json.JSONObject body) {
                try {
                    keepTasks(body);
                } catch (RuntimeException e) {
                    // an unreadable answer keeps the tasks kept before
                }
                runOnUi(done);
            }
        });
    }

    /** Keeps the tasks of a task list answer's body. */
    private void keepTasks(org.json.JSONObject body) {
        if (body != null) {
            org.json.JSONArray tasks = body.optJSONArray("goldTasks");
            if (tasks != null) {
                goldTasks.clear();
                for (ReadGoldTask task : com.alibaba.fastjson.JSON.parseArray(tasks.toString(), ReadGoldTask.class)) {
                    if (task.getKey() != null) {
                        goldTasks.put(task.getKey(), task);
                    }
                }
            }
            org.json.JSONObject end = body.optJSONObject("chapterEndTask");
            chapterEndTask = end == null ? null : com.alibaba.fastjson.JSON.parseObject(end.toString(), ChapterEndCoinTask.class);
            org.json.JSONObject read = body.optJSONObject("readTask");
            readTaskInfo = read == null ? null : com.alibaba.fastjson.JSON.parseObject(read.toString(), ReadTaskInfo.class);
            handleResult(body.optJSONObject("coinTask"));
        }
    }

    /** The gold task of the key ("reading_task", "pos_intercept_recommend", ...), null while the server gave none. */
    public ReadGoldTask getGoldTask(String key) {
        return key == null ? null : goldTasks.get(key);
    }

    /** The chapter-end coin task; refresh asks the server again. */
    public ChapterEndCoinTask getChapterEndTask(boolean refresh) {
        if (refresh) {
            refreshTasks(true, null);
        }
        return chapterEndTask;
    }

    /** The reading-time task; refresh asks the server again. */
    public ReadTaskInfo getReadTask(boolean refresh) {
        if (refresh) {
            refreshTasks(true, null);
        }
        return readTaskInfo;
    }

    /** The coin task running now, null while there is none. */
    public CoinTaskInfo getCurrentTask() {
        return currentTask;
    }

    /** Keeps the coin task of a server answer ({"strategy_id": ...}; null: none runs). */
    public void handleResult(org.json.JSONObject result) {
        if (result == null) {
            currentTask = null;
            return;
        }
        CoinTaskInfo task = new CoinTaskInfo();
        task.strategyId = result.optString("strategy_id", result.optString("strategyId"));
        currentTask = task;
    }

    /** Records that the coin reward (reportKey = reportValue) of the book was taken today. */
    public void submitReward(String bookKey, String reportKey, String reportValue) {
        SPHelper.getInstance().setInt(userKey(KEY_REWARD_TAKEN, bookKey + "_" + reportKey + "_" + reportValue), Util.getCurrDate());
    }

    /** Whether the coin reward (reportKey = reportValue) of the book was already taken today. */
    public boolean isRewardBlocked(String bookKey, String reportKey, String reportValue) {
        return SPHelper.getInstance().getInt(userKey(KEY_REWARD_TAKEN, bookKey + "_" + reportKey + "_" + reportValue), 0) == Util.getCurrDate();
    }

    /** Records that the task's popup showed today. */
    public void recordShownTask(ReadGoldTask task) {
        if (task != null && task.getKey() != null) {
            saveShowDate(task.getKey());
        }
    }

    private boolean shownToday(String key) {
        return SPHelper.getInstance().getInt(userKey("read_task_show_date_", key), 0) == Util.getCurrDate();
    }

    /** Reports that a task's offer showed at the position (with the books it offered). */
    public void reportTaskShow(String position, String incrId, int type, String bookPool) {
        try {
            org.json.JSONObject properties = new org.json.JSONObject();
            properties.put("position", position);
            properties.put("task_id", incrId);
            properties.put("task_type", type);
            properties.put("book_pool", bookPool);
            com.torbedor.iReader.adThird.AdEventReporter.trackEvent("task_show", properties);
        } catch (Exception e) {
            // a property that cannot be put only drops the report
        }
    }

    /**
     * The offer shown when the reader leaves a book, once a day each: adding the book to the shelf (while it
     * is not there), else other books to read (after at least 10 s of reading). Null when none is due.
     */
    public ExitReadPopupData getExitReadTask(long readDuration, long totalReadDuration, boolean addedToShelf, boolean lastChapter) {
        ReadGoldTask shelfTask = getGoldTask("add_bookshelf_task");
        if (!addedToShelf && shelfTask != null && !shownToday(shelfTask.getKey())) {
            return new ExitReadPopupData.Builder(shelfTask.getKey(), shelfTask)
                    .content("加入书架，可得" + shelfTask.getCoin() + "金币").build();
        }
        ReadGoldTask recommend = getGoldTask("show_exit_read_dialog_date");
        if (recommend != null && readDuration >= 10 * 1000 && !shownToday(recommend.getKey())) {
            return new ExitReadPopupData.Builder(recommend.getKey(), recommend).content(recommend.getContent()).build();
        }
        return null;
    }

    /**
     * The reading-time offer shown when the reader leaves: the next step of the reading task not reached
     * yet (its minutes and coins), once a day. Null when none is due.
     */
    public ExitReadPopupData getExitReadPopup(long readDuration, boolean addedToShelf) {
        ReadGoldTask task = getGoldTask("reading_task");
        if (task == null || task.getConfigs() == null || shownToday(task.getKey())) {
            return null;
        }
        for (ConfigItem item : task.getConfigs()) {
            long left = item.getTime() * 1000L - readDuration;
            if (item.getStatus() == ConfigItem.TASK_STATUS_INIT && left > 0) {
                long minutes = (left + 59999) / 60000;
                return new ExitReadPopupData.Builder(task.getKey(), task)
                        .content("再读" + minutes + "分钟，可得" + item.getCoin() + "金币").build();
            }
        }
        return null;
    }

    /** Tells the server the task (key) was done in the book, for its coins; its offer is not shown again today. */
    public void completeTask(String key, int type, String incrId, int coin, int prestigeNum, String extra, int bookId) {
        saveShowDate(key);
        get(URL_TASK_SUBMIT + "?key=" + key + "&type=" + type + "&incrId=" + incrId + "&coin=" + coin
                + "&prestige=" + prestigeNum + "&extra=" + extra + "&bid=" + bookId, new BodyCallback() {
            @Override
            public void onResult(org.json.JSONObject body) {
            }
        });
    }

    /** The time read in the book that the tasks count (ms), 0 while none. */
    public Long getTaskReadTime(int bookId) {
        Long time = bookReadTimes.get(bookId);
        return time == null ? 0L : time;
    }

    /** The book's reading time (ms, counted since startTime) for the tasks. */
    public void updateReadDuration(long duration, int bookId, long startTime) {
        bookReadTimes.put(bookId, duration);
    }

    /** A reading session begins. */
    public void startReading() {
        readingStart = System.currentTimeMillis();
    }

    /** The book opened and the reading session is set up: the tasks are fetched; submit asks for them again. */
    public void finishReading(boolean submit, Runnable done) {
        if (submit || goldTasks.isEmpty()) {
            refreshTasks(true, done);
        } else {
            runOnUi(done);
        }
    }

    /**
     * Reports the reading of the book to the tasks once it lasted minUseTime ms (force: at once); the codes
     * name the task's time and type fields and its limits of books, reading time and book age.
     */
    public void submit(ReadTask task, boolean force, String bookPath, int bookId, int timeCode, int typeCode,
                       int minUseTime, int bookCountLimit, int readDurationLimit, int bookAgeLimit) {
        long used = readingStart == 0 ? 0 : System.currentTimeMillis() - readingStart;
        if (!force && used < minUseTime) {
            return;
        }
        get(URL_TASK_SUBMIT + "?bid=" + bookId + "&time=" + getTaskReadTime(bookId) + "&timeCode=" + timeCode
                + "&typeCode=" + typeCode + "&bookCount=" + bookCountLimit + "&durationLimit=" + readDurationLimit
                + "&bookAge=" + bookAgeLimit + (task == null ? "" : "&chapter=" + task.chapterId + "&paragraph=" + task.paragraphId),
                new BodyCallback() {
                    @Override
                    public void onResult(org.json.JSONObject body) {
                    }
                });
    }

    /** Fetches the 30-day reading task; done runs on the UI thread afterwards (also on failure). */
    public void refreshThirtyTask(boolean force, final Runnable done) {
        if (!force && thirtyTaskData != null) {
            runOnUi(done);
            return;
        }
        get(URL_THIRTY_TASK, new BodyCallback() {
            @Override
            public void onResult(org.json.JSONObject body) {
                if (body != null) {
                    try {
                        thirtyTaskData = com.alibaba.fastjson.JSON.parseObject(body.toString(), ThirtyTaskData.class);
                    } catch (RuntimeException e) {
                        // an unreadable answer keeps the data kept before
                    }
                }
                runOnUi(done);
            }
        });
    }

    public ThirtyTaskData getThirtyTaskData() {
        return thirtyTaskData;
    }

    /** The 30-day task with today's reading time (minutes) set. */
    public ThirtyTaskData getThirtyTaskData(long totalReadTime) {
        ThirtyTaskData data = thirtyTaskData;
        if (data != null) {
            data.chapterEndDayReadTime = (int) (totalReadTime / 60000);
        }
        return data;
    }
}
