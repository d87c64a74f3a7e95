/*
 * Fetches app details for a download confirmation with an HTTP GET off the main thread. On the
 * main thread it then parses the JSON and turns permission codes into readable titles. If the host
 * Activity and container are still alive, it passes the fields to PrivacyPopupTask, which builds
 * the popup. The Activity and ViewGroup are held weakly, so a pending request does not keep them
 * alive. The confirm callback is shared with the popup: ConfirmClickListener calls onConfirm, and
 * this task calls onCancel only when the response is empty.
 */
package com.galtedor.adsdk.ext.permission;

import com.galtedor.adsdk.comm.AdLog;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfoTask extends AsyncTask<String, Void, String> {
    /**
     * Package-private so that the popup listeners can reach confirmCallback through
     * popupTask.appInfoTask.
     */
    WeakReference<Activity> activityRef;
    WeakReference<ViewGroup> groupRef;
    DownloadConfirmCallBack confirmCallback;


    protected AppInfoTask(Activity activity, ViewGroup group, DownloadConfirmCallBack callback) {
        this.activityRef = new WeakReference<>(activity);
        this.groupRef = new WeakReference<>(group);
        this.confirmCallback = callback;
    }

    /**
     * Only params[0] is read, so execute needs at least one argument. An empty URL or any
     * exception returns null, which reaches onPostExecute as an empty result and triggers
     * onCancel. HttpURLConnection.getInputStream throws on an error status, so an error reply also
     * ends here.
     */
    @Override
    protected String doInBackground(String... params) {

        String urlStr = params[0];
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Connect and read each time out after 15 seconds. A timeout throws and gives a null
            // result.
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.connect();
            InputStreamReader isReader = new InputStreamReader(urlConnection.getInputStream());
            BufferedReader bfReader = new BufferedReader(isReader);
            StringBuilder sb = new StringBuilder();
            String tmpStr;
            // readLine drops line breaks, so the lines are joined without separators. JSON still
            // parses after that.
            while ((tmpStr = bfReader.readLine()) != null) {
                sb.append(tmpStr);
            }
            bfReader.close();
            isReader.close();
            return sb.toString();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!TextUtils.isEmpty(result)) {
            AdLog.debug("adsdk_NetworkRequestAsyncTask", "get app info threadname=" + Thread.currentThread().getName());
            try {
                JSONObject json = new JSONObject(result);
                // A missing ret field defaults to -1, which takes the error branch.
                int ret = json.optInt("ret", -1);
                if (ret == 0) {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        String appNameStr = dataJson.optString("appName");
                        String versionStr = dataJson.optString("versionName");
                        String publisherStr = dataJson.optString("authorName");
                        String featureStr = dataJson.optString("descriptionUrl");
                        String permissionStr = "";
                        // Each array entry may hold several codes separated by semicolons. Each
                        // code is looked up in PermissionDescriptions, and its title is appended
                        // followed by a newline. For example, entries "A;B" and "C", where only A
                        // and C have titles, give "titleA\ntitleC\n". Unknown codes and empty
                        // titles are skipped.
                        JSONArray permissionsJson = dataJson.optJSONArray("permissions");
                        if (permissionsJson != null) {
                            for (int i = 0, count = permissionsJson.length(); i < count; i++) { //遍历JSONArray；
                                String permissionname = permissionsJson.getString(i);

                                String[] permissionnames = permissionname.split(";");
                                for (int j = 0, len = permissionnames.length; j < len; j++) {
                                    String permissionName = permissionnames[j];
                                    JSONObject permissionJson = PermissionDescriptions.getPermissionDescriptions().optJSONObject(permissionName);
                                    if (permissionJson != null) {
                                        String titleStr = permissionJson.optString("title");
                                        if (!TextUtils.isEmpty(titleStr)) {
                                            permissionStr = permissionStr + titleStr + "\n";
                                        }
                                    }
                                }
                            }
                        }
                        String privacyStr = dataJson.optString("privacyAgreement");
                        dataJson.optLong("fileSize");
                        try {
                            Activity activity = activityRef.get();
                            ViewGroup group = groupRef.get();
                            // The popup gets the application context for inflating and for
                            // starting the detail dialogs, and also the Activity for its later
                            // finishing check. Since this already runs on the main thread,
                            // runOnUiThread executes the task immediately.
                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && group != null) {
                                Context context = activity.getApplicationContext();
                                PrivacyPopupTask task = new PrivacyPopupTask(this, context, appNameStr, versionStr, publisherStr, privacyStr, permissionStr, featureStr, group, activity);
                                activity.runOnUiThread(task);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        AdLog.error("adsdk_NetworkRequestAsyncTask", "请求应用信息返回值错误data");
                    }
                } else {
                    AdLog.error("adsdk_NetworkRequestAsyncTask", "请求应用信息返回值错误");

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AdLog.error("adsdk_NetworkRequestAsyncTask", "请求应用信息返回值为空");
            confirmCallback.onCancel();
        }
    }
}
