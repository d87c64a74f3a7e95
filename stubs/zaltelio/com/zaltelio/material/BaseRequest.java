/* Stand-in for the UBiX SDK core (com.zaltelio, not in the project): only the members the project calls. */
package com.zaltelio.material;

import java.net.HttpURLConnection;

/** A request task of the SDK's queue: the subclass names its address, headers and body; this stand-in sends nothing. */
public abstract class BaseRequest implements KeyedTask {
    public enum HttpMethod { Get, Post }

    public final HttpMethod method;

    public BaseRequest(HttpMethod method) {
        this.method = method;
    }

    public abstract KeyedTask.InsertPolicy getMode();

    public void configureConnection(HttpURLConnection connection) {
    }

    public byte[] getBody() {
        return null;
    }

    public abstract String getUrl() throws Exception;

    @Override
    public InsertPolicy getPolicy() {
        return getMode();
    }

    @Override
    public void run() {
    }
}
