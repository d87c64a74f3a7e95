/*
 * A deprecated HTTP channel whose request methods rewrite the URL through UrlRewriter and then
 * call the inherited request methods; only the two-argument image upload sends its URL unchanged.
 * Strict host checks accept three fixed domains and their subdomains. Channel events are adapted
 * to a listener that takes only the event code and the result. The constructor sets the default
 * User-Agent, takes the log handler and installs the listener wrapper, in that order.
 */
package com.torbedor.net;

import urlrewrite.UrlRewriter;

import java.util.Map;

/**
 * 请使用 HttpChannel替换
 */
@Deprecated
public abstract class AbsHttpsChannel extends AbsHttpChannel {
    private static final String LOG_TAG      = "httpschannel";

    private OnHttpsEventListener mOnHttpsEventListener;

    public AbsHttpsChannel(OnHttpsEventListener listener) {
        setRequestProperty("User-Agent", Utils.DEFAULT_USER_AGENT);
        mLog = getLogHandler();
        setOnHttpsEventListener(listener);
    }

    /**
     * A null or empty host fails; any other host passes if it equals one of the three domains or
     * ends with a dot followed by one of them.
     */
    protected static boolean checkZYHost(String host) {
        return !NetUtil.isEmptyNull(host) && (isHostOf(host, "torbedor.com") || isHostOf(host, "ireader.com") || isHostOf(host, "dj.palmestore.com"));
    }

    private static boolean isHostOf(String host, String domain) {
        // The leading dot keeps lookalike names out: "a.ireader.com" ends with ".ireader.com" and
        // passes, while "xireader.com" matches neither test and fails.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Post请求
     * @param url 地址
     * @param content 发送内容Map
     */
    public void onPost(String url, Map<String, String> content) {
        url = UrlRewriter.getInstance().rewrite(url);
        getUrlString(url, content);
    }

    /**
     * Post请求
     * @param url 地址
     * @param requestProperty 发送内容 更换请求requestProperty头数据
     * @param content Map
     */
    public void onPostByFormData(String url, Map<String, String> requestProperty, Map<String, String> content) {
        url = UrlRewriter.getInstance().rewrite(url);
        setRequestProperty(requestProperty);
        getUrlString(url, content);
    }

    /**
     * Post请求
     * @param url 地址
     * @param requestKey 文件的请求key
     * @param fileNames 文件名的Map
     * @param isDeleterFile 是否删除本地文件
     */
    public void onPostImageFile(String url, String requestKey, Map<String, String> fileNames, boolean isDeleterFile) {
        url = UrlRewriter.getInstance().rewrite(url);
        getUrlFilePost(url, fileNames, requestKey, isDeleterFile);
    }

    /**
     * 同步的Post请求
     * @param url 地址
     * @param content 发送内容Map
     */
    public void onPostSync(String url, Map<String, String> content) {
        url = UrlRewriter.getInstance().rewrite(url);
        getUrlStringSync(url, content);
    }

    protected void setOnHttpsEventListener(OnHttpsEventListener l) {
        mOnHttpsEventListener = l;
        setOnHttpEventListener(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(AbsHttpChannel channel, int what, Object result) {
                // The field is read each time an event arrives, so the listener set most recently
                // receives it; the channel argument is dropped.
                mOnHttpsEventListener.onHttpEvent(what, result);
            }
        });
    }

    @Override
    protected boolean strictCheckHost(String host) {
        return checkZYHost(host);
    }

    /**
     * 地址不经过改写，上传成功后删除本地文件
     */
    public void onPostImageFile(String requestUrl, String requestKey, Map<String, String> fileNames) {
        // The URL is not rewritten here, and true is passed for isDeleterFile, so the local files
        // are deleted after a successful upload.
        getUrlFilePost(requestUrl, fileNames, requestKey, true);
    }
}
