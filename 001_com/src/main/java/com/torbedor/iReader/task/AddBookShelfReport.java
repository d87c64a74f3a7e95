/*
 * Sends a one-off gold task report for adding a book to the shelf, only when a task id has been
 * stored and the network is up. The request is a signed URL with the parameters appended as a
 * query string, and it is sent without handling the response. Any exception while building or
 * sending is logged and swallowed.
 */
package com.torbedor.iReader.task;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;

import fendevia.url.UrlParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class AddBookShelfReport {

    public static final String TAG = "AddBkTaskReport";

    public static void reportAddBookShelf() {
        final String task_id = SPHelperTemp.getInstance().getString("addBookShelf_Task_id", "");
        if (TextUtils.isEmpty(task_id)) {
            return;
        }

        if (NetworkUtil.isNetworkUnavailable()) {
            return;
        }
        Map param = new HashMap();
        param.put("", Account.getInstance().getUserName());
        param.put("task_type", String.valueOf(14));
        try {
            param.put("", task_id);
            String postUrl = PluginRely.appendURLParam(URL.URL_GOLD_REPORT);
            // Signing runs on the map before it is encoded, so any entries it adds end up in the
            // query string.
            AccountSigner.sign(postUrl, param);
            postUrl += "&" + UrlParamBuilder.build(param, "");
            postUrl = PluginRely.appendURLParam(postUrl);

            PluginRely.IPluginHttpListener task = new PluginRely.IPluginHttpListener() {//上报
                @Override
                public void onHttpEvent(int what, Object msg, Object... obj) {
                }
            };

            PluginRely.getUrlString(false, postUrl, task, null);
        } catch (Exception e) {
            LOG.e(e);
        }

    }
}
