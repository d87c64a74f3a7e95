package com.torbedor.iReader.task;

import com.torbedor.iReader.DB.TaskDatabase;
import com.torbedor.iReader.tools.DATE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds TaskMgr's read-time upload from the task database and reads the server's answer.
 */
public class TaskUploadUtil {
    private static final int BITS_PER_GROUP = 64;
    private static final int DURATION_KEY = 0x5A3C96E1;

    /** The account's read tasks and the feature bits as JSON; empty when there is nothing to upload. */
    public static String buildTaskUpload(String accountName) throws JSONException {
        JSONArray read = TaskDatabase.getInstance().queryReadTasks(accountName);
        JSONArray feature = TaskDatabase.getInstance().queryFeatureTasks();
        if (read.length() == 0 && feature.length() == 0) {
            return "";
        }
        JSONObject json = new JSONObject();
        json.put("read", read);
        json.put("feature", feature);
        return json.toString();
    }

    public static Map<String, String> buildParams(String url, String accountName, String postJson) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("usr", accountName);
        params.put("data", postJson);
        params.put("timestamp", String.valueOf(DATE.getFixedTimeStamp()));
        return params;
    }

    /** Whether the server's answer has code 0. */
    public static boolean isUploadSuccess(String response) {
        try {
            return new JSONObject(response).optInt("code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** The feature's group index; the feature must be 1 or more and fit the groups of TaskDatabase. */
    public static int requireFeatureId(int feature) {
        int group = (feature - 1) / BITS_PER_GROUP;
        if (feature < 1 || group >= TaskDatabase.FEATURE_GROUPS.length) {
            throw new IllegalArgumentException("feature id out of range: " + feature);
        }
        return group;
    }

    /** The feature's bit in its group, 1 to 64. */
    public static int validateFeatureId(int feature) {
        requireFeatureId(feature);
        return (feature - 1) % BITS_PER_GROUP + 1;
    }

    /** The read time in seconds, scrambled as the server expects it. */
    public static String xorInt(int seconds) {
        return Integer.toHexString(seconds ^ DURATION_KEY);
    }
}
