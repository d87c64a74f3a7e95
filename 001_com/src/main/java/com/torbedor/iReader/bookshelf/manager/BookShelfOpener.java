/*
 * Opens a book from the shelf by one of three routes. Types 26 and 27 open a plugin player
 * fragment. A book with a local database record and an existing file opens directly. Any other
 * book makes the code fetch the link URL and run the first non-empty "cmd" from the response body
 * as a JavaScript command. The first and third routes end early with a network-error toast when
 * the net type is -1. On the fetch route, the BookOpenState opening flag for the id is cleared
 * when the request fails or the response cannot be processed.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.idriver.ad.AdHelper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.sentry.SentryReporter;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import bookopen.BookOpenState;
import stat.ClubStat;

/**
 * 书架书籍打开管理类
 */
public class BookShelfOpener {

    /**
     * Builds the plugin fragment path and passes the album id and request type in the bundle. Any
     * exception is printed and swallowed, so the caller gets no failure signal.
     */
    public static void openClubPlayer(int albumId, int reqType) {
        try {
            String url = PluginOpener.getPluginPath("pluginwebdiff_djbookstore") + "/ClubPlayerFragment";
            Bundle bundle = new Bundle();
            bundle.putInt("albumId", albumId);
            bundle.putInt("reqType", reqType);

            Activity activity = APP.getCurrActivity();
            // With no current activity, the request is dropped silently.
            if (activity != null) {
                PluginOpener.startFragment(activity, url, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends an unsigned GET to the URL after adding the common parameters. Event 5 carries the
     * response string and event 0 is a request error. Any other event is ignored.
     */
    public static void fetchAndRunCommands(String url, final int id) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel ch, int event, Object obj) {
                switch (event) {
                    // 获取数据成功
                    case 5:
                        if (obj == null) {
                            return;
                        }

                        try {
                            String json = (String) obj;
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.optString("code");
                            // Only code "0" is processed. Other codes leave the opening flag
                            // unchanged.
                            if ("0".equals(code)) {
                                JSONArray jsonArray = jsonObject.getJSONArray("body");
                                if (jsonArray == null) return;
                                // Runs only the first entry whose "cmd" is non-empty; the break
                                // stops the loop there. An entry without "cmd" makes getString
                                // throw, which ends up in the catch below.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj2 = (JSONObject) jsonArray.get(i);

                                    String cmd = obj2.getString("cmd");
                                    if (!TextUtils.isEmpty(cmd)) {
                                        PluginRely.invokeJavascriptActionDoCommend(cmd);
                                        break;
                                    }

                                }
                            }

                        } catch (Exception e) {
                            // A JSON error, a missing key or a non-object entry all clear the
                            // opening flag for this id.
                            BookOpenState.setOpening(id, false);
                        }
                        break;
                    // 请求出错
                    case 0:
                        BookOpenState.setOpening(id, false);
                        break;
                }
            }
        });
        channel.getUrlString(URL.appendURLParamNoSign(url));
    }

    /**
     * 打开书籍
     */
    public static void openBook(int id, String name, int type, String linkUrl, boolean isLinkVisible, Bundle opt) {
        //聚合书
        if (26 == type || 27 == type) {
            // A net type of -1 means there is no connection, so the code shows a toast and opens
            // nothing.
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.tip_net_error);
                return;
            }
            openClubPlayer(id, type);
            // 埋点
            if (isLinkVisible && !TextUtils.isEmpty(name)) {
                HashMap<String, String> extraPageParams = new HashMap<String, String>();
                extraPageParams.put("albumId", String.valueOf(id));
                extraPageParams.put("albumName", name);
                ClubStat.reportOpen(type, extraPageParams);
            }
            return;
        }
        // Runs before the database lookup, so negative ids are reported even though the open still
        // goes ahead.
        reportInvalidBookId(id);

		BookItem item = DBAdapter.getInstance().queryBookID(id, type);

		// Opening locally needs both the record and its file on disk. A record whose file is gone
		// falls through to the network route.
		if (item != null && FILE.isExist(item.mFile)) {
			AdHelper.setShowPageOpenAd(false);
			EntranceJumper.openBook(item, opt);
		} else {
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.tip_net_error);
                return;
            }
			// The page-open ad is turned off on both the local and the network route.
			AdHelper.setShowPageOpenAd(false);
            fetchAndRunCommands(linkUrl, id);
            // The book is added to the shelf only when the link is visible; the command fetch runs
            // either way.
            if (isLinkVisible) {
                PluginRely.addToBookShelf(id);
			}
		}
	}

    /**
     * Reports only ids below zero. The new Throwable is never thrown; it only captures the current
     * call stack, which is sent to Sentry under "resp_data".
     */
    private static void reportInvalidBookId(int bookId) {
        if (bookId < 0) {
            HashMap params = new HashMap<>();
            Throwable throwable = new Throwable();
            params.put("resp_data", "exception:" + Log.getStackTraceString(throwable));
            SentryReporter.report("接口报警：Scheme跳转开书 bookId为0", params);
        }
    }

}
