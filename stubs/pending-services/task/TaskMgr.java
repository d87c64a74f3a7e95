// Stands in for the first commit's com.torbedor.iReader.task.TaskMgr (services part, excluded until its
// task database and upload helpers build) with the one member the reader settings call. It sits outside
// its package folder because the excludes name TaskMgr.java's path; delete it when TaskMgr.java builds.
package com.torbedor.iReader.task;

import java.util.LinkedHashSet;
import java.util.Set;

public class TaskMgr {
    private static final TaskMgr INSTANCE = new TaskMgr();
    private final Set<Integer> featureTasks = new LinkedHashSet<>();

    public static TaskMgr getInstance() {
        return INSTANCE;
    }

    /** Records that the user used a feature (night mode, app lock, ...) for the next task upload. */
    public synchronized void addFeatureTask(int feature) {
        featureTasks.add(feature);
    }
}
