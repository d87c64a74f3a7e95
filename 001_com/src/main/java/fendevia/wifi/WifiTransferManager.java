/*
 * Singleton that uploads local books over Wi-Fi to a server whose base URL comes from
 * setServerUrl, and tracks the state of the sending queue. Callers mark books selected and pass
 * them to enqueueUpload or addToQueue, which set them waiting and store them in selectedItems.
 * uploadNext then starts one OkHttp multipart upload at a time, and each upload's callback updates
 * sendStatus and calls uploadNext again, so the queue drains one book after another. Each change
 * is reported as a local broadcast posted on the main thread. setServerUrl must run first, since
 * every action URL is built from baseUrl.
 */
package fendevia.wifi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dj.speed.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.local.fileindex.LocalBook;
import com.torbedor.iReader.tools.JsonParser;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.iReader.wifi.action.GetBookList;
import com.torbedor.iReader.wifi.action.GetSupportType;
import com.torbedor.iReader.wifi.action.UploadFile;
import com.torbedor.iReader.wifi.action.UploadSendList;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

import fendevia.socket.SocketClient;

// sendStatus：0 未加入，1 发送中，3 等待发送，4 发送失败，5 发送成功
public class WifiTransferManager {
    /**
     * Created lazily by getInstance and reset to null by release, so the next getInstance builds a
     * fresh manager.
     */
    private static WifiTransferManager instance;
    public static final String DO_ACTION_KEY = "doAction";

    public static final String DEVICE_KEY = "device";

    /**
     * Action names are the simple class names of the action classes, sent as the doAction query
     * value.
     */
    public static final String SUPPORT_TYPE_ACTION = GetSupportType.class.getSimpleName();

    public static final String BOOK_LIST_ACTION = GetBookList.class.getSimpleName();

    public static final String UPLOAD_SEND_LIST_ACTION = UploadSendList.class.getSimpleName();

    public static final String UPLOAD_FILE_ACTION = UploadFile.class.getSimpleName();

    private String baseUrl;

    /**
     * Books the caller offers for upload, set by setItems and read only by markUploadedBooks to
     * flag the ones already on the server.
     */
    private volatile List<LocalBook> uploadItems;
    /**
     * File list fetched from the server. It stays null until fetchBookList parses a response, and
     * while it is null enqueueUpload skips the duplicate check.
     */
    private volatile List<GetBookList.WifiBook> remoteBooks;
    /*
     * 选择上传的item */
    private CopyOnWriteArrayList<LocalBook> selectedItems = new CopyOnWriteArrayList<>();
    /*
     * 正在上传的
     * */
    private volatile LocalBook uploadingItem;

    /**
     * The current batch used for the counts in sendQueueState. It may also hold unselected books,
     * while selectedItems alone decides what is uploaded and in which order.
     */
    private CopyOnWriteArrayList<LocalBook> queueItems = new CopyOnWriteArrayList<>();

    private Call uploadCall;
    /**
     * All broadcasts and callbacks are posted here, so listeners run on the main thread even when
     * an OkHttp worker thread triggers them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private SocketClient socketClient;

    private WifiTransferManager() {
    }

    public static WifiTransferManager getInstance() {
        if (instance == null) {
            synchronized (WifiTransferManager.class) {
                if (instance == null) {
                    instance = new WifiTransferManager();
                }
            }
        }
        return instance;
    }

    /**
     * Appends doAction with ? or &. A base of host/s gives host/s?doAction=UploadFile, while
     * host/s?k=1 gives host/s?k=1&doAction=UploadFile. A null baseUrl throws here.
     */
    private String buildActionUrl(String action) {
        String tempUrl = baseUrl.contains("?") ? "&" : "?";
        return new StringBuilder(baseUrl).append(tempUrl).append(DO_ACTION_KEY).append("=").append(action).toString();
    }

    private void notifyProgress(final LocalBook item, final int progress) {
        // Books no longer in selectedItems, such as those removed by removeItem, get no progress,
        // failure or status broadcasts.
        if (!selectedItems.contains(item)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_WIFI_SENDING_PROGRESS");
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", item);
                bundle.putInt("progress", progress);
                intent.putExtras(bundle);
                ActionManager.sendBroadcast(intent);
            }
        });
    }

    private void notifyFail(final LocalBook item, final int code, final String msg) {
        if (!selectedItems.contains(item)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_WIFI_SENDING_LAST_FAIL");
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", item);
                bundle.putInt("code", code);
                bundle.putString("msg", msg);
                intent.putExtras(bundle);
                // The failure of the last selected book goes out as an ordered broadcast, unlike
                // the other notifications.
                ActionManager.sendOrderedBroadcast(intent);
            }
        });
    }

    /**
     * Hands listeners the books that clash with remote epub files, together with the full
     * requested list. Nothing is queued here.
     */
    private void sendDumpEpub(final ArrayList<LocalBook> dumpList, final ArrayList<LocalBook> list) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_WIFI_SENDING_DUMPEPUB");
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", list);
                bundle.putSerializable("dumpList", dumpList);
                intent.putExtras(bundle);
                ActionManager.sendBroadcast(intent);
            }
        });
    }

    private void notifyStatus(final LocalBook item, final int status) {
        if (!selectedItems.contains(item)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_WIFI_SENDING_STATUS");
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", item);
                bundle.putInt("status", status);
                intent.putExtras(bundle);
                ActionManager.sendBroadcast(intent);
            }
        });
    }

    /**
     * current is the 1-based position of the last book with status 1, or the size plus one when no
     * book is sending. With three queued books and the second sending, current is 2; with none
     * sending it is 4. error counts books with status 4.
     */
    private void sendQueueState() {
        int current = 0;
        int error = 0;
        for (int i = 0; i < queueItems.size(); i++) {
            int status = queueItems.get(i).sendStatus;
            if (status == 1) {
                current = i + 1;
            } else if (status == 4) {
                error++;
            }
        }
        if (current == 0) {
            current = queueItems.size() + 1;
        }
        final int temp = current;
        final int errors = error;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_WIFI_SENDING");
                intent.putExtra("current", temp);
                // total is read when the runnable runs, so it reflects the queue size at that
                // moment, not when current was computed.
                intent.putExtra("total", queueItems.size());
                intent.putExtra("error", errors);
                ActionManager.sendBroadcast(intent);
            }
        });
    }

    private void sendDataChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_WIFI_SENDING_DATACHANGED");
                Bundle bundle = new Bundle();
                // The live copy-on-write list itself is put into the bundle.
                bundle.putSerializable("list", selectedItems);
                intent.putExtras(bundle);
                ActionManager.sendBroadcast(intent);
            }
        });
    }

    private void uploadFile(final LocalBook item) {
        // Status 1 is set before zipping, so sendQueueState and uploadNext treat this book as busy
        // from this point on.
        uploadingItem = item;
        uploadingItem.sendStatus = 1;
        notifyStatus(item, item.sendStatus);
        String url = buildActionUrl(UPLOAD_FILE_ACTION);
        File tempFile = item.getFile();
        // A directory book is zipped into a sibling file named after the directory plus
        // .zyepubzip, replacing any earlier one, and that zip is what gets sent.
        if (tempFile.isDirectory()) {
            File zipfile = new File(tempFile.getParent() + File.separator + tempFile.getName() + ".zyepubzip");
            if (zipfile.exists()) {
                zipfile.delete();
            }
            try {
                ZipUtil.zip(tempFile.getAbsolutePath(), zipfile.getAbsolutePath());
                tempFile = zipfile;
            } catch (Exception e) {
                e.printStackTrace();
                item.sendStatus = 4;
                notifyStatus(item, 4);
                uploadingItem = null;
                uploadNext();
                return;
            }
        }
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        final File fileToSend = tempFile;
        builder.addFormDataPart("file", fileToSend.getName(), new RequestBody() {

            @Override
            public long contentLength() throws IOException {
                return fileToSend.length();
            }

            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try {
                    Source source = Okio.source(fileToSend);
                    Buffer buffer = new Buffer();
                    int count = 0;
                    // totalSize counts down the bytes not yet written.
                    long totalSize = contentLength();
                    long readSize;
                    // Each pass reads up to 10240 bytes from the file into the sink.
                    while ((readSize = source.read(buffer, 10240)) != -1) {
                        sink.write(buffer, readSize);
                        totalSize -= readSize;
                        // count is tested before it is incremented, so progress goes out once
                        // every 12 reads. With full 10240-byte reads that is every 122880 bytes;
                        // after 122880 of 491520 bytes the progress is 25.
                        if (count++ > 10) { // 进度更新频率
                            count = 0;
                            item.fileSize = contentLength();
                            item.sentSize = item.fileSize - totalSize;
                            int progress = (int) (item.sentSize * 100 / item.fileSize);
                            // Android 利用Handler更新UI
                            notifyProgress(item, progress);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        uploadCall = okHttpClient.newCall(request);
        uploadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request also clears the selected flag. A failure on the last book in
                // selectedItems stops the run with a fail broadcast, while a failure on an earlier
                // book lets the next waiting one start.
                item.sendStatus = 4;
                item.selected = false;
                notifyStatus(item, item.sendStatus);
                uploadingItem = null;
                if (selectedItems.indexOf(item) == selectedItems.size() - 1) {
                    notifyFail(item, -1, APP.getString(R.string.wifi_client_upload_fail_content));
                } else {
                    uploadNext();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = 0;
                String msg = "";
                try {
                    // If the body is not JSON, code stays 0 and the upload counts as a success.
                    JSONObject json = new JSONObject(response.body().string());
                    code = json.optInt("code");
                    msg = json.optString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-zero code counts as a failure only for the last book in selectedItems,
                // where the run stops. For any other book, status 5 is set and the next waiting
                // book starts.
                if (selectedItems.indexOf(item) == selectedItems.size() - 1 && code != 0) {
                    item.sendStatus = 4;
                    uploadingItem = null;
                    notifyStatus(item, item.sendStatus);
                    notifyFail(item, code, msg);
                    sendQueueState();
                } else {
                    item.sendStatus = 5;
                    notifyStatus(item, item.sendStatus);
                    uploadingItem = null;
                    uploadNext();
                }
            }
        });
    }

    private void uploadNext() {
        // Only one upload runs at a time. Each finishing path clears uploadingItem before it calls
        // this method again.
        if (uploadingItem != null) {
            return;
        }
        // Picks the first waiting book (status 3) in selectedItems order. The queue state is
        // broadcast even when no waiting book is left.
        for (int i = 0; i < selectedItems.size(); i++) {
            LocalBook item = selectedItems.get(i);
            if (item.sendStatus == 3) {
                uploadFile(item);
                break;
            }
        }
        sendQueueState();
    }

    public void removeItem(LocalBook item) {
        queueItems.remove(item);
        selectedItems.remove(item);
        item.sendStatus = 0;
        item.selected = false;
        // uploadingItem is cleared before the call is cancelled, so a later uploadNext is not
        // blocked by the removed book.
        if (item == uploadingItem) {
            uploadingItem = null;
            uploadCall.cancel();
        }
        // After each removal the server gets the remaining pending names.
        postQueueToServer(selectedItems);
        sendDataChanged();
        sendQueueState();
    }

    public void clearAll() {
        for (int i = 0; i < selectedItems.size(); i++) {
            LocalBook item = selectedItems.get(i);
            item.sendStatus = 0;
            item.selected = false;
        }
        selectedItems.clear();
        queueItems.clear();
        // Posting the now empty list sends an empty JSON array to the server.
        postQueueToServer(selectedItems);
        sendDataChanged();
        sendQueueState();
    }

    /**
     * Clears the singleton so getInstance() makes a new one; socketClient is set only by
     * setServerUrl, and close() is called only when it is set.
     */
    public void release() {
        uploadingItem = null;
        instance = null;
        selectedItems.clear();
        if (uploadCall != null) {
            uploadCall.cancel();
        }
        if (socketClient != null) {
            socketClient.close();
        }
    }

    /**
     * Returns the live list, not a copy, so changes by the caller affect the upload order.
     */
    public List<LocalBook> getSelectedItems() {
        return selectedItems;
    }

    public void fetchSupportTypes(final ResultCallback<List<String>> callback) {
        String url = buildActionUrl(SUPPORT_TYPE_ACTION);
        HttpChannel request = new HttpChannel();
        request.setMode(3);
        request.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel event, int tag, Object param) {
                // Tag 0 means the request failed and tag 5 carries the response text in param;
                // other tags are ignored. The callback may be null.
                switch (tag) {
                    case 0: // 请求失败
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFail(0, "网络异常");
                                }
                            }
                        });
                        break;
                    case 5: // 收到返回数据
                        try {
                            // The body is parsed on the channel's thread, and only the result or
                            // the error is posted to the main thread.
                            List<String> items = JsonParser.parseArray((String) param, String.class);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(items);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFail(0, "json解析异常");
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        });
        request.request(url);
    }

    public void fetchBookList(final ResultCallback<Void> callback) {
        String url = buildActionUrl(BOOK_LIST_ACTION);
        HttpChannel request = new HttpChannel();
        request.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel event, int tag, Object param) {
                switch (tag) {
                    case 0: // 请求失败
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFail(0, "网络异常");
                                }
                            }
                        });
                        break;
                    case 5: // 收到返回数据
                        try {
                            // The parsed list replaces remoteBooks before marking. A parse failure
                            // is only printed, and the callback is then never called.
                            remoteBooks = JsonParser.parseArray((String) param, GetBookList.WifiBook.class);
                            markUploadedBooks(callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        request.request(url);
    }

    public void markUploadedBooks(ResultCallback<Void> callback) {
        // If either list is missing, the method returns without calling the callback.
        if (remoteBooks == null || uploadItems == null) {
            return;
        }
        for (int i = 0; i < uploadItems.size(); i++) {
            LocalBook uploadItem = uploadItems.get(i);
            // Only books of type 0 are compared, by exact fileName. Matching books are flagged
            // uploaded, and flags are never cleared here.
            if (uploadItem.bookType == 0) {
                for (int j = 0; j < remoteBooks.size(); j++) {
                    if (remoteBooks.get(j).fileName.equals(uploadItem.fileName)) {
                        uploadItem.uploaded = true;
                        break;
                    }
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public void setItems(List<LocalBook> list) {
        uploadItems = list;
    }

    /**
     * qrCodeResult becomes the base URL for every action, and a socket client connects to the same
     * host on port 10124. If parsing or connecting throws, the error is printed and baseUrl stays
     * set.
     */
    public void setServerUrl(String qrCodeResult) {
        baseUrl = qrCodeResult;
        Uri uri = null;
        try {
            uri = Uri.parse(baseUrl);
            socketClient = new SocketClient(uri.getHost(), 10124);
            socketClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enqueueUpload(ArrayList<LocalBook> list, boolean canDump) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (remoteBooks == null || !canDump) { // 无法检测是否重复或者不需要检测重复
            addToQueue(list);
            uploadNext();
            return;
        }
        ArrayList<LocalBook> dumpList = null;
        for (LocalBook itemA : list) {
            for (GetBookList.WifiBook wifiBook : remoteBooks) {
                // A book counts as a duplicate only when a remote file has the same name and that
                // name ends in .zyepub. A book that matches several remote entries is added once
                // per match.
                if (wifiBook.fileName.equals(itemA.fileName) && wifiBook.fileName.endsWith(".zyepub")) {
                    if (dumpList == null) {
                        dumpList = new ArrayList<>();
                    }
                    dumpList.add(itemA);
                }
            }
        }
        // If any duplicate is found, the whole list goes to listeners and nothing is queued.
        // Otherwise the list is queued and the upload starts.
        if (dumpList != null && dumpList.size() > 0) {
            sendDumpEpub(dumpList, list);
        } else {
            addToQueue(list);
            uploadNext();
        }
    }

    public void addToQueue(List<LocalBook> list) {
        if (list == null) {
            return;
        }
        // A new batch starts when the queue is empty or its last book has finished (status 4 or
        // 5); otherwise the books are added to the running batch.
        if (queueItems.size() == 0) {
            queueItems.clear();
            queueItems.addAll(list);
        } else {
            int status = queueItems.get(queueItems.size() - 1).sendStatus;
            if (status == 4 || status == 5) {
                queueItems.clear();
                queueItems.addAll(list);
            } else {
                queueItems.addAll(list);
            }
        }

        // Unselected books enter queueItems but never selectedItems. Selected new books (status 0)
        // are added as waiting, and failed ones (status 4) are set waiting again and moved to the
        // end, so they retry after the others. Books that are sending, waiting or done keep their
        // status.
        for (int i = 0; i < list.size(); i++) {
            LocalBook item = list.get(i);
            if (!item.selected) {
                continue;
            }
            if (item.sendStatus == 0) {
                item.sendStatus = 3;
                selectedItems.add(item);
            } else if (item.sendStatus == 4) {
                item.sendStatus = 3;
                selectedItems.remove(item);
                selectedItems.add(item);
            }
        }
        // This method only queues books; the caller starts the upload with uploadNext.
        sendDataChanged();
        sendQueueState();
        postQueueToServer(selectedItems);
    }

    public void postQueueToServer(List<LocalBook> list) {
        // Collects the fileName of each selected book still pending. A waiting a.txt and a
        // finished b.txt give the JSON body ["a.txt"].
        ArrayList<String> guids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            LocalBook item = list.get(i);
            if (!item.selected) {
                continue;
            }
            if (item.sendStatus == 5 || item.sendStatus == 4) {
                continue;
            }
            guids.add(item.fileName);
        }

        MediaType mediaType = MediaType.parse("text/json");
        RequestBody requestBody = RequestBody.create(mediaType, JSON.toJSONString(guids));
        Request request = new Request.Builder()
                .url(buildActionUrl(UPLOAD_SEND_LIST_ACTION))
                .post(requestBody)
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        // Responses and failures of this post are ignored.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * This class delivers its results on the main thread.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFail(int code, String msg);
    }

}
