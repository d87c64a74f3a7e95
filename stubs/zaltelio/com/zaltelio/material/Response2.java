/* Stand-in for the UBiX SDK core (com.zaltelio, not in the project): only the members the project calls. */
package com.zaltelio.material;

public class Response2 {
    private final byte[] body;

    public Response2(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }
}
