/*
 * Fetches a book's sound config over HTTP (read, listen and TTS times plus today's coins) and
 * delivers it as a SoundConfigBean to IConfigListener. fetcherConfig drops calls while a request
 * is in flight, fails at once without network, creates one HttpChannel on first use and then
 * reuses it, and signs the query. The channel handler parses the JSON reply, and success and
 * failure both go through onResponse, which clears the loading flag and notifies on the UI thread.
 */
package com.torbedor.iReader.read.TtsNew.fetcher;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.bean.SoundConfigBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SoundConfigFetcher {

    public static final String TYPE_TTS_BOOK = "book";
    public static final String TYPE_VOICE_BOOK = "ting";
    public interface IConfigListener {
        void onSuccess(SoundConfigBean bean);

        void onFailure();
    }

    private IConfigListener mListener;
    /**
     * Set before a request starts and cleared only inside onResponse's UI-thread runnable, so
     * overlapping fetches are ignored rather than queued.
     */
    private boolean mIsLoading;
    private HttpChannel mChannel;

    public SoundConfigFetcher(IConfigListener listener) {
        mListener = listener;
    }

    /**
     * type is sent unchanged as the type parameter, for example TYPE_TTS_BOOK or TYPE_VOICE_BOOK.
     * A call made while loading returns silently, with no callback.
     */
    public void fetcherConfig(String bookId, String type) {
        if (mIsLoading) {
            return;
        }
        if (NetworkUtil.isNetworkUnavailable()) { // 无网络
            if (mListener != null) {
                mListener.onFailure();
            }
            return;
        }
        mIsLoading = true;

        // The handler is attached once, when the channel is created, and serves every later
        // request on the same channel.
        if (mChannel == null) {
            mChannel = new HttpChannel();
            mChannel.setOnHttpEventListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(AbsHttpChannel channel, int what, Object arg1) {
                    switch (what) {
                        // Success requires code 0 and a body object. Missing body fields become 0
                        // through optLong and optInt. A non-string argument, bad JSON or a missing
                        // body falls through to the failure response.
                        case 5: { // http请求成功状态
                            if (arg1 != null){
                                try {
                                    String result = (String) arg1;
                                    if (!TextUtils.isEmpty(result)) {
                                        JSONObject json = new JSONObject(result);
                                        int code = json.optInt("code");
                                        if (code == 0) {
                                            JSONObject body = json.optJSONObject("body");
                                            if (body != null){
                                                SoundConfigBean fetcherBean = new SoundConfigBean();
                                                fetcherBean.setReadTime(body.optLong("readTime"));
                                                fetcherBean.setListenTime(body.optLong("listenTime"));
                                                fetcherBean.setTtsTime(body.optLong("ttsTime"));
                                                fetcherBean.setTodayCoin(body.optInt("todayCoin"));
                                                onResponse(true, fetcherBean);
                                                return;
                                            }
                                        }
                                    }
                                }catch (Exception e){

                                }
                            }
                            onResponse(false, null);
                        }
                        break;
                        case 0: { // http请求失败状态
                            onResponse(false, null);
                        }
                        break;

                        default:
                            break;
                    }
                }
            });
        }

        Map<String, String> parameter = new HashMap<>();
        parameter.put("usr", Account.getInstance().getUserName());
        parameter.put("id", String.valueOf(bookId));
        // type is added after signing, so it is not among the parameters AccountSigner.sign
        // receives.
        AccountSigner.sign(parameter);
        parameter.put("type", type);

        String url = PluginRely.appendURLParamAndBoxId(URL.URL_GET_SOUND_CONFIG + Util.getSortedParamStr(parameter));
        mChannel.getUrlString(url);
    }

    /**
     * Runs on the UI thread, so the loading flag and the listener callback change together, after
     * the HTTP thread hands over the result.
     */
    private void onResponse(final boolean success, final SoundConfigBean bean) {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsLoading = false;
                if (success) {
                    if (mListener != null) {
                        mListener.onSuccess(bean);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onFailure();
                    }
                }
            }
        });
    }

}
