/*
 * Sends one idea, or the deletion of one, to the cloud for the book given at construction.
 * uploadIdea and delete each build a JSON payload and pass it to upload, which compresses its
 * UTF-8 bytes with ZipUtil and posts them. The request's event flag picks the outcome, and
 * notifySuccess or notifyFailure posts the caller's callback through the main-looper Handler, so
 * results arrive on the main thread.
 */
package com.torbedor.iReader.idea;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.CloudBackupData;
import com.torbedor.iReader.cloud3.vo.CloudDeleteData;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtils;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.net.BookInfoCallback;
import com.torbedor.net.BookInfoRequest;
import com.torbedor.net.HttpEvent;

/**
 * 想法上传
 */
public class IdeaUploader {

    private final String tag = "IdeaUploader";
    private BookItem bookItem;
    /**
     * Bound to the main looper in the constructor and used only to post callback invocations.
     */
    private Handler handler;

    public interface UploadCallback {
        void onSuccess();
        void onFailure();
    }

    public IdeaUploader(BookItem b) {
        bookItem = b;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns silently, with no callback, when the url or payload is empty or the book ID is 0. An
     * exception while compressing or posting is printed and also reports nothing. Of the HTTP
     * event flags, only 0 (failure) and 6 (success) reach the callback; any other flag is ignored.
     */
    private void upload(String jsonstr, String url, final UploadCallback callback) {
        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(jsonstr) && bookItem.mBookID != 0) {
            LOG.I(tag, jsonstr);
            LOG.I("gzgz_video", "上传想法:"+ url +"_________" + jsonstr);
            try {
                byte[] data = ZipUtil.compress(jsonstr.getBytes("UTF-8"));
                BookInfoRequest request = new BookInfoRequest();
                request.setOnHttpEventListener(new BookInfoCallback() {
                    @Override
                    public void onHttpEvent(HttpEvent event, int flag, Object object) {
                        switch (flag) {
                            case 0:
                                notifyFailure(callback);
                                break;
                            case 6:
                                notifySuccess(callback);
                                break;
                        }
                    }
                });
                request.post(url, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifySuccess(final UploadCallback callback) {
        // A null callback is allowed, and the result is simply dropped.
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private void notifyFailure(final UploadCallback callback) {
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }

    public void uploadIdea(LocalIdeaBean idea, UploadCallback callback) {
        // Ideas of type 1 are never uploaded and get no callback.
        if (idea.getIdeaType() == 1) {
            return;
        }
        // An idea with an empty remark is skipped, again with no callback.
        if (!TextUtils.isEmpty(idea.remark)) {
            CloudBackupData.BookData add = new CloudBackupData.BookData(bookItem);
            // Percent ideas are sent as PercentIdeaBean. Every other idea is cast to
            // BookHighLight, so it must be of that type or the cast throws.
            if (idea.isPercent()) {
                add.addPercentIdea((PercentIdeaBean) idea);
            } else {
                add.addHighLight((BookHighLight) idea);
            }
            // The payload wraps one book that holds only this idea.
            CloudBackupData add0 = new CloudBackupData();
            add0.addBook(add);
            upload(add0.getJSONObject().toString(), URL.appendURLParam(URL.URL_BACKUP), callback);
        }
    }

    public void delete(LocalIdeaBean idea, UploadCallback callback) {
        // As in uploadIdea, an empty remark means nothing is sent and the callback is never
        // called.
        if (TextUtils.isEmpty(idea.getRemark())) return;
        CloudDeleteData del = new CloudDeleteData(idea, bookItem);
        upload(del.getJSONObject().toString(), URL.appendURLParam(URL.URL_CLOUD_DEL), callback);
    }

}
