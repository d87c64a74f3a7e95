package sudu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.ui.activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions asked through PermissionActivity, and the settings dialog after a refusal. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private final List<String> events = new ArrayList<>();

    private PermissionActivity askCamera() {
        ActivitySettingProtectEyes screen = Robolectric.buildActivity(ActivitySettingProtectEyes.class).setup().get();
        assertFalse(PermissionUtils.requestCameraPermissionWithTip("scan", () -> events.add("granted")));
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        return activity;
    }

    private static void answer(PermissionActivity activity, int result) {
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA}, new int[]{result});
    }

    @Test
    public void grantedCameraRunsTheActionAndClosesTheRequestScreen() {
        PermissionActivity activity = askCamera();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("[granted]", events.toString());
        assertTrue(activity.isFinishing());

        // once granted, the action runs at once without asking
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.requestCameraPermission(() -> events.add("again")));
        assertEquals("[granted, again]", events.toString());
    }

    @Test
    public void refusedCameraOffersTheAppSettings() {
        PermissionActivity activity = askCamera();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(events.isEmpty());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the system's permission prompt comes first
        while (settings != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), settings.getData().getSchemeSpecificPart());
    }
}
