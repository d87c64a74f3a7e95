/* Stand-in for the welfare-task SDK (cn.soldetix.sdk): only the members the project calls. */
package cn.soldetix.sdk;

public interface TaskEventListener {
    void onLeaveApp(String payUrl, TaskType taskType);

    void onEnterPage(String baseUrl, TaskType taskType);
}
