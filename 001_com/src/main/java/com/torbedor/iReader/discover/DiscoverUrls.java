package com.torbedor.iReader.discover;

import com.torbedor.iReader.app.URL;

/** The pages of the discover list's built-in lines, on the app's server. */
public class DiscoverUrls {
    public static final String circleUrl = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Circle.Index";
    public static final String freeTodayUrl = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Channel.FreeToday";
    public static final String signUrl = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Sign.Index";
    public static final String missionUrl = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Task.Index";
    public static final String activityUrl = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Activity.Index";
}
