/* Stand-in for the UBiX SDK core (com.zaltelio, not in the project): only the members the project calls. */
package com.zaltelio.material;

public class TaskError {
    public final String code;
    public final String msg;

    public TaskError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
