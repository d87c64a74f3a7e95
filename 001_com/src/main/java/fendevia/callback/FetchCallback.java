package fendevia.callback;

/** Result of a fetch: the main data with its extra data, or the failure code and message. */
public interface FetchCallback<T, E> {
    void onSuccess(T data, E extra);

    void onFail(int code, String msg);
}
