// Stands in for the first commit's com.torbedor.iReader.thirdplatform.push.MultiPushAgent (services part,
// excluded until its push agents build) with the members the reader settings call: with no push
// platform agent switched in, turning push on or off has nothing to hand on to. It sits outside its
// package folder because the excludes name MultiPushAgent.java's path; delete it when that file builds.
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

public class MultiPushAgent {
    public static final MultiPushAgent INSTANCE = new MultiPushAgent();

    public static MultiPushAgent getInstance() {
        return INSTANCE;
    }

    public void enablePush(Context context) {
    }

    public void disablePush(Context context) {
    }
}
