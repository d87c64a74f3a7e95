package com.peldedex.adcode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Install: a downloaded APK goes to the system installer, readable through the SDK's file provider. */
@RunWith(RobolectricTestRunner.class)
public class ApkInstallerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void nothingToInstallStartsNothing() {
        assertFalse(ApkInstaller.installApk(app, null));
        assertFalse(ApkInstaller.installApk(null, Uri.parse("file:///x.apk")));
        assertNull(shadowOf(app).getNextStartedActivity());
        // An id the DownloadManager does not know has no file yet.
        assertNull(ApkInstaller.getApkUri(app, 12345L));
    }
}
