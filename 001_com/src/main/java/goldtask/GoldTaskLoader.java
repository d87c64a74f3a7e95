package goldtask;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.read.ui.bean.FeeInfo;
import com.torbedor.iReader.task.FirstReadTask;
import com.torbedor.iReader.task.gold.task.GoldTask;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

/**
 * Asks the gold server what a book opened from a push gives: its timing task ("goldTask"), a first-read task
 * ("firstReadTask") and the book's fee info ("feeInfo", with its chapter-end config kept under the book key and its limited-free mark given to FeeManager). The
 * answers reach the callback on the main thread; a failed request or answer reaches onLoadFail.
 */
public class GoldTaskLoader {

    public interface PushTaskCallback {
        void onLoadFirstReadTask(FirstReadTask firstReadTask);

        void onLoadGoldTask(GoldTask goldTask);

        void onLoadSuccess(FeeInfo feeInfo);

        void onLoadFail();
    }

    public void requestPushBookTask(final String bookKey, String chapIndex, final PushTaskCallback callback) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel sender, int event, Object result) {
                if (event == AbsHttpChannel.EVENT_STRING) {
                    onAnswer(bookKey, (String) result, callback);
                } else if (event == AbsHttpChannel.EVENT_ERROR) {
                    post(callback::onLoadFail);
                }
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_GOLD_RECOMMEND_BOOK_PUSH + "?bookId=" + bookKey + "&chapterId=" + chapIndex));
    }

    static void onAnswer(String bookKey, String text, final PushTaskCallback callback) {
        JSONObject body = null;
        try {
            JSONObject json = JSON.parseObject(text);
            body = json != null && json.getIntValue("code") == 0 ? json.getJSONObject("body") : null;
        } catch (Exception e) {
            LOG.e(e);
        }
        if (body == null) {
            post(callback::onLoadFail);
            return;
        }
        final FirstReadTask firstReadTask = body.getObject("firstReadTask", FirstReadTask.class);
        final GoldTask goldTask = body.getObject("goldTask", GoldTask.class);
        final FeeInfo feeInfo = body.getObject("feeInfo", FeeInfo.class);
        String chapterEndConf = body.getString("chapterEndConf");
        if (feeInfo != null && TextUtils.isDigitsOnly(bookKey) && !TextUtils.isEmpty(bookKey)) {
            FeeManager.setLimitedFree(Integer.parseInt(bookKey), feeInfo.free);
        }
        if (feeInfo != null && !TextUtils.isEmpty(chapterEndConf)) {
            feeInfo.setChapterEndConf(bookKey, chapterEndConf);
        }
        post(() -> {
            if (firstReadTask != null) callback.onLoadFirstReadTask(firstReadTask);
            callback.onLoadGoldTask(goldTask);
            if (feeInfo != null) {
                callback.onLoadSuccess(feeInfo);
            } else {
                callback.onLoadFail();
            }
        });
    }

    private static void post(Runnable r) {
        IreaderApplication.getInstance().runOnUiThread(r);
    }
}
