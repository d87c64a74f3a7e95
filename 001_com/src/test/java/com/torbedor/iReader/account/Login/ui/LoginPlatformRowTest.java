package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvadex.account.Login.ui.LoginActivity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The login screen's row of other sign-in ways (MultiPlatformLogin): its phone opens the phone page, its WeChat asks for the agreement first. */
@RunWith(RobolectricTestRunner.class)
public class LoginPlatformRowTest {

    @Test
    public void rowPhoneOpensThePhonePageAndWeixinAsksForTheAgreement() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PluginRely.login(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        LoginFragment fragment = (LoginFragment) activity.getCoverFragmentManager().getTopFragment();
        assertTrue(fragment.isLoginPage());

        // The row of other ways under the WeChat page offers the phone and QQ; its phone leads to the phone page.
        MultiPlatformLogin row = fragment.getView().findViewById(R.ResourceIds.login_multi_platform);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("[手机号, QQ]", rowNames(row).toString());
        // Taps closer than 200 ms (the page) or 500 ms (the dialog) are dropped.
        Thread.sleep(550);
        rowItem(row, 0).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isPhonePage());
        assertEquals("[微信, QQ]", rowNames(row).toString());

        // WeChat asks for the agreement first.
        Thread.sleep(550);
        rowItem(row, 0).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertFalse(((CheckBox) activity.findViewById(R.id.Id_user_allow_check)).isChecked());

        // Agreed, the WeChat login goes on; with no WeChat on the device the user is told so and stays on the phone page.
        Thread.sleep(550);
        privacy.findViewById(R.id.Id_dialog_btn_right).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(privacy.isShowing());
        assertTrue(((CheckBox) activity.findViewById(R.id.Id_user_allow_check)).isChecked());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("weixin"));
        assertTrue(fragment.isPhonePage());
    }

    private static View rowItem(MultiPlatformLogin row, int position) {
        // the row as the list shows it after its layout
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) row.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rowNames(MultiPlatformLogin row) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) row.getChildAt(0)).getAdapter().getItemCount(); i++) {
            names.add(((TextView) rowItem(row, i)).getText().toString());
        }
        return names;
    }
}
