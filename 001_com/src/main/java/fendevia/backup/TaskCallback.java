/*
 * Callback contract that reports a task result as an integer code plus an object.
 */
package fendevia.backup;

public interface TaskCallback {
    public void onResult(int what, Object obj);
}
