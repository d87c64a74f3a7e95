package com.torbedor.iReader.Platform.msg.channel;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The message-channel tasks' states, one file a task ("task_<id>": the JSON ScheduledTask.buildJson writes) in the
 * work folder's msgtask/, and the data TaskReporter last handed on for each task ("data_<id>").
 */
public class TaskStore {
    private static final String STATE_PREFIX = "task_";
    private static final String DATA_PREFIX = "data_";
    private static final TaskStore INSTANCE = new TaskStore();

    public static TaskStore getInstance() {
        return INSTANCE;
    }

    private String getDir() {
        return PATH.getWorkDir() + "msgtask/";
    }

    /** The state files, named "task_<id>". */
    public List<File> getFiles() {
        List<File> list = new ArrayList<>();
        File[] files = new File(getDir()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().startsWith(STATE_PREFIX)) {
                list.add(files[i]);
            }
        }
        return list;
    }

    /** The task's state, "" when it has none. */
    public String readState(String taskId) {
        String text = FILE.read(getDir() + STATE_PREFIX + taskId);
        return text == null ? "" : text;
    }

    public void writeState(String taskId, String json) {
        FILE.createDir(getDir());
        FILE.writeFile(json.getBytes(StandardCharsets.UTF_8), getDir() + STATE_PREFIX + taskId);
    }

    /** Drops a state that cannot be read. */
    public void deleteState(String taskId) {
        FILE.delete(getDir() + STATE_PREFIX + taskId);
    }

    /** Drops the task's state: the next refresh asks for the task afresh. */
    public void removeState(String taskId) {
        deleteState(taskId);
    }

    /** The data last handed on for the task, "" when none. */
    public String getStoredData(String taskId) {
        String text = FILE.read(getDir() + DATA_PREFIX + taskId);
        return text == null ? "" : text;
    }

    void setStoredData(String taskId, String data) {
        FILE.createDir(getDir());
        FILE.writeFile((data == null ? "" : data).getBytes(StandardCharsets.UTF_8), getDir() + DATA_PREFIX + taskId);
    }

    /** The "data" of the task's state, "" when none. */
    String getStateData(String taskId) {
        try {
            return new JSONObject(readState(taskId)).optString("data", "");
        } catch (Exception e) {
            return "";
        }
    }
}
