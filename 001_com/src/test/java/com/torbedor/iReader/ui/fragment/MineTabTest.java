package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's "me" tab: the sign-in prompt while signed out, the account's name once an account comes. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private String[] before;

    @Before
    public void signOut() {
        Account a = Account.getInstance();
        before = new String[]{a.getNickName(), a.getAvatarUrl(), a.getUserName(), a.getSessionId(), a.getToken()};
        a.setAccountInfo("", "", null, "", null, "", "", "");
    }

    @After
    public void restore() {
        Account.getInstance().setAccountInfo(before[0], before[1], null, before[2], null, before[3], before[4], "");
    }

    @Test
    public void promptOpensTheLoginAndTheTabShowsTheAccountThatComes() {
        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        idle();
        MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
        tabs.selectTab(MainTabConfig.TAB_MINE);
        idle();
        MineFragment mine = (MineFragment) tabs.getCurrentFragment();
        TextView name = mine.getView().findViewById(R.id.mine_user_name);
        TextView state = mine.getView().findViewById(R.id.mine_user_state);
        assertEquals(shelf.getString(R.string.mine_not_login), name.getText().toString());
        assertEquals(shelf.getString(R.string.mine_login_tip), state.getText().toString());

        state.performClick();
        assertEquals("com.dorvadex.account.Login.ui.LoginActivity",
                shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());

        // A login elsewhere announces the new account; the tab shows it and the prompt no longer opens the login.
        Account.getInstance().setAccountInfo("Reader", "", null, "u-mine", "3", "s-mine", "t-mine", "");
        idle();
        assertEquals("Reader", name.getText().toString());
        assertEquals(shelf.getString(R.string.mine_login_state), state.getText().toString());
        state.performClick();
        assertNull(shadowOf(shelf).getNextStartedActivity());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
