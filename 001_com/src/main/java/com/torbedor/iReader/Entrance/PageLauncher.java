package com.torbedor.iReader.Entrance;

import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityOnline;

/** Opens an online page on its own screen (ActivityOnline); from names who opened it. */
public class PageLauncher {

    public static void openUrl(String url, String from) {
        Intent intent = new Intent(APP.getAppContext(), ActivityOnline.class);
        intent.putExtra("url", url);
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        APP.getAppContext().startActivity(intent);
    }
}
