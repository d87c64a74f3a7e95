package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torbedor.app.vod.scene.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

  private final List<String> clicks = new ArrayList<>();

  private BaseDialog open(BaseDialog dialog) {
    dialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
      @Override
      public void onCancelClick() {
        clicks.add("cancel");
      }

      @Override
      public void onSureClick() {
        clicks.add("sure");
      }
    });
    dialog.show();
    return dialog;
  }

  @Test
  public void eachButtonClosesTheDialogAndTellsWhichWasClicked() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    BaseDialog confirm = open(new ConfirmDialog(activity));
    assertTrue(confirm.isShowing());
    confirm.findViewById(R.id.dialog_sure).performClick();
    assertFalse(confirm.isShowing());

    BaseDialog backCollect = open(new BackCollectConfirmDialog(activity));
    backCollect.findViewById(R.id.dialog_cancel).performClick();
    assertFalse(backCollect.isShowing());
    assertEquals("[sure, cancel]", clicks.toString());
  }
}
