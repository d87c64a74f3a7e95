/*
 * Builds the request that asks the message server which scheduled tasks have changed, sends it,
 * and turns the reply into ScheduledTask instances for TaskReporter. The request body comes from
 * one of three sources, checked in order: a stored forced-refresh list, the initial id list when
 * no task files exist yet, or the stored task files that are due plus the ids from TaskIds. When
 * task 26 is requested, the plugin versions are attached as JSON data. The response listener also
 * records the gap between the server clock and the local clock.
 */
package com.torbedor.iReader.Platform.msg.channel;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.dync.DyncPluginManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HTTP;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushRefreshTask extends ScheduledTask
{
    /**
     * Sent as the oldUsr parameter on every request this task makes.
     */
    private String oldUser;
    private HttpChannel channel;

    public PushRefreshTask(int task, String oldUsr)
    {
        super(task);
        oldUser = oldUsr;
        enabled = true;
    }

    /**
     * Reads the forced-refresh list from preferences. Any parse failure, including an empty stored
     * value, leaves the query empty, so buildRequestBody falls through to its other sources.
     */
    private String buildRefreshParams()
    {
        String pull = SPHelperTemp.getInstance().getString("push_refresh_pull", "");
        String query = "";
        try {
            JSONObject json = new JSONObject(pull);
            JSONArray refresh = json.optJSONArray("refresh");
            // A missing "refresh" array gives size 0, so the loop is skipped and no query is
            // built.
            int size = (refresh == null) ? 0 : refresh.length();
            StringBuilder tasks = new StringBuilder();
            StringBuilder versions = new StringBuilder();
            for (int index = 0; index < size; index++){
                JSONObject node = refresh.getJSONObject(index);
                String id = node.optString("id", "0");
                String ver = node.optString("ver", "0");
                tasks.append(id + ",");
                versions.append(ver + ",");
            }
            int ti = tasks.length();
            int vi = versions.length();
            // Strips the trailing comma from each list. For example, [{id:"3",ver:"2"},{id:"5"}]
            // becomes tasks "3,5" and versions "2,0", giving "tasks=3,5&versions=2,0".
            if (ti != 0 && vi != 0){
                tasks.deleteCharAt(ti - 1);
                versions.deleteCharAt(vi - 1);
                String ids = tasks.toString();
                String vers = versions.toString();
                String data = null;
                query = buildQuery(ids, vers, data);
            }
        } catch (Exception e) {
        }
        return query;
    }

    /**
     * Returns "" when either list is empty, and callers treat "" as nothing to send. The data part
     * is added only when it is non-empty, so a null data value leaves it out.
     */
    private String buildQuery(String tasks, String versions, String data)
    {
        if (StringUtil.isEmpty(tasks) || StringUtil.isEmpty(versions)){
            return "";
        }
        StringBuilder query = new StringBuilder();
        query.append("tasks=" + tasks);
        query.append("&versions=" + versions);
        if (!TextUtils.isEmpty(data)){
            query.append("&data=" + data);
        }
        return query.toString();
    }

    /**
     * The forced list takes priority over everything else. An empty file list returns the initial
     * id set without consulting TaskStore or TaskIds.getIds.
     */
    private String buildRequestBody()
    {
        List<File> list = TaskStore.getInstance().getFiles();
        int number = (list == null) ? 0 : list.size();
        LOG.I("LOG", "FileList:" + number);
        String forced = buildRefreshParams();
        if (!StringUtil.isEmpty(forced)){
            LOG.I("LOG", "force:" + forced);
            return forced;
        }
        if (number == 0){
            LOG.I("LOG", "initTaskIds");
            return TaskIds.buildInitialIds();
        }
        StringBuilder tasks = new StringBuilder();
        StringBuilder versions = new StringBuilder();
        for (int index = 0; index < number; index++){
            File file = list.get(index);
            String name = file.getName();
            // The state key is the part after the first underscore of the file name, so a name
            // like "x_7" reads the state stored under "7". Names without an underscore are
            // skipped.
            String[] pair = name.split("_");
            if (pair == null || pair.length < 2){
                continue;
            }
            String raw = TaskStore.getInstance().readState(pair[1]);
            // Files whose state is not due, or cannot be parsed, return null here and are left out
            // of the request.
            String[] result = parseTaskState(raw, pair[1]);
            if (result == null || result.length <= 1){
                continue;
            }
            tasks.append(result[0]);
            tasks.append(",");
            // An empty stored version is sent as "0", so the tasks and versions lists stay the
            // same length.
            String ver = StringUtil.isEmpty(result[1]) ? "0" : result[1];
            versions.append(ver);
            versions.append(",");
        }
        // Ids from TaskIds are always requested at version 0, after the ids taken from the stored
        // files.
        Integer[] ids = TaskIds.getIds();
        int total = (ids == null) ? 0 : ids.length;
        for (int index = 0; index < total; index++){
            tasks.append(ids[index]);
            tasks.append(",");
            versions.append("0");
            versions.append(",");
        }
        int ti = tasks.length();
        int vi = versions.length();
        // Both lists end with a comma when they are non-empty, so the check only has to confirm
        // that something was added before the comma is trimmed.
        if (ti == 0 || vi == 0){
            return "";
        }
        tasks.deleteCharAt(ti - 1);
        versions.deleteCharAt(vi - 1);
        String idsArr = tasks.toString();
        String vers = versions.toString();
        String dataJson = null;
        try {
            // task 26 carries the versions of the available plugins
            if (idsArr.indexOf(String.valueOf(26)) >= 0){
                // Starts from the default plugin versions, then lets installed plugins add new
                // entries or raise existing ones. For example, default "a"=1.0 and installed
                // "a"=1.2 report 1.2, while installed 0.9 keeps 1.0.
                Map<String, Double> map = new HashMap<String, Double>();
                ConcurrentHashMap<String, Plug_Manifest> plugs = PluginManager.getInstalledPlugin();
                HashMap<String, Double> inner = PluginManager.getDefaultPlugin();
                if (inner != null){
                    map.putAll(inner);
                }
                if (plugs != null){
                    for (String key : plugs.keySet()){
                        Plug_Manifest m = plugs.get(key);
                        Double ver = m.getVersion();
                        if (map.containsKey(key)){
                            Double origin = map.get(key);
                            if (origin < ver){
                                map.put(key, ver);
                            }
                        }else{
                            map.put(key, ver);
                        }
                    }
                }
                // Plugins that are already loaded dynamically are removed from the report
                // entirely, whatever their version.
                HashMap<String, Double> loaded = DyncPluginManager.getInstance().getLoadedPlugins();
                if (loaded != null){
                    for (String key : loaded.keySet()){
                        if (map.containsKey(key)){
                            map.remove(key);
                        }
                    }
                }
                JSONObject plugin = new JSONObject();
                JSONArray array = new JSONArray();
                Iterator<String> keys = map.keySet().iterator();
                while (keys.hasNext()){
                    JSONObject item = new JSONObject();
                    String key = keys.next();
                    try {
                        item.put("id", key);
                        item.put("version", map.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(item);
                }
                // The JSON has the form {"26":[{"id":...,"version":...},...]}. Any failure here
                // leaves dataJson null, and the query is then sent without a data part.
                plugin.put(String.valueOf(26), array);
                dataJson = plugin.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildQuery(idsArr, vers, dataJson);
    }

    private String getOldUserParam()
    {
        return "&oldUsr=" + oldUser;
    }

    /**
     * Returns {taskId, version} only for a task that should be requested now, and null otherwise.
     */
    private String[] parseTaskState(String raw, String label)
    {
        String[] result = null;
        try {
            JSONObject json = new JSONObject(raw);
            int task = json.getInt("task");
            String version = json.getString("version");
            long period = json.getLong("interval");
            // A missing preTime defaults to the current time, so the elapsed time is about zero
            // and the task is not due by its interval.
            long start = json.optLong("preTime", System.currentTimeMillis());
            String flag = json.getString("flag");
            long now = System.currentTimeMillis();
            // Due means a positive interval, an elapsed time greater than interval seconds and a
            // flag of "y". For example, interval 60 with preTime 61 s ago is due, but 59 s ago is
            // not.
            boolean due = period > 0 && ((now - start) > period * 1000L) && flag.equalsIgnoreCase("y");
            // By operator precedence this reads due || (shouldForce && !isBusy), so a forced task
            // is included only while the reporter is not busy.
            if (due || TaskIds.shouldForce(task) && !TaskReporter.getInstance().isBusy()){
                result = new String[]{String.valueOf(task), version};
            }
        } catch (Exception e) {
            // A state that cannot be parsed, or that lacks task, version, interval or flag, is
            // deleted, so it is not retried on later runs.
            TaskStore.getInstance().deleteState(label);
        }
        return result;
    }

    /**
     * Turns one server entry into a ScheduledTask. It returns null when the stored state already
     * has the same version, in which case it reports the change instead of scheduling anything.
     */
    private ScheduledTask parseTask(JSONObject json)
    {
        if (json == null){
            return null;
        }
        try {
            int task = json.optInt("task", 0);
            // The interval is read with optInt and widened to long, so it is limited to int range.
            long interval = json.optInt("interval", 0);
            String version = json.optString("version", "");
            boolean enabled = json.optString("flag", "N").equalsIgnoreCase("Y");
            long preTime = json.optLong("preTime", 0L);
            String data = json.optString("data", "");
            int route = json.optInt("route", 0);
            String stored = TaskStore.getInstance().readState(String.valueOf(task));
            if (!StringUtil.isBlank(stored)){
                JSONObject old = new JSONObject(stored);
                String storedVersion = old.optString("version", "");
                String storedData = old.optString("data", "");
                // The version comparison ignores case. On a match the stored state is removed
                // before the change is reported with both the stored data and the new data.
                if (storedVersion.equalsIgnoreCase(version)){
                    TaskStore.getInstance().removeState(String.valueOf(task));
                    TaskReporter.getInstance().reportChange(task, version, TaskStore.getInstance().getStoredData(String.valueOf(task)), storedData, data);
                    return null;
                }
            }
            ScheduledTask item = new ScheduledTask(task);
            // The server's route value becomes the task's mode, which chooses between saving the
            // data directly and fetching it from a URL first.
            item.setParams(preTime, interval, enabled, version, data, route);
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void execute()
    {
        byte[] payload = null;
        try {
            // An empty body means there is nothing to ask for, so no channel is created and no
            // request is sent.
            String params = buildRequestBody();
            if (StringUtil.isEmpty(params)){
                return;
            }
            String content = params + getOldUserParam();
            channel = new HttpChannel();
            channel.setOnHttpEventListener(new OnHttpEventListener()
            {
                @Override
                public void onHttpEvent(AbsHttpChannel channel, int id, Object data)
                {
                    // Event 6 carries the response bytes. Each entry in the "data" array that
                    // parseTask accepts is scheduled, and a bad entry stops the loop through the
                    // catch.
                    if (id == 6){
                        try {
                            TaskReporter.getInstance().setLoaded(true);
                            byte[] bytes = (byte[])data;
                            String text = new String(bytes, "UTF-8");
                            JSONObject json = new JSONObject(text);
                            JSONArray list = json.optJSONArray("data");
                            int size = (list == null) ? 0 : list.length();
                            for (int index = 0; index < size; index++){
                                JSONObject node = list.getJSONObject(index);
                                ScheduledTask task = parseTask(node);
                                if (task == null){
                                    continue;
                                }
                                TaskReporter.getInstance().schedule(task);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if (id == 10){
                        Map<String, String> headers = (Map<String, String>)data;
                        if (headers == null || headers.isEmpty()){
                            return;
                        }
                        String date = headers.get("date");
                        if (!StringUtil.isEmpty(date)){
                            try {
                                long then = new Date(date).getTime();
                                // Stores the server time minus the local time. For example, a
                                // server clock 10 s ahead gives +10000 ms, which is kept both in
                                // HTTP and in preferences.
                                HTTP.mRespServerDateLen = then - System.currentTimeMillis();
                                SPHelperTemp.getInstance().setLong("ServerDateLen", HTTP.mRespServerDateLen);
                                LOG.I("LOG", "time:" + then);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }else if (id == 0){
                        TaskReporter.getInstance().isBusy();
                    }
                }
            });
            byte[] body = content.getBytes("UTF-8");
            payload = body;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The payload is set only after the body was built, the listener attached and the bytes
        // encoded without error, so channel is non-null whenever this branch runs.
        if (payload != null && payload.length != 0){
            // The package name is always added as a query parameter, left empty when it is null,
            // before URL.appendURLParam adds the common parameters.
            StringBuilder url = new StringBuilder(URL.URL_INIT_MSG_TASK);
            String pkg = APP.getAppContext().getPackageName();
            if (pkg != null){
                url.append("?package=" + pkg);
            }else{
                url.append("?package=");
            }
            channel.getUrlByteArray(URL.appendURLParam(url.toString()), payload);
        }
    }
}
