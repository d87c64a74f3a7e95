/*
 * Copies the file named by an image share request into the public DCIM directory and registers the
 * copy with the media scanner. share() accepts only MessageReqImage requests and shows a progress
 * dialog. It performs the copy on a ThreadPoolHelper executor thread, then posts the scan, a toast
 * and the dialog dismissal back to the UI thread. prepare() does nothing, and canShare() always
 * reports true.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPoolHelper;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

public class SaveImageShare extends ShareTask {

    protected SaveImageShare(Context context, MessageReq msg) {
        super(context, msg);
    }

    @Override
    public boolean canShare() {
        return true;
    }

    @Override
    public void share() {
        // The type check runs on the calling thread before the dialog appears, so a wrong request
        // type throws without leaving a progress dialog open.
        if (!(shareReq instanceof MessageReqImage)) {
            throw new IllegalArgumentException("只能保存图片类型的");
        }
        PluginRely.showProgressDialog("");
        ThreadPoolHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MessageReqImage imgReq = (MessageReqImage) shareReq;
                String src = imgReq.mImageURL;
                String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
                // The target name is the current time in milliseconds plus ".png"; for example,
                // time 1234 gives "<DCIM path>/1234.png".
                final File dest = new File(saveDir + File.separator + System.currentTimeMillis() + ".png");
                FILE.copy(src, dest.getAbsolutePath());
                PluginRely.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Scanning the new path lets media apps list the copied image; the dialog
                        // is hidden only after the toast is shown.
                        MediaScannerConnection.scanFile(APP.getAppContext(), new String[]{ dest.getAbsolutePath() }, null, null);
                        PluginRely.showToast("保存成功");
                        PluginRely.hideProgressDialog();
                    }
                });
            }
        });
    }

    @Override
    public void prepare() {

    }
}
