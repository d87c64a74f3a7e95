package permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The store's phone state request: asked again only after two days; the screen hands its answer to the asker, once. */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    @Test
    public void asksAgainAfterTwoDaysAndHandsTheAnswerOnOnce() {
        String key = "disagree_phone_state_time";
        assertTrue(PermissionChecker.canRequest(key));
        PermissionChecker.recordRequestTime(key);
        assertFalse(PermissionChecker.canRequest(key));
        SPHelper.getInstance().setLong(key, System.currentTimeMillis() - PermissionChecker.REQUEST_INTERVAL - 1);
        assertTrue(PermissionChecker.canRequest(key));

        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final List<Boolean> answers = new ArrayList<>();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        PermissionChecker.requestPermissions(permissions, 3, answers::add);
        assertEquals(3, shadowOf(shelf).getLastRequestedPermission().requestCode);
        assertTrue(answers.isEmpty());

        // Another request's result is not this one's.
        shelf.onRequestPermissionsResult(4, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(answers.isEmpty());
        shelf.onRequestPermissionsResult(3, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[false]", answers.toString());
        assertNull(PermissionChecker.activeRequest);
        shelf.onRequestPermissionsResult(3, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, answers.size());

        shadowOf(shelf.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionChecker.requestPermissions(permissions, 3, answers::add);
        assertEquals("[false, true]", answers.toString());
    }
}
