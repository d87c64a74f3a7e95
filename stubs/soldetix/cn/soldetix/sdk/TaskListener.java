/* Stand-in for the welfare-task SDK (cn.soldetix.sdk): only the members the project calls. */
package cn.soldetix.sdk;

/** What a task page tells the SDK: started, left for another app (scheme), and the outcome. */
public interface TaskListener {
    void onTaskStarted(String url, TaskType type);

    void onSchemeOpened(String url, TaskType type);

    void onStateChanged(TaskState state, String url);
}
