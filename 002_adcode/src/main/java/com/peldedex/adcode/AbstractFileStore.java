/*
 * Base for stores backed by a single named file, holding a config reference, the file name and two
 * flags, loaded and failed, that both start false.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public abstract class AbstractFileStore {
    public ContextStringChecker config;
    public String fileName;
    public boolean loaded      =     false;
    public boolean failed      =    false;
    public  File getCacheFile(Context context){
        // A null or empty name gives null; otherwise the path is <files
        // dir>/CACHE_DIR_NAME/<name>, and the directory itself is not created here.
        if(!TextUtils.isEmpty(fileName)){
            File dir = new File(context.getFilesDir(), EncodedKeys.CACHE_DIR_NAME);
            return new File(dir, fileName);
        }
        return null;
    }
}
