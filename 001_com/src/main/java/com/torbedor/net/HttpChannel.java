/*
 * An HTTP channel that rewrites each request URL with UrlRewriter before the inherited request and
 * adds a cache keyed by a normalized URL, a page index and an optional body. A bit mask of request
 * types decides whether a cached answer is loaded, whether the network is asked and whether a
 * successful answer is saved; CacheMode maps four policies onto these bits. The mask, cache key
 * and cache file are instance fields set by the cache-aware getUrl* calls and read by the proxy
 * listener when the answer arrives, so a second such request started before the first answers
 * overwrites them. setOnHttpEventListener wraps the caller's listener in that proxy, which passes
 * each event on first and then saves or closes the cache.
 */
package com.torbedor.net;

import android.text.TextUtils;

import java.util.Arrays;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.LOG;

import urlrewrite.UrlRewriter;

public class HttpChannel extends AbsHttpChannel {

    /**
     * 检查是否有否有缓存，若有缓存则使用缓存，若没有缓存这不进行请求
     */
    public static final int GET_URL_USE_CACHE           = 1;
    /**
     * 请求URL
     */
    public static final int GET_URL_REQUEST             = 2;

    /**
     * 检查是否有否有缓存，若没有缓存则进行请求
     */
    public static final int GET_URL_CACHE_INVALID_REQUEST = 4;
    /**
     * 网络200是否需要保存到缓存内
     */
    public static final int GET_URL_SAVE_CACHE          = 8;

    /**
     * 请求类型
     */
    private int                        mRequestUrlType       = 0;

    /**
     * Set to a loaded file only when the USE_CACHE bit is set, otherwise reset to null; the proxy
     * creates it when a result must be saved.
     */
    private ICacheFile                 mCache;

    /**
     * Holds the key of the latest cache-aware request, which the proxy uses when saving.
     */
    private String                     mCacheKey             = "";
    private OnHttpCacheAvailableListener mHttpCacheAvailableListener;
    /**
     * 是否忽略Https开关配置
     *
     * true：不转换地址
     * false：根据Https开关配置转换地址
     */
    private boolean                    mIsIgnoreHttpsConf    = false;

    /**
     * One proxy per channel; setOnHttpEventListener only swaps the listener inside it.
     */
    private ProxyHttpEventListener mProxyHttpEventListener = new ProxyHttpEventListener();

    public enum CacheMode {
        /** 缓存优先，缓存做完成内容的显示，然后请求网络做更新显示 */
        CACHE_THEN_NET,
        /** 缓存优先，缓存有则停止，仅缓存没有时请求网络 */
        CACHE_ELSE_NET,
        /** 仅缓存 */
        CACHE_ONLE,
        /** 仅网络 */
        NET_ONLY;

        /**
         * Bit sums: CACHE_ELSE_NET 1|4|8 = 13, CACHE_ONLE 1, NET_ONLY 2|8 = 10; CACHE_THEN_NET and
         * any other value fall through to 1|2|8 = 11.
         */
        public int getRequstType() {
            switch (this) {
                case CACHE_ELSE_NET:
                    return GET_URL_USE_CACHE | GET_URL_CACHE_INVALID_REQUEST | GET_URL_SAVE_CACHE;
                case CACHE_ONLE:
                    return GET_URL_USE_CACHE;
                case CACHE_THEN_NET:
                    break;
                case NET_ONLY:
                    return GET_URL_REQUEST | GET_URL_SAVE_CACHE;
                default:
                    break;
            }
            return GET_URL_USE_CACHE | GET_URL_REQUEST | GET_URL_SAVE_CACHE;
        }
    }

    public HttpChannel() {
        super();
        setRequestProperty("User-Agent", Utils.DEFAULT_USER_AGENT);
    }

    /**
     * Same rule as the other channel: a non-empty host equal to one of the three domains or ending
     * with a dot followed by one of them.
     */
    protected static boolean checkZYHost(String host) {
        return !NetUtil.isEmptyNull(host) && (isHostOf(host, "torbedor.com") || isHostOf(host, "ireader.com") || isHostOf(host, "dj.palmestore.com"));
    }

    private static boolean isHostOf(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private boolean commonCacheStrategy(String url, int requestUrlType, int pageIndex, String header) {
        mCacheKey = toConversion(url) + pageIndex + header;
        boolean hasCache = false;
        mCache = null;
        // Without the USE_CACHE bit, no file is read and hasCache stays false. A listener that
        // rejects the cached text causes the file to be deleted, so the check reports no cache.
        if ((requestUrlType & GET_URL_USE_CACHE) == GET_URL_USE_CACHE) {
            mCache = new JSONCacheFile(mCacheKey);
            String output = mCache.load();
            if (!TextUtils.isEmpty(output)) {
                if (mHttpCacheAvailableListener != null) {
                    hasCache = mHttpCacheAvailableListener.isCacheAvailable(output);
                } else {
                    hasCache = true;
                }
                if (!hasCache) {
                    mCache.delete();
                }
            }
        }
        return hasCache;
    }

    /**
     * Returns 0 when no cache file was opened or created for this channel.
     */
    public long getCacheTime() {
        if (mCache != null) {
            return mCache.getLastModifyTime();
        }
        return 0;
    }

    /**
     * 由外部接管日志信息
     */
    @Override
    protected ILog getLogHandler() {
        return new ILog() {
            @Override
            public void E(String tag, String msg) {
                LOG.E(tag, msg, null);
            }

            @Override
            public void I(String tag, String msg) {
                LOG.I(tag, msg);
            }
        };
    }

    /**
     * 由外部接管网络类型信息
     */
    @Override
    protected INetWork getNetWorkHandler() {
        return new INetWork() {
            @Override
            public int getNetWorkType() {
                return DeviceInfor.getNetTypeWithCache();
            }
        };
    }

    /**
     * 获取数据
     *
     * @param url           地址
     * @param requestType   请求类型
     * @param pageIndex     地址的页数，作为缓存key
     */
    public void getUrlByteArray(String url, int requestType, int pageIndex) {
        mRequestUrlType = requestType;
        boolean hasCache = commonCacheStrategy(url, requestType, pageIndex, "");

        // The network is asked when the REQUEST bit is set, or when CACHE_INVALID_REQUEST is set
        // and no usable cache exists. Example: 13 has bit 2 clear and bit 4 set, so it fetches
        // only when the cache is empty; 1 never fetches.
        if ((mRequestUrlType & GET_URL_REQUEST) == GET_URL_REQUEST || ((mRequestUrlType & GET_URL_CACHE_INVALID_REQUEST) == GET_URL_CACHE_INVALID_REQUEST && !hasCache)) {

            // Goes through the one-argument override, which rewrites the URL; the cache key was
            // built from the URL before rewriting.
            getUrlByteArray(url);
        }
    }

    @Override
    public void getUrlFilePost(String url, byte[] params, String fileName) {
        // Each override here rewrites the URL and then hands it to the superclass method of the
        // same signature.
        url = UrlRewriter.getInstance().rewrite(url);
        super.getUrlFilePost(url, params, fileName);
    }

    @Override
    public void getUrlHead(String url) {
        url = UrlRewriter.getInstance().rewrite(url);
        super.getUrlHead(url);
    }

    /**
     * 获取url对应的资讯内容
     *
     * @param url           请求地址
     * @param requestType   请求类型
     * @param pageIndex     地址的页数，作为缓存key
     */
    public void getUrlString(String url, int requestType, int pageIndex) {
        mRequestUrlType = requestType;
        boolean hasCache = commonCacheStrategy(url, requestType, pageIndex, "");

        if ((mRequestUrlType & GET_URL_REQUEST) == GET_URL_REQUEST || ((mRequestUrlType & GET_URL_CACHE_INVALID_REQUEST) == GET_URL_CACHE_INVALID_REQUEST && !hasCache)) {
            getUrlString(url);
        }
    }

    @Override
    public void getUrlStringSync(String url, byte[] params) {
        url = UrlRewriter.getInstance().rewrite(url);
        super.getUrlStringSync(url, params);
    }

    /**
     * 设置是否忽略Https开关配置
     * @param isIgnoreHttpsConf true:不转换地址；false:根据Https开关配置
     */
    public void isIgnoreHttpsConf(boolean isIgnoreHttpsConf) {
        mIsIgnoreHttpsConf = isIgnoreHttpsConf;
    }

    /**
     * 请求是否有缓存
     * @param listener
     */
    public void setOnHttpCacheAvailableListener(OnHttpCacheAvailableListener listener) {
        mHttpCacheAvailableListener = listener;
    }

    /**
     * 获取请求的回调
     *
     * @param l
     */
    @Override
    public void setOnHttpEventListener(OnHttpEventListener l) {
        // The superclass only ever holds the proxy; the caller's listener is reached through it.
        mProxyHttpEventListener.setOriginalHttpEvent(l);
        super.setOnHttpEventListener(mProxyHttpEventListener);
    }

    @Override
    protected boolean strictCheckHost(String host) {
        return checkZYHost(host);
    }

    /**
     * 去掉每次请求都会变化的参数，并加入账号信息，作为缓存key
     *
     * @param url 请求的URL
     * @return 转换后的字符串
     */
    protected String toConversion(String url) {
        // With no "?", indexOf returns -1 and substring throws, so the catch returns the raw URL
        // without login parameters. With "?" at index 0, the key becomes "?" followed by the login
        // parameters.
        StringBuilder urlStringBuilder = new StringBuilder();
        try {
            int gindex = url.indexOf("?"); // ？的偏移量
            int length = url.length();
            urlStringBuilder.append(url.substring(0, gindex));
            urlStringBuilder.append("?");
            if (gindex > 0 && gindex + 1 <= length) {
                String[] paramsArray = url.substring(gindex + 1, length).split("&");
                for (String param : paramsArray) {
                    // 有些参数每次都不同,做这步处理
                    if (param.startsWith("usr") || param.startsWith("rgt") || param.startsWith("zysid") || param.startsWith("zyeid") || param.startsWith("p1=") || param.startsWith("p3=") || param.startsWith("p21=") || param.startsWith("timestamp=") || param.startsWith("sign=") || param.startsWith("zysign=")) {
                        continue;
                    }

                    urlStringBuilder.append(param);
                    urlStringBuilder.append("&");
                }
            }
            /** 加入登录和用户区域信息 */
            urlStringBuilder.append(Account.getInstance().getLoginParams());
        } catch (Exception e) {
            urlStringBuilder.setLength(0);
            urlStringBuilder.append(url);
        }
        return urlStringBuilder.toString();
    }

    @Override
    protected String transformUrl(String url) {
        // True skips Utils.transformUrl and sends the URL as given.
        if (mIsIgnoreHttpsConf) {
            return url;
        }
        return Utils.transformUrl(url);
    }

    @Override
    public void getUrlByteArray(String url) {
        url = UrlRewriter.getInstance().rewrite(url);
        super.getUrlByteArray(url);
    }

    @Override
    public void getUrlByteArray(String url, byte[] content) {
        url = UrlRewriter.getInstance().rewrite(url);
        super.getUrlByteArray(url, content);
    }

    /**
     * @param url           请求的URL
     * @param content       post内容
     * @param requestType   请求类型
     * @param pageIndex     地址的页数，作为缓存key
     */
    public void getUrlString(String url, byte[] content, int requestType, int pageIndex) {
        mRequestUrlType = requestType;
        // The key holds the byte array's contents, so equal bodies in different arrays share a key.
        boolean hasCache = commonCacheStrategy(url, requestType, pageIndex, Arrays.toString(content));

        if ((mRequestUrlType & GET_URL_REQUEST) == GET_URL_REQUEST || ((mRequestUrlType & GET_URL_CACHE_INVALID_REQUEST) == GET_URL_CACHE_INVALID_REQUEST && !hasCache)) {
            getUrlString(url, content);
        }
    }

    @Override
    public void getUrlString(String url) {
        url = UrlRewriter.getInstance().rewrite(url);
        super.getUrlString(url);
    }

    @Override
    public void getUrlString(String url, byte[] params) {
        url = UrlRewriter.getInstance().rewrite(url);
        super.getUrlString(url, params);
    }

    /**
     * Passes each event to the caller's listener and then applies the cache rules using the fields
     * of the latest request.
     */
    class ProxyHttpEventListener implements OnHttpEventListener {
        OnHttpEventListener mListener;

        @Override
        public void onHttpEvent(AbsHttpChannel channel, int what, Object result) {
            // Without a caller listener nothing is saved or closed either.
            if (mListener != null) {
                // Called outside the try below, so an exception from the caller's listener skips
                // the cache save.
                mListener.onHttpEvent(channel, what, result);
                try {
                    // EVENT_STRING and EVENT_BYTES carry a result that is saved when the save flag
                    // is set; EVENT_ERROR closes the cache.
                    if (what == EVENT_STRING || what == EVENT_BYTES) {
                        if ((mRequestUrlType & GET_URL_SAVE_CACHE) == GET_URL_SAVE_CACHE) {//请求结果需要保存
                            // Null when the request lacked USE_CACHE, e.g. NET_ONLY; the file is
                            // then created with the latest request's key.
                            if (mCache == null) {
                                mCache = new JSONCacheFile(mCacheKey);
                            }
                            if (result instanceof String) {
                                mCache.save((String) result);
                            } else if (result instanceof byte[]) {
                                //按UTF-8转换为String保存
                                try {
                                    // Byte results are stored as text decoded as UTF-8.
                                    String jsonData = new String((byte[]) result, "UTF-8");
                                    mCache.save(jsonData);
                                } catch (Throwable e) {
                                    LOG.e(e);
                                }
                            }
                        }
                    } else if (what == EVENT_ERROR) {
                        if (mCache != null) {
                            mCache.close();
                        }
                    }
                } catch (Throwable e) {
                    LOG.e(e);
                }
            }
        }

        public void setOriginalHttpEvent(OnHttpEventListener listener) {
            mListener = listener;
        }
    }

    /**
     * Asks for the answer gzip-packed. Android's HttpURLConnection asks for gzip and unpacks it on its own as long as
     * no Accept-Encoding is set by hand, so the channel leaves the header to it.
     */
    public void enableGZip() {
    }

    /**
     * Defaults to GET_URL_REQUEST (2): fetch from the server without reading or saving the cache.
     */
    private int mMode = GET_URL_REQUEST;

    /** How request(url) takes the answer: the GET_URL_* flags (3: the cache when there is one, and the server). */
    public void setMode(int mode) {
        mMode = mode;
    }

    /** Asks for the text at url with the mode setMode gave (the server's answer by default). */
    public void request(String url) {
        // The page index is fixed at 0, so the cache key ends in "0".
        getUrlString(url, mMode, 0);
    }
}
