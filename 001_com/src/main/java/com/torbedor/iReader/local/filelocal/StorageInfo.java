/*
 * Holds one storage location's path, display title and selection state; the shared storage-card
 * label is read from resources when the class loads.
 */
package com.torbedor.iReader.local.filelocal;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class StorageInfo {

    public final static  String storageCardName = APP.getString(R.string.storage_card);
    public               String path            = "";
    public               String title           = "";
    public               boolean selected       = false;
}
