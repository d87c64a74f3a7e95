package com.vellelor.iReaderFree.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torbedor.iReader.account.AuthorLoginTask;
import com.torbedor.iReader.read.ui.ShowFromWXActivity;
import com.torbedor.iReader.thirdAuthor.ThirdAuthorHelper;

/**
 * WeChat's entry into the app (WeChat starts the app's package + ".wxapi.WXEntryActivity"): the WeChat SDK reads its
 * intent; a file WeChat shows in the app goes to ShowFromWXActivity, the answer to a sign-in to AuthorLoginTask.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThirdAuthorHelper.getApi(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        if (req instanceof ShowMessageFromWX.Req) {
            ShowFromWXActivity.launchFromWX(this, (ShowMessageFromWX.Req) req);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            AuthorLoginTask.onWeixinResp((SendAuth.Resp) resp);
        }
    }
}
