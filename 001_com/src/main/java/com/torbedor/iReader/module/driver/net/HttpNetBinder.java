/*
 * Implements the driver's network binder on top of the net library's channels. Each request method
 * builds a new HttpChannel or HttpsChannel and attaches a listener that turns the library's event
 * payloads into the driver's own beans. It then starts the request and returns the channel's
 * hashCode as the request ID. IDs map to weak references in one shared concurrent map, so
 * cancelHttpChannel can find and cancel a channel that is still alive without the map keeping it
 * reachable. Signing and URL helpers delegate to AccountSigner and URL, and both transact methods
 * return null.
 */
package com.torbedor.iReader.module.driver.net;

import android.os.Bundle;

import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.net.IHttpListener;
import com.torbedor.iReader.module.idriver.net.INetBinder;
import com.torbedor.iReader.module.idriver.net.bean.DATA_ON_ERR_STATUS;
import com.torbedor.iReader.module.idriver.net.bean.DATA_ON_FILE;
import com.torbedor.iReader.module.idriver.net.bean.DATA_ON_RECV;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.AbsHttpsChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.HttpsChannel;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.net.OnHttpsEventListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@VersionCode(761) public class HttpNetBinder implements INetBinder
{
    /**
     * Keyed by each channel's hashCode, which is the ID handed back to callers. The weak values
     * let a channel be garbage-collected once nothing else holds it, whether or not it was
     * cancelled.
     */
    private ConcurrentHashMap<Integer, WeakReference<AbsHttpChannel>> httpChannels = new ConcurrentHashMap<>();

    public HttpNetBinder()
    {
    }

    @Override
    public void addSignParam(Map<String, String> map)
    {
        AccountSigner.addSignParam(map);
    }

    @Override
    public String appendURLParamNoSign(String url)
    {
        return URL.appendURLParamNoSign(url);
    }

    @Override
    public void cancelHttpChannel(int httpChannelID)
    {
        // The entry is removed before cancelling, so a second cancel with the same ID finds
        // nothing and returns quietly. An unknown ID or an already collected channel is likewise
        // skipped.
        WeakReference<AbsHttpChannel> absHttpChannel = httpChannels.remove(Integer.valueOf(httpChannelID));
        if (absHttpChannel != null && absHttpChannel.get() != null)
        {
            absHttpChannel.get().cancel();
        }
    }

    @Override
    public String getPhpBaseUrl()
    {
        return URL.URL_BASE_PHP;
    }

    @Override
    public int getUrlByteArray(String url, byte[] data, IHttpListener listener)
    {
        HttpChannel httpChannel = new HttpChannel();
        // wrapListener returns null for a null listener, so in that case the channel is given no
        // listener.
        httpChannel.setOnHttpEventListener(wrapListener(listener));
        // The URL passes through URL.appendURLParam before the request starts.
        httpChannel.getUrlByteArray(URL.appendURLParam(url), data);
        // The hashCode taken here is the ID that cancelHttpChannel later looks up.
        int id = httpChannel.hashCode();
        httpChannels.put(id, new WeakReference<AbsHttpChannel>(httpChannel));
        return id;
    }

    @Override public int getUrlFile(String url, String aimFilePath, IHttpListener listener)
    {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(wrapListener(listener));
        channel.getUrlFile(URL.appendURLParam(url), aimFilePath);
        int id = channel.hashCode();
        httpChannels.put(id, new WeakReference<AbsHttpChannel>(channel));
        return id;
    }

    @Override
    public int getUrlString(String url, byte[] data, int contentens, IHttpListener listener)
    {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(wrapListener(listener));
        // A null body selects the getUrlString overload without data; otherwise the bytes are
        // passed along. The trailing 0 is the same in both cases.
        if (data == null)
        {
            channel.getUrlString(URL.appendURLParam(url), contentens, 0);
        } else
        {
            channel.getUrlString(URL.appendURLParam(url), data, contentens, 0);
        }
        int id = channel.hashCode();
        httpChannels.put(id, new WeakReference<AbsHttpChannel>(channel));
        return id;
    }

    @Override
    public int onPost(String url, Map<String, String> postMap, IHttpListener listener)
    {
        // HTTPS posts take their listener through the constructor and use the URL as given,
        // without appendURLParam. The channel is stored as an AbsHttpChannel in the same map, so
        // cancelHttpChannel covers it too.
        AbsHttpsChannel channel = new HttpsChannel(wrapHttpsListener(listener));
        channel.onPost(url, postMap);
        int id = channel.hashCode();
        httpChannels.put(id, new WeakReference<AbsHttpChannel>(channel));
        return  id;
    }

    @Override public int getUrlString(String url, Map headMap, IHttpListener listener)
    {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(wrapListener(listener));
        // This overload passes the caller's header map and uses the URL unchanged, without
        // appendURLParam.
        channel.getUrlString(url, headMap);
        int id = channel.hashCode();
        httpChannels.put(id, new WeakReference<AbsHttpChannel>(channel));
        return id;
    }

    private DATA_ON_ERR_STATUS toErrStatus(Object data)
    {
        DATA_ON_ERR_STATUS status = new DATA_ON_ERR_STATUS();
        // The payload must be the library's DATA_ON_ERR_STATUS; any other type throws
        // ClassCastException.
        com.torbedor.net.DATA_ON_ERR_STATUS errStatus = (com.torbedor.net.DATA_ON_ERR_STATUS )data;
        status.statusCode = errStatus.statusCode;
        status.data = errStatus.data;
        return status;
    }

    private DATA_ON_FILE toFileData(Object data)
    {
        DATA_ON_FILE onFile = new DATA_ON_FILE();
        // The channel gives the path of the file it saved.
        java.io.File file = new java.io.File((String) data);
        // File.lastModified and File.length return 0 for a path that does not exist, so a missing
        // file yields zeros rather than an exception.
        onFile.lastModified = file.lastModified();
        onFile.filePathName = file.getPath();
        onFile.fileSize = file.length();
        // fileSize and fileWriteLength are both read from the saved file's current length.
        onFile.fileWriteLength = file.length();
        return onFile;
    }
    private DATA_ON_RECV toRecvData(Object data)
    {
        DATA_ON_RECV recv = new DATA_ON_RECV();
        com.torbedor.net.DATA_ON_RECV data_on_recv = (com.torbedor.net.DATA_ON_RECV)data;
        recv.contentLength = data_on_recv.contentLength;
        recv.recvLength = data_on_recv.recvLength;
        return recv;
    }

    private OnHttpEventListener wrapListener(final IHttpListener listener)
    {
        if (listener != null)
        {
            OnHttpEventListener onHttpEventListener = new OnHttpEventListener(){
                    @Override
                    public void onHttpEvent(AbsHttpChannel sender, int eventCode, Object userData)
                    {
                        // convert the net library's payloads into the driver's beans
                        switch (eventCode)
                        {
                            // Only codes 4, 7 and 11 get converted: receive progress, a saved file
                            // path and an error status. Every other code passes its userData
                            // through unchanged.
                            case 4:
                                userData = toRecvData(userData);
                                break;
                            case 7:
                                userData = toFileData(userData);
                                break;
                            case 11:
                                userData = toErrStatus(userData);
                                break;
                        }
                        // The sender channel is dropped here; the driver listener receives only
                        // the code and the payload.
                        listener.onHttpEvent(eventCode,userData);
                    }
                };
            return onHttpEventListener;
        }
        return null;
    }

    private OnHttpsEventListener wrapHttpsListener(final IHttpListener listener)
    {
        if (listener != null)
        {
            OnHttpsEventListener onHttpEventListener = new OnHttpsEventListener(){

                @Override
                public void onHttpEvent(int eventCode, Object userData)
                {
                    // convert the net library's payloads into the driver's beans
                    switch (eventCode)
                    {
                        // Same mapping as in wrapListener. The HTTPS listener receives no sender
                        // to drop.
                        case 4:
                            userData = toRecvData(userData);
                            break;
                        case 7:
                            userData = toFileData(userData);
                            break;
                        case 11:
                            userData = toErrStatus(userData);
                            break;
                    }
                    listener.onHttpEvent(eventCode,userData);
                }
            };
            return onHttpEventListener;
        }
        return null;
    }

    @Override
    public Bundle transact(Bundle param, Callback callback)
    {
        // No command is handled here, so callers always get null back.
        return null;
    }

    @Override
    public Object transactObject(int key, Object param, Callback callback)
    {
        return null;
    }
}
