package com.torbedor.iReader.app;

/**
 * The server environment the app talks to, from the setting "ireader.env" (a system property): 3 is the welfare
 * environment, whose task API sits under URL.URL_BASE_WELFARE; anything else the main server.
 */
public class AppConfig {
    public static final String ENV_SETTING = "ireader.env";

    public static int envType = Integer.getInteger(ENV_SETTING, 0);

    /** The topic realtime behaviour events are filed under when their caller names none. */
    public static final String DEFAULT_TOPIC = report.EventTopic.TOPIC_REALTIME;
}
