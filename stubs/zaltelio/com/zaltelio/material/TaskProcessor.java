/* Stand-in for the UBiX SDK core (com.zaltelio, not in the project): only the members the project calls. */
package com.zaltelio.material;

/** Makes a request task and takes its answer or error. */
public abstract class TaskProcessor {
    public abstract TaskType2 getType();

    public abstract BaseRequest createTask();

    public abstract void onError(TaskError error);

    public abstract void onData(Response2 data) throws Exception;
}
