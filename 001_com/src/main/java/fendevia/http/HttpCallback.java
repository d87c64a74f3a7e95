package fendevia.http;

/**
 * Result of one HTTP call, delivered on the main thread: before(), then success() or error()
 * (or cancel()), then after().
 */
public interface HttpCallback<T> {
    void before();

    void after();

    void cancel();

    void success(T result);

    void error(String message);
}
