package com.galtedor.adsdk.comm;

import java.util.UUID;

/**
 * Ids of requests and reports: a random UUID without dashes (32 hex digits).
 */
public class IdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
