package com.torbedor.iReader.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/** Hands a downloaded file to the app that opens its kind (an apk to the system installer). */
public class FileOpener {

    /** False when the file is missing or nothing opens it. */
    public static boolean openFile(Context context, String path) {
        File file = path == null ? null : new File(path);
        if (context == null || file == null || !file.isFile()) {
            return false;
        }
        String name = file.getName().toLowerCase();
        // App downloads are saved under FileDownloadConfig's names (".zip"): an apk is what the package manager reads as one.
        boolean apk = name.endsWith(".apk") || context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
        String type = apk ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".DownloadFileProvider", file) : Uri.fromFile(file);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }
}
