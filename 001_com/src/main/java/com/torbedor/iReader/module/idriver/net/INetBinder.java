package com.torbedor.iReader.module.idriver.net;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;

import java.util.Map;

/**
 * The app's network as the modules see it: requests return an id that cancels them.
 */
public interface INetBinder {
    void addSignParam(Map<String, String> map);

    String appendURLParamNoSign(String url);

    void cancelHttpChannel(int httpChannelID);

    String getPhpBaseUrl();

    int getUrlByteArray(String url, byte[] data, IHttpListener listener);

    int getUrlFile(String url, String aimFilePath, IHttpListener listener);

    int getUrlString(String url, byte[] data, int contentens, IHttpListener listener);

    int getUrlString(String url, Map headMap, IHttpListener listener);

    int onPost(String url, Map<String, String> postMap, IHttpListener listener);

    Bundle transact(Bundle param, Callback callback);

    Object transactObject(int key, Object param, Callback callback);
}
