// Stands in for the first commit's com.torbedor.iReader.thirdplatform.push.OppoPushAgent (services part,
// excluded until its push agents build) with the member the book store sets: the switch that lets the OPPO
// agent ask for the notification permission once the store was shown. It sits outside its package folder
// because the excludes name OppoPushAgent.java's path; delete it when that file builds.
package com.torbedor.iReader.thirdplatform.push;

public class OppoPushAgent {
    public static boolean notificationPermissionEnabled;
}
