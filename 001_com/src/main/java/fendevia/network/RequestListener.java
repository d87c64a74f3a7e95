package fendevia.network;

import fendevia.http.HttpCallback;

/**
 * The name the bridges use for {@link HttpCallback}: same callbacks, one type.
 */
public interface RequestListener<T> extends HttpCallback<T> {
}
