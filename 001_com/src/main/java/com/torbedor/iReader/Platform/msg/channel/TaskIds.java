package com.torbedor.iReader.Platform.msg.channel;

/** The message-channel tasks the app asks the server for on every refresh, even before they are due. */
class TaskIds {
    /** The versions of the plugins the app has: PushRefreshTask sends them with this task. */
    static final int TASK_PLUGIN_VERSIONS = 26;

    private static final Integer[] IDS = {TASK_PLUGIN_VERSIONS};

    static Integer[] getIds() {
        return IDS;
    }

    /** The first refresh's query, when no task has a state yet: each task at version 0. */
    static String buildInitialIds() {
        StringBuilder tasks = new StringBuilder();
        StringBuilder versions = new StringBuilder();
        for (int i = 0; i < IDS.length; i++) {
            if (i > 0) {
                tasks.append(',');
                versions.append(',');
            }
            tasks.append(IDS[i]);
            versions.append('0');
        }
        return "tasks=" + tasks + "&versions=" + versions;
    }

    /** Whether the task is asked for while no task runs, due or not. */
    static boolean shouldForce(int task) {
        for (Integer id : IDS) {
            if (id == task) {
                return true;
            }
        }
        return false;
    }
}
