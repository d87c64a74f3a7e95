/*
 * On each alarm tick, posts a task through TaskRunner that turns auto sync off and then runs a
 * sync at once.
 */
package fendevia.alarm;

import fendevia.sync.SyncManager;
import fendevia.task.TaskRunner;

public class AlarmSyncListener implements AlarmLooper.OnAlarmLoopListener {
    @Override
    public void onAlarmLoop() {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                SyncManager.getInstance().setAutoSync(false);
                SyncManager.getInstance().syncNow();
            }
        });
    }
}
