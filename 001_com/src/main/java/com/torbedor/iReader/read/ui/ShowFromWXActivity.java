/*
 * Receives content passed in through the WeChat SDK's ShowMessageFromWX request, either a fission
 * share whose payload sits in messageExt or a file attached as a WXAppExtendObject, and routes it
 * to the bookshelf or welcome screen as a Uri. launchFromWX parks the request in a static field
 * and starts this activity; onCreate then reads that field, handles it and clears it, so the
 * request must be set before the activity is created. The activity finishes after handling,
 * whether routing succeeded or threw.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.FissionHelper;
import com.torbedor.iReader.tools.LOG;

import java.io.File;

import org.json.JSONObject;

public class ShowFromWXActivity extends ActivityBase {


    /**
     * 待分裂分享请求
     */
    private static ShowMessageFromWX.Req pendingRequest;

    /**
     * 处理分裂分享
     */
    private void handleRequest(ShowMessageFromWX.Req req) {
        try {
            WXMediaMessage msg = req.message;
            String messageExt = msg.messageExt;
            // messageExt is Base64 text of a JSON object; when it is empty, or its type differs
            // from the fission manager's type, control falls through to the media message
            // handling.
            if (!TextUtils.isEmpty(messageExt)) {
                byte[] ext = BASE64.decode(messageExt);
                String result = new String(ext);
                // Malformed Base64 or JSON throws and is caught below, so such a message is
                // neither routed as a share nor handled as a file.
                JSONObject resultObj = new JSONObject(result);
                LOG.APM_D("fission_from_wx", resultObj.toString());
                String type = resultObj.optString("type");

                if (FissionHelper.manager.getType().equals(type)) {
                    Uri uri = FissionHelper.manager.buildUri(resultObj.optString("url"), resultObj.optString("inviteCode"), type, "from_wx", resultObj.optString("extra"));
                    Intent intent;
                    // A foreground bookshelf receives the Uri directly; otherwise the welcome
                    // screen starts with it, with CLEAR_TOP in either case.
                    if (ActivityBookShelf.isForeground) {
                        LOG.APM_D("fission_from_wx", "触发ActivityBookShelf");
                        intent = new Intent(this, ActivityBookShelf.class);
                    } else {
                        LOG.APM_D("fission_from_wx", "触发WelcomeActivity");
                        intent = new Intent(this, WelcomeActivity.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setData(uri);
                    startActivity(intent);
                    return;
                }
            }

            handleMediaMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also runs when onCreate had no pending request: a null req throws at req.message,
            // the catch absorbs it, and the activity simply closes.
            pendingRequest = null;
            finish();
        }
    }

    /**
     * 处理普通MediaMessage
     */
    private void handleMediaMessage(WXMediaMessage msg) {
        // The cast throws if the media object is of another type; the exception reaches
        // handleRequest's catch.
        WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
        String filename = obj.extInfo;
        // extInfo is the wanted file name; it must be a bare name, as isPlainFileName checks,
        // before it is joined to FILE.getPath of filePath.
        if (!TextUtils.isEmpty(obj.filePath) && !TextUtils.isEmpty(filename) && isPlainFileName(filename)) {
            File file = new File(obj.filePath);
            if (file.exists()) {
                String correct = FILE.getPath(obj.filePath) + filename;
                // renameTo's result is ignored; the exists check below decides whether the renamed
                // file is opened.
                if (!obj.filePath.equals(correct)) {
                    file.renameTo(new File(correct));
                }

                File actuality = new File(correct);
                if (actuality.exists()) {
                    Intent intent = new Intent(this, WelcomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setData(Uri.fromFile(actuality));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, WelcomeActivity.class));
                }
            } else {
                // filePath itself is gone, but a file with the extInfo name may exist at the
                // joined path and is opened if found.
                String actualityPath = FILE.getPath(obj.filePath) + filename;
                File actuality = new File(actualityPath);
                if (actuality.exists()) {
                    Intent intent = new Intent(this, WelcomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setData(Uri.fromFile(actuality));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, WelcomeActivity.class));
                }
            }
        } else {
            // Without a usable path and name nothing is opened; when the bookshelf is already in
            // front the user stays there.
            if (ActivityBookShelf.isForeground) {
                return;
            }
            startActivity(new Intent(this, WelcomeActivity.class));
        }
    }

    private static boolean isPlainFileName(String name) {
        // Accepts only a name equal to its own last path part and not . or ..; for example
        // books/a.txt yields a.txt, differs, and is rejected, while a.txt passes.
        return name.equals(new File(name).getName()) && !".".equals(name) && !"..".equals(name);
    }

    public static void launchFromWX(Activity activity, ShowMessageFromWX.Req req) {
        pendingRequest = req;
        activity.startActivity(new Intent(activity, ShowFromWXActivity.class));
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ShowFromWXActivity", "onCreate", true);
        super.onCreate(saveInstanceState);

        handleRequest(pendingRequest);
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ShowFromWXActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ShowFromWXActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ShowFromWXActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ShowFromWXActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ShowFromWXActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ShowFromWXActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ShowFromWXActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ShowFromWXActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
