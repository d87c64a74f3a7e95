/*
 * Keeps per-book reading time and uploads it in batches from one eagerly built instance.
 * recordReadTime writes each session to ExperienceBookDb and adds it both to today's total in
 * SPHelper and to pendingReadTime. Once that counter reaches the threshold with no upload running,
 * it posts uploadReadTime after a random delay of 0 to 59 seconds. uploadReadTime builds a signed
 * request from the stored rows on the thread pool and posts it. finishUpload, called from the HTTP
 * callback or on an exception, clears the sent rows only on success and always resets the counter
 * and the flag.
 */
package com.torbedor.iReader.account.ui;

import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.DB.ExperienceBookDb;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.task.ReadTask;
import com.torbedor.iReader.task.TaskUploadUtil;
import com.torbedor.iReader.threadpool.ThreadPoolHelper;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpsChannel;
import com.torbedor.net.OnHttpsEventListener;

import java.util.Date;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import report.EventTopic;

/**
 * @ClassName:ExperienceReadTimeUploader
 * @description:体验等级
 */

public class ExperienceReadTimeUploader {
    /**
     * Compared with pendingReadTime, which is a sum of readTimeLen values, so it is in the same
     * unit as those.
     */
    private static final int UPLOAD_THRESHOLD_MINUTES=10;  //上传的阈值
    /**
     * Preference key whose value is "<millis>,<total>": when today's total was last written, and
     * the total itself.
     */
    private static final String READ_TIME_TAG_KEY = "today_read_time_tag";
    private int pendingReadTime;
    /**
     * Set when an upload starts and cleared only by finishUpload; volatile so that the pool
     * thread's write is seen by the thread calling recordReadTime.
     */
    private volatile boolean uploading; //上传标志位
    /** Each book's read time (bookid to readtime) the upload in flight sends. */
    private final ArrayMap<String, String> uploadedReadTime = new ArrayMap<String, String>();
    /**
     * Built when the class loads, so the constructor's database read of the stored total happens
     * at that point.
     */
    private static ExperienceReadTimeUploader INSTANCE = new ExperienceReadTimeUploader();

    private ExperienceReadTimeUploader() {
        loadPendingReadTime();
    }

    /**构建上传参数表*/
    private Map<String, String> buildUploadParams() throws JSONException {
        ArrayMap<String, String> requestData = new ArrayMap<String, String>();
        JSONObject jsonData = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Cursor cursor =null;
        // Cleared before each build so that the snapshot holds only the rows this request sends,
        // which finishUpload removes on success.
        uploadedReadTime.clear();
        try{
            cursor = ExperienceBookDb.getInstance().queryAll();
            while (cursor.moveToNext()){
                JSONObject jsonObject = new JSONObject();
                String bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                String bookName = cursor.getString(cursor.getColumnIndex("bookpath"));
                String readtime = cursor.getString(cursor.getColumnIndex("readtime"));
                jsonObject.put("book_id", bookId);
                jsonObject.put("book_name", bookName);
                jsonObject.put("read_time", readtime);
                jsonArray.put(jsonObject);
                uploadedReadTime.put(bookId, readtime);
            }
        }catch (Exception e){

        }finally {
            Util.close(cursor);
        }
        jsonData.put("read_history", jsonArray);
        requestData.put("data", Util.urlEncode(jsonData.toString()));
        // The signature is Security.hash of the same URL-encoded JSON that is sent as data.
        requestData.put("sign", Security.hash(Util.urlEncode(jsonData.toString())));
        requestData.put("topic", EventTopic.TOPIC);
        requestData.put("sign_type", "RSA");
        return requestData;
    }

    /**上传结束后更新数据表*/
    private synchronized void finishUpload(boolean success) {
        if(success) {
            ExperienceBookDb.getInstance().clearRecords(uploadedReadTime);
        }
        // The counter restarts at 0 even after a failure. Unsent rows stay in the database, but a
        // full threshold of new reading is needed before the next automatic upload.
        pendingReadTime = 0;
        uploading = false;
    }

    public static ExperienceReadTimeUploader getInstance() {
        return INSTANCE;
    }

    private boolean isUploading() {
        return uploading;
    }

    /**更新数据库*/
    public void recordReadTime(String dateTimeStamp, String bookPath, int bookId, int readTimeLen) {
        Date date = new Date(DATE.getFixedTimeStamp());
        ReadTask readTask = new ReadTask(date, dateTimeStamp, bookPath);
        readTask.setBookId(String.valueOf(bookId));
        readTask.setReadTime(readTimeLen);
        saveTodayReadTime(readTimeLen);
        ExperienceBookDb.getInstance().updateReadTime(readTask);
        pendingReadTime += readTimeLen;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                uploadReadTime();
            }
        };
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one.
        if (!isUploading() && pendingReadTime >= UPLOAD_THRESHOLD_MINUTES) {
            new Handler().postDelayed(r, new Random().nextInt(60)*1000);
        }
    }

    public void saveTodayReadTime(int time){
        final SPHelper sp = SPHelper.getInstance();
        String[] strArray = null;
        String tag = sp.getString(READ_TIME_TAG_KEY, null);
        if(!TextUtils.isEmpty(tag)) {
            strArray = tag.split(",");
            long n = Long.parseLong(strArray[0]);
            long currTime = System.currentTimeMillis();
            Date currentDate = new Date();
            Date targetDate = new Date(n);

            // The stored total counts only if it was written less than 24 hours ago on the same
            // day of the month. For example, stored "t,25" from earlier today plus 5 saves
            // "now,30", while a tag from yesterday saves "now,5".
            if (Math.abs(n - currTime)<24 * 60 * 60 * 1000
                    && (currentDate.getDate() == targetDate.getDate())) {
                int temp = Integer.parseInt(strArray[1]);
                temp += time;
                time = temp;
            }
        }
        sp.setString(READ_TIME_TAG_KEY, System.currentTimeMillis() + "," + time);
    }

    public String getTodayReadTime(){
        final SPHelper sp = SPHelper.getInstance();
        String[] strArray = null;
        String tag = sp.getString(READ_TIME_TAG_KEY, null);
        String result ="0";
        if(!TextUtils.isEmpty(tag)) {
            strArray = tag.split(",");
            long n = Long.parseLong(strArray[0]);
            long currTime = System.currentTimeMillis();
            Date currentDate = new Date();
            Date targetDate = new Date(n);
            if (Math.abs(n - currTime)<24 * 60 * 60 * 1000
                    && (currentDate.getDate() == targetDate.getDate())) {
                // Returns the stored total text as is; every other case, including a missing tag,
                // gives "0".
                result = strArray[1];
            }
        }
        return result;
    }

    public void loadPendingReadTime() {
        // Seeds the counter from the time already stored in the database, so reading left from an
        // earlier run counts toward the threshold.
        pendingReadTime = ExperienceBookDb.getInstance().getTotalReadTime();
    }

    public void uploadReadTime() {
        if(isUploading()){
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized(this) {
                        if (isUploading()){
                            return;
                        }
                        uploading = true;
                    }
                    final Map<String, String> params = buildUploadParams();
                    new HttpsChannel(new OnHttpsEventListener() {
                        @Override
                        public void onHttpEvent(int what, Object data) {
                            switch(what) {
                                // Event 0 counts as failure, and event 5 carries the response text
                                // that TaskUploadUtil judges; other event codes are ignored and
                                // leave uploading set.
                                case 0:
                                    finishUpload(false);
                                    break;
                                case 5:
                                    String dataStr = (String) data;
                                    boolean success = TaskUploadUtil.isUploadSuccess(dataStr);
                                    finishUpload(success);
                                    break;
                            }
                        }
                    }).onPost(URL.appendURLParamNoSign(URL.URL_UPLOAD_EXPERIENCE_READ), params);
                } catch (JSONException e) {
                    finishUpload(false);
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    finishUpload(false);
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    finishUpload(false);
                    e.printStackTrace();
                }
            }
        };
        ThreadPoolHelper.execute(r);
    }
}
