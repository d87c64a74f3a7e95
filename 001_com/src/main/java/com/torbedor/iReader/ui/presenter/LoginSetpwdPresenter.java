/*
 * Drives a set-password screen by building a LoginModel from the fragment's arguments, passing
 * submitted passwords to it, and relaying its progress and finish callbacks to the fragment while
 * it is attached. On a login result it posts to the view's handler, waits a delay, then sends an
 * ordered broadcast announcing either login finish or a password change. A receiver for those two
 * actions is registered in the constructor and unregistered in onDestroy.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;
import android.content.IntentFilter;

import com.dorvadex.account.Login.model.LoginBroadReceiver;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.account.Login.model.LoginModel;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;

public class LoginSetpwdPresenter extends FragmentPresenter<LoginSetpwdFragment>
		implements LoginModel.LoginResultListener, LoginModel.LoginFinishListener, LoginBroadReceiver.ReceiverCallback {

	private final LoginModel loginModel;
	/**
	 * Only set on the normal login path from handleLoginResult; in forget-password mode it stays
	 * 0, so the broadcast goes out at once.
	 */
	private int delayMillis;
	private boolean isForgetPwd;
	private LoginBroadReceiver receiver;

	public LoginSetpwdPresenter(LoginSetpwdFragment view) {
		super(view);
		loginModel = new LoginModel(view.getActivity());
		loginModel.setLoginFinishListener(this);
		loginModel.setLoginResultListener(this);
		// The fragment must have arguments set before this presenter is built, since
		// getArguments() returns null otherwise.
		loginModel.setPcodeSid(view.getArguments().getString("pcodeSid"));
		isForgetPwd = view.getArguments().getBoolean("isForgetPwd");

		receiver = new LoginBroadReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("MSG_NOTIFIY_LOGIN_FINISH");
		intentFilter.addAction("MSG_NOTIFIY_CHANGE_PWD_SUCCESSS");
		// Priority 1 ranks this receiver ahead of default-priority receivers for these ordered
		// broadcasts.
		intentFilter.setPriority(1);
		ActionManager.registerBroadcastReceiver(receiver, intentFilter);
	}

	@Override
	public void onFinishWithAnimation(boolean animated) {
		if (isViewAttached())
			getView().getCoverFragmentManager().finishFragmentWithAnimation(getView());
	}

	@Override
	public void showProgress(String message) {
		if (isViewAttached())
			getView().showProgressDialog(message);
	}

	@Override
	public void onFinish(boolean animated) {
		if (isViewAttached())
			getView().getCoverFragmentManager().finishFragment(getView());
	}

	@Override
	public void hideProgress() {
		if (isViewAttached())
			getView().hideProgressDialog();
	}

	public void goBack() {
		if (isViewAttached())
			getView().getActivity().onBackPressed();
	}

	public void submitPassword(String pwd) {
		loginModel.loginWithPassword(pwd, isForgetPwd);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActionManager.unregisterBroadcastReceiver(receiver);
	}

	@Override
	public void onNeedSetPassword(boolean needSetPwd) {

	}

	@Override
	public void onLoginResult(final boolean success) {
		if (!isViewAttached()) return;
		getView().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (!isForgetPwd)
					delayMillis = AccountHelper.handleLoginResult(success);
				// The view can detach while the post or the delay is pending, so attachment is
				// checked again at each step.
				if (!isViewAttached()) return;
				getView().getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isViewAttached()) return;
						Intent intent = new Intent();
						intent.setAction(isForgetPwd ? "MSG_NOTIFIY_CHANGE_PWD_SUCCESSS" : "MSG_NOTIFIY_LOGIN_FINISH");
						intent.putExtra("loginSuccess", success);
						// A zero delay means no wait happened, so the receiver is asked to animate
						// the finish.
						intent.putExtra("needFinishAnimation", delayMillis == 0);
						ActionManager.sendOrderedBroadcast(intent);
					}
				}, delayMillis);
			}
		});

		// Runs synchronously, before either posted runnable executes.
		if (success && !isForgetPwd)
			LoginModel.recordLoginFlow(1);
	}

	@Override
	public void onLoginFailed(int errorCode, String msg, String data) {

	}
}
