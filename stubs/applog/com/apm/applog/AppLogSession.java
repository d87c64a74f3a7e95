// Stand-in for the applog SDK's session (com.apm.applog): one session per app id, holding the device id.
package com.apm.applog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppLogSession {
    private static final Map<String, AppLogSession> sessions = new HashMap<>();
    private final String did = UUID.randomUUID().toString();

    public static synchronized AppLogSession getInstance(String appId) {
        AppLogSession session = sessions.get(appId);
        if (session == null) {
            session = new AppLogSession();
            sessions.put(appId, session);
        }
        return session;
    }

    public String getDid() {
        return did;
    }
}
