/*
 * Runs an authorization screen that issues a token for another installed app on behalf of the
 * signed-in account. onCreate checks the caller's app id, package name and signature, then either
 * calls checkAppAndAuthorize directly or first opens LoginActivity and resumes in
 * onActivityResult. Two independent events each set a bit in pendingFlags: the user's tap on the
 * submit button and the arrival of a session token. The activity succeeds only once both bits are
 * set. Every exit goes through finishWithResult, which writes the outcome into AccountService's
 * shared fields under its lock and notifies a thread waiting on that lock.
 */
package com.dorvadex.account.Login.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.speed.R;
import com.torbedor.iReader.account.Account;
import com.dorvadex.account.AccountService;
import com.dorvadex.account.AuthCallback;
import com.dorvadex.account.AuthCodeTask;
import com.dorvadex.account.AuthToken;
import com.torbedor.iReader.account.LauncherByType;
import com.dorvadex.account.SignRequester;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.uploadicon.AvatartFrameView;

public class AuthorActivity extends ActivityBase {

    /**
     * 授权标识：无
     */
    public static final int FLAG_NONE = 0x00;
    /**
     * These bits are combined in pendingFlags. APP_VERIFIED comes from the submit tap and
     * SESSION_READY from a token, and ALL_READY is their union (0x01 | 0x02 = 0x03).
     * FLAG_LOGIN_DONE has the same value as APP_VERIFIED.
     */
    public static final int FLAG_APP_VERIFIED = 0x01;
    public static final int FLAG_SESSION_READY = 0x02;
    public static final int FLAG_ALL_READY = 0x03;
    public static final int FLAG_LOGIN_DONE = 0x01;
    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    public static final String EXTRA_SHOW_LOGIN = "showLogin";
    public static final String EXTRA_AUTH_FLAG = "authFlag";
    private static final String TING_READER_PACKAGE = "com.torbedor.tingreader";
    private static final String EMPTY_STRING = "";
    /**
     * MSG_TIMEOUT is posted TIMEOUT_MS (3000 ms) after a valid request starts. It is removed on
     * the cancel and failure paths, and handling it changes no state.
     */
    private static final int MSG_TIMEOUT = 0x30000;
    private static final int TIMEOUT_MS = 3000;
    /**
     * A failed token carrying this error number sends the user back to LoginActivity instead of
     * ending the flow.
     */
    private static final int CODE_NEED_LOGIN = 6;

    private ImageView appIconView;
    private AvatartFrameView avatarView;
    private ImageView ireaderIconView;
    private TextView appNameView;
    private TextView nickView;
    private Button submitButton;
    private AuthToken authToken;

    public static final String EXTRA_PACKAGE_SIGN = "packageSign";
    private String appId;
    private String packageSign;
    private String packageName;
    /**
     * Only markStepDone adds bits here, and nothing clears them while the activity lives.
     */
    private int pendingFlags;
    /**
     * Taken from EXTRA_AUTH_FLAG in onCreate and passed to requestAuthCode to choose how the token
     * is obtained.
     */
    private int authFlag;
    /**
     * Becomes true once checkAppAndAuthorize has started a token request. A failed result before
     * then takes the plain failure branch in onResult.
     */
    private boolean authStarted;

    /**
     * The two steps may come in either order. For example, a tap sets 0x01, a token later sets
     * 0x02, pendingFlags becomes 0x03, and that second call finishes with success. This may run on
     * the "authCode" thread, so finishWithResult can run off the main thread.
     */
    private void markStepDone(int flag) {
        pendingFlags |= flag;
        if ((pendingFlags & FLAG_ALL_READY) == FLAG_ALL_READY) {
            finishWithResult(true);
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_LAUNCHER_BY, LauncherByType.OpenAuthor);
        // onActivityResult matches this request code to resume the flow after login.
        startActivityForResult(intent, 28672);
    }

    /**
     * If flag has the 0x01 bit, AuthCodeTask runs and reports to authCallback. Otherwise a
     * background thread named "authCode" signs the app id, package name and signature itself. It
     * stores that token in authToken, with the account's token as uid, and marks SESSION_READY
     * directly.
     */
    private void requestAuthCode(final String appId, final String packageName, final String packageSign, int flag) {
        if ((flag & FLAG_APP_VERIFIED) == FLAG_APP_VERIFIED) {
            new AuthCodeTask().execute(appId, packageName, packageSign, authCallback);
        } else if ((flag & FLAG_NONE) == FLAG_NONE) {
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            String token = new SignRequester().sign(appId, packageName, packageSign);
                            authToken.setToken(token);
                            authToken.setUid(Account.getInstance().getToken());
                            markStepDone(FLAG_SESSION_READY);
                        }
                    },
                    "authCode"
            ).start();
        }
    }

    /**
     * The lock covers setting initialized, the notify and the cache write. The token is cached
     * under appId only on success and only when authToken is not null. finish() runs after the
     * lock is released.
     */
    private void finishWithResult(boolean result) {
        synchronized (AccountService.lock) {
            AccountService.initialized = result;
            AccountService.lock.notify();
            if (result && authToken != null) {
                AccountService.tokenCache.put(appId, authToken);
            }
        }
        finish();
    }

    private void checkAppAndAuthorize() {
        // If the calling package is not installed here (no PackageInfo or ApplicationInfo), the
        // flow fails with ERR_CODE_APP_INVAILD before any view is filled.
        PackageInfo info = Util.getPackageInfoByPackageName(this, packageName);
        if ((info == null) || info.applicationInfo == null) {
            authToken.setErrorno(AuthToken.ERR_CODE_APP_INVAILD);
            finishWithResult(false);
        } else {
            String headPicPath = PATH.getUsrHeadPicPath(Account.getInstance().getUserName());
            VolleyLoader volleyLoad = VolleyLoader.getInstance();
            // Asks the loader for the current user's cached avatar at 48x48. A null bitmap leaves
            // the avatar view as the layout set it.
            Bitmap bitmap = volleyLoad.get(headPicPath, 48, 48);

            Drawable icon = null;
            // Failures loading the icon or label are swallowed. The app name then keeps its layout
            // text, and the icon view is left unchanged because icon stays null.
            try {
                icon = info.applicationInfo.loadIcon(getPackageManager());
                appNameView.setText(info.applicationInfo.loadLabel(getPackageManager()));
            } catch (Exception e) {
            }
            ireaderIconView.setImageResource(R.mipmap.icon);
            nickView.setText(Account.getInstance().getNickName());
            if (bitmap != null) {
                avatarView.setImageBitmap(bitmap);
            }
            if (icon != null) {
                appIconView.setImageDrawable(icon);
            }
            // The click listener and authStarted are both in place before the token request
            // starts.
            submitButton.setOnClickListener(clickListener);
            authStarted = true;
            requestAuthCode(appId, packageName, packageSign, authFlag);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the activity.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                // The wait alone is no consent: only the submit button marks FLAG_APP_VERIFIED.
            }
        }
    };

    /**
     * This is the only code that marks FLAG_APP_VERIFIED. The tap completes the flow only if a
     * token has already arrived; otherwise the later token completes it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            markStepDone(FLAG_APP_VERIFIED);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private AuthDialogListener dialogListener = new AuthDialogListener() {
        @Override
        public void onClickAction(ClickAction ca) {
            // Only the left action cancels, recording ERR_CODE_USER_CANCEL. Other actions are
            // ignored.
            if (ca == ClickAction.left) {
                timeoutHandler.removeMessages(MSG_TIMEOUT);
                authToken.setErrorno(AuthToken.ERR_CODE_USER_CANCEL);
                finishWithResult(false);
            }
        }
    };

    private AuthCallback authCallback = new AuthCallback() {

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(boolean result, int appErrno, AuthToken token, String msg) {
            if (result) {
                authToken = token;
                markStepDone(FLAG_SESSION_READY);
            } else {
                if (!result && authStarted && Device.getNetType() != Device.NET_NONE) {
                    if (token != null && authToken != null) {
                        authToken.setErrorno(token.getErrorno());
                    }
                    if (token != null && token.getErrorno() == CODE_NEED_LOGIN) {
                        startLoginActivity();
                    } else {
                        timeoutHandler.removeMessages(MSG_TIMEOUT);
                        finishWithResult(false);
                    }
                } else {
                    if (token != null && authToken != null) {
                        authToken.setErrorno(token.getErrorno());
                    }
                    timeoutHandler.removeMessages(MSG_TIMEOUT);
                    finishWithResult(false);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login request code is handled. RESULT_OK re-enters checkAppAndAuthorize, which
        // starts a fresh token request. Any other result fails with ERR_CODE_LOGIN_FAIL.
        if (requestCode == 28672) {
            if (resultCode == Activity.RESULT_OK) {
                checkAppAndAuthorize();
            } else {
                authToken.setErrorno(AuthToken.ERR_CODE_LOGIN_FAIL);
                finishWithResult(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finishWithResult runs before super.onBackPressed, so the waiting thread is notified even
        // if the superclass throws IllegalStateException. That exception is caught and logged.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_TIMEOUT);
        }
        if (authToken != null) {
            authToken.setErrorno(AuthToken.ERR_CODE_USER_CANCEL);
        }
        finishWithResult(false);
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are reset before the extras are read. Missing extras leave the ids null, and the
        // empty checks below reject them.
        authFlag = FLAG_NONE;
        appId = null;
        packageSign = null;
        packageName = null;
        authToken = new AuthToken();
        boolean showLogin = true;
        Intent intent = getIntent();
        if (intent != null) {
            appId = intent.getStringExtra(EXTRA_APP_ID);
            packageSign = intent.getStringExtra(EXTRA_PACKAGE_SIGN);
            packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
            showLogin = intent.getBooleanExtra(EXTRA_SHOW_LOGIN, true);
            // A missing auth flag defaults to FLAG_APP_VERIFIED, which selects the AuthCodeTask
            // path. A missing EXTRA_SHOW_LOGIN defaults to true.
            authFlag = intent.getIntExtra(EXTRA_AUTH_FLAG, FLAG_APP_VERIFIED);
        }
        setContentView(R.layout.account_author);
        appIconView = (ImageView) findViewById(R.id.icon_app);
        avatarView = (AvatartFrameView) findViewById(R.id.icon_avatar);
        ireaderIconView = (ImageView) findViewById(R.id.icon_ireader);
        appNameView = (TextView) findViewById(R.id.tex_author_app_name);
        nickView = (TextView) findViewById(R.id.tex_account_nick);
        submitButton = (Button) findViewById(R.id.btn_author_submit);

        // Any empty id fails at once with ERR_CODE_APP_INVAILD, and no timeout message is posted.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(packageSign)) {
            authToken.setErrorno(AuthToken.ERR_CODE_APP_INVAILD);
            finishWithResult(false);
        }else {
            timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
            // A logged-in, valid account goes straight to checkAppAndAuthorize. Without one,
            // showLogin=false fails with ERR_CODE_NO_ACCOUNT and showLogin=true opens
            // LoginActivity.
            if (Account.getInstance().isLoggedIn() && Account.getInstance().isAccountValid()) {
                checkAppAndAuthorize();
            } else {
                if (!showLogin) {
                    authToken.setErrorno(AuthToken.ERR_CODE_NO_ACCOUNT);
                    finishWithResult(false);
                } else {
                    startLoginActivity();
                }
            }
        }
    }

    @Override
    public void onNavigationClick(View v) {
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        authToken.setErrorno(AuthToken.ERR_CODE_USER_CANCEL);
        finishWithResult(false);
    }

}
