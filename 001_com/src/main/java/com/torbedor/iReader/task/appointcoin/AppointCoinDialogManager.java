package com.torbedor.iReader.task.appointcoin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * The appointment coin task: the user booked coins for a later day; once the server says the booked day's reward is
 * done, the store shows a dialog with the reward, once for each booked day.
 */
public class AppointCoinDialogManager {
    public static final AppointCoinDialogManager INSTANCE = new AppointCoinDialogManager();
    static final String URL_APPOINT_COIN_INFO = "/zyuc/api/appoint_coin_info";
    private static final String SP_SHOWN = "sp_key_appoint_coin_shown";

    private AppointCoinBean appointCoin;

    /** Asks the server for the task ({"code":0,"body":{AppointCoinBean}}), keeps it and tells the store (220003). */
    public void getAppointCoinInfo() {
        PluginRely.getUrlString(false, URL.appendURLParam(URL.URL_BASE_PHP + URL_APPOINT_COIN_INFO), new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int what, Object result, Object... params) {
                if (what != 5 || result == null) return;
                try {
                    JSONObject body = new JSONObject(result.toString()).optJSONObject("body");
                    if (body != null) {
                        appointCoin = new Gson().fromJson(body.toString(), AppointCoinBean.class);
                        APP.sendEmptyMessage(220003);
                    }
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        });
    }

    AppointDetailsBean readyDetails() {
        if (appointCoin == null || appointCoin.getDetail_list() == null) return null;
        AppointDetailsBean details = appointCoin.getDetail_list();
        if (details.getDone_status() != 1) return null;
        if (details.getSub_id().equals(SPHelper.getInstance().getString(SP_SHOWN, ""))) return null;
        return details;
    }

    /** Shows the reward of a booked day that is done and not shown yet. */
    public void showAppointDialog(Context context) {
        AppointDetailsBean ready = readyDetails();
        if (ready == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) return;
        SPHelper.getInstance().setString(SP_SHOWN, ready.getSub_id());
        new AlertDialog.Builder(context)
                .setTitle(appointCoin.getMain_title())
                .setMessage(appointCoin.getSub_title() + "\n" + ready.getReward_amount())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
