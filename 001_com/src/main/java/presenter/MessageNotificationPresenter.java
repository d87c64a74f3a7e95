package presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.setting.model.PrivacySettingModel;
import com.torbedor.iReader.setting.ui.FragmentMessageNotification;
import com.torbedor.iReader.ui.presenter.BasePresenter;

/**
 * Presenter of the message notification page: asks the server for the author-notice state once the page's switches
 * exist, and sends a switch the user changed; PrivacySettingModel hands the answer back to the page.
 */
public class MessageNotificationPresenter extends BasePresenter<FragmentMessageNotification> {

    private final PrivacySettingModel model;

    public MessageNotificationPresenter(FragmentMessageNotification view) {
        super(view);
        model = new PrivacySettingModel(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        model.fetchPrivacy();
    }

    /** kinds names the switch on the server (4: author notices), status is open or closed. */
    public void updateNotificationSwitch(int kinds, String status) {
        model.updatePrivacy(kinds, status);
    }
}
