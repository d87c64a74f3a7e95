package com.peldedex.adcode;

import android.app.Application;
import android.content.Context;

public class SdkInitTask2 implements Runnable {

    @Override
    public void run() {
        try {
            // The app context must be an Application. Any failure, including a failed cast, is
            // swallowed.
            Application app = (Application) AdSdkState.appContext;
            // The client id is set up with the application, then loaded with its context and a
            // callback that keeps it.
            ClientIdInitializer.initialize(app);
            Context realContext = app.getApplicationContext();
            ClientIdInitializer.loadClientId(realContext, new IdCallbackWrapper(realContext));
        } catch (Throwable ignore) {
        }
    }
}
