package com.peldedex.adcode;

/**
 * The ad server's answer to a request: the HTTP status (or a failure code) and the body.
 */
public class AdResult implements Listable<Object> {
    public final int code;
    public final Object body;

    public AdResult(int code, Object body) {
        this.code = code;
        this.body = body;
    }

    public static AdResult createFailure(int code) {
        return new AdResult(code, null);
    }

    @Override
    public int count() {
        return code;
    }

    @Override
    public Object item() {
        return body;
    }

    @Override
    public int index() {
        return 0;
    }
}
