/*
 * Supplies the bookshelf's recommended-book list to a listener. It first checks in-memory data,
 * then data saved as JSON in local preferences, and uses them while the header's expiry time (in
 * seconds) is still in the future. Otherwise it requests the server, saves a successful body, and
 * posts the result to the UI thread. If no usable data exists at that point, five built-in books
 * are substituted. A loading flag stops overlapping requests, and stop() detaches the listener so
 * late results are dropped.
 */
package com.torbedor.iReader.bookshelf.ui2;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

import listener.PromotionListener;
import model.PromotionInfo;
import model.RecommendBook;
import model.RecommendHeader;

import org.json.JSONObject;

public class ShelfRecommendFetcher {

    private PromotionListener listener;
    private boolean loading;
    private PromotionInfo recommendData;

    private void loadBuiltInData() {
        recommendData = new PromotionInfo();
        recommendData.a = new RecommendHeader();

        // The expiry is 0, so useValidCache never accepts the built-in list, and the next fetch
        // contacts the server again.
        recommendData.a.a = 0L;
        recommendData.a.b = APP.getString(R.string.shelf_recommend_books_title);

        recommendData.b = new ArrayList<>();

        RecommendBook book = new RecommendBook();
        book.a = 12805609;
        book.b = "龙王出狱";
        book.g = "都市 | 齐天为女友顶罪三年，出狱当天却被抛弃，一朝龙王觉醒，天下震动！";
        recommendData.b.add(book);

        book = new RecommendBook();
        book.a = 12273505;
        book.b = "九龙归一诀";
        book.g = "玄幻 | 获混沌宝物，修九龙归一。斩日月星河，诛万古妖魔。陆沉一出风云动，诸天万界鬼神惊。醉卧鸾凤美人笑，三千大道渡众生。";
        recommendData.b.add(book);

        book = new RecommendBook();
        book.a = 12269846;
        book.b = "一念成婚：腹黑总裁超疼人";
        book.g = "现代言情 | 12年前，苏家三小姐被大火毁容，父母嫌她命毒，将她赶出家门。12年后，她又成为家族联姻的牺牲品，嫁给出名的浪荡公子。";
        recommendData.b.add(book);

        book = new RecommendBook();
        book.a = 12078044;
        book.b = "弃女轻狂：毒妃狠嚣张";
        book.g = "古代言情 | 21世纪全能特工一朝穿越，却险遭亲娘毒手，被骂不能修炼的废物？乞丐都不如的家伙？白凰一声冷笑，得异宝，五系天赋全开，战神想收她做弟子都得靠边站。";
        recommendData.b.add(book);

        book = new RecommendBook();
        book.a = 12777695;
        book.b = "都市逍遥医仙";
        book.g = "都市 | 英雄救美却惨遭富二代报复，被迫远走他乡避难。五年后归来，发现家里被富二代报复，倾家荡产，父亲生活不能自理。林凡怒了……";
        recommendData.b.add(book);

        if (PluginRely.isDebuggable()) {
            LOG.D("shelf_fetcher", "从包内置中读取数据：" + recommendData.toString());
        }
    }

    private void postResultToUi() {
        // The flag is cleared on the calling thread before the UI runnable runs, so a new fetch
        // may start before this result is delivered.
        loading = false;

        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Runs on both success and failure, so the listener always receives a non-empty
                // list, falling back to the built-in books.
                if (recommendData == null || recommendData.a == null || Util.isEmpty(recommendData.b)) {
                    loadBuiltInData();
                }

                if (listener != null) {
                    listener.showPromotion(recommendData);
                }
            }

        });
    }

    private boolean useValidCache() {
        if (recommendData == null || recommendData.a == null || Util.isEmpty(recommendData.b)) {
            return false;
        }

        if (PluginRely.isDebuggable()) {
            LOG.D("shelf_fetcher", "服务端数据有效期："
                    + DATE.getDateYMDHM(recommendData.a.a * 1000L) + "---本机当前时间是："
                    + DATE.getDateYMDHM(PluginRely.getServerTimeOrPhoneTime()));
        }

        // The expiry is in seconds and the clock is in milliseconds. For example, an expiry of 100
        // becomes 100000 ms, and the cache is used only while the current time is below that.
        if (PluginRely.getServerTimeOrPhoneTime() < recommendData.a.a * 1000L) {
            if (listener != null) {
                // This delivers synchronously on the thread that called fetchRecommend, not
                // through runOnUiThread.
                listener.showPromotion(recommendData);
            }
            return true;
        } else {
            return false;
        }
    }

    private void parseRecommendJson(String jsonStr) {

        try {
            // If parsing throws, recommendData keeps whatever it held before.
            recommendData = JSON.parseObject(jsonStr, PromotionInfo.class);
        } catch (Exception e) {
        }
    }

    public ShelfRecommendFetcher(PromotionListener listener) {
        this.listener = listener;
        loading = false;
    }

    public void clearRecommend() {
        // Clears both the stored copy and the memory copy before refetching, so old data cannot
        // pass as valid. If a request is already in flight, the refetch is skipped.
        SPHelperTemp.getInstance().setString("sp_key_shelf_recommend_data", "");
        recommendData = null;
        fetchRecommend();
    }

    /** Results that arrive after this are no longer handed to the listener. */
    public void stop() {
        listener = null;
    }

    public void fetchRecommend() {

        if (loading) {
            return;
        }

        // The stored copy is read only when nothing is held in memory, and onLoading fires only in
        // that case.
        if (recommendData == null) {
            String jsonStr = SPHelperTemp.getInstance().getString("sp_key_shelf_recommend_data", "");
            if (PluginRely.isDebuggable()) {
                LOG.D("shelf_fetcher", "从本地缓存中读取数据：" + jsonStr);
            }
            parseRecommendJson(jsonStr);

            if (listener != null) {
                listener.onLoading();
            }
        }

        if (useValidCache()) {
            return;
        }

        loading = true;

        String url = URL.URL_SHELF_RECOMMEND_BOOK_LIST;
        url = PluginRely.appendURLParam(url);

        PluginRely.getUrlString(false, url, new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int tag, Object obj, Object... param) {
                switch (tag) {
                    // Only a response with code 0 replaces the data and the stored copy. A missing
                    // body throws inside the try block, and then nothing is saved.
                    case 5: // 请求完成，返回字符串
                        if (obj != null) {
                            try {
                                String result = (String) obj;
                                if (PluginRely.isDebuggable()) {
                                    LOG.D("shelf_fetcher", "HTTP_EVENT_ON_FINISH_STRING: \n" + result);
                                }

                                JSONObject object = new JSONObject(result);
                                int code = object.optInt("code");
                                if (code == 0) {
                                    JSONObject body = object.optJSONObject("body");
                                    String strBody = body.toString();
                                    parseRecommendJson(strBody);
                                    SPHelperTemp.getInstance().setString("sp_key_shelf_recommend_data", strBody);
                                }
                            } catch (Exception ee) {
                            }
                        }
                        postResultToUi();
                        break;
                    // Any other tag is ignored, leaving loading set until a tag 5 or tag 0
                    // arrives.
                    case 0: // 请求出错
                        if (PluginRely.isDebuggable()) {
                            LOG.D("shelf_fetcher", "HTTP_EVENT_ON_ERROR");
                        }
                        postResultToUi();
                        break;
                }

            }
        }, null);
    }

}
