package com.milavex.sdk;

/**
 * Runs one request on a pool thread: send, parse, then hand the result to the dispatcher. A
 * status of 400 or more, an exception or an unparsable body become an SdkError.
 */
public class NetworkTask<T> implements Runnable {
    private final NetworkClient networkClient;
    private final AdRequest<T> request;
    private final ResponseDispatcher dispatcher;

    public NetworkTask(NetworkClient networkClient, AdRequest<T> request, ResponseDispatcher dispatcher) {
        this.networkClient = networkClient;
        this.request = request;
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        try {
            NetworkClient.Response response = networkClient.performRequest(request);
            if (response.statusCode >= 400) {
                dispatcher.postError(request, new SdkError(response.statusCode, "http status " + response.statusCode));
                return;
            }
            dispatcher.postResponse(request, request.parseResponse(response.statusCode, response.data));
        } catch (Exception e) {
            dispatcher.postError(request, new SdkError(e));
        }
    }
}
