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
            // Initialization runs twice: once with the application, then with its context and a
            // callback.
            ClientIdInitializer.initialize(app);
            Context realContext = app.getApplicationContext();
            ClientIdInitializer.initialize(realContext, new InitCallback() {
            });
        } catch (Throwable ignore) {
        }
    }
}
