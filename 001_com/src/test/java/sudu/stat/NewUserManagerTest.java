package sudu.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.user.model.NewUserStatusBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The new user's red-packet state: what was saved comes back in the next manager; broken JSON starts afresh. */
@RunWith(RobolectricTestRunner.class)
public class NewUserManagerTest {

    @Test
    public void savedStatusComesBackAndBrokenJsonStartsEmpty() {
        NewUserManager first = new NewUserManager();
        assertEquals(0, first.getDialogStatus());
        NewUserStatusBean status = first.getStatusBean();
        status.setDialogStatus(NewUserStatusBean.DIALOG_SHOWING);
        status.setHasShowInBookShelf(true);
        NewUserManager.saveInfoJson(first.getStatusJson());

        NewUserManager next = new NewUserManager();
        assertEquals(NewUserStatusBean.DIALOG_SHOWING, next.getDialogStatus());
        assertTrue(next.isShownInBookshelf());

        NewUserManager.saveInfoJson("{broken");
        NewUserManager fresh = new NewUserManager();
        assertEquals(0, fresh.getDialogStatus());
        assertFalse(fresh.isShownInBookshelf());
    }
}
