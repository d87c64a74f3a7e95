package com.torbedor.iReader.core.softUpdate;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog offering a new version of the app. The shelf holds one back while its sync dialog
 * shows and shows it afterwards (BookshelfManager.deferSoftUpdate).
 */
public class SoftUpdateDialog extends Dialog {

    public SoftUpdateDialog(Context context) {
        super(context);
    }
}
