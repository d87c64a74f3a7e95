/*
 * Keeps local copies of CSS and JS files for WebView pages. checkUpdate fetches a JSON config with
 * conditional headers built from the saved etag and last-modified. A body triggers parseConfig,
 * which fills domains, sources, zipEntry and fileSelected, and then prepareDownloads, which prunes
 * the cache directory and fetches missing files, trying each domain in turn. Changed validators
 * from the response headers are saved for the next check. getCachedResponse is the read side: it
 * maps a request URL to a cache file name and serves that file if it exists.
 */
package com.torbedor.iReader.online;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.EncryptUtil;
import com.torbedor.net.BookInfoCallback;
import com.torbedor.net.BookInfoRequest;
import com.torbedor.net.HttpEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 1.检查更新后记录etag、last-modified，方便下次检查更新的时候，传递给服务器，刷新缓存
 * 2.从配置文件读取域名列表、本地文件列表，依次尝试从域名列表中获取文件，命中即结束，未命中则进行下一个域名的尝试
 * 3.获取到文件后，进行完整性校验，校验不通过则进行下一个域名的重试
 * 4.将获取成功的文件从.tmp临时文件重命名，用于替代原文件
 */
public class WebViewCacheManager {
    // Http请求参数
    private static final String HEADER_ETAG = "etag";
    private static final String HEADER_LAST_MODIFIED = "last-modified";
    private static final String HEADER_IF_NONE_MATCH = "If-None-Match";
    private static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";
    // 用于标记Http请求保存的参数
    private static final String SP_KEY_HTTP_CACHE = "webview_cache_http";
    // 下载临时文件后缀
    private static final String TMP_SUFFIX = ".tmp";
    // Http请求参数分隔符
    private static final String SEPARATOR = ";";
    // H5缓存最多支持3个备用域名
    private static final int MAX_DOMAINS = 3;
    // H5缓存最多支持15个备用文件
    private static final int MAX_SOURCES = 15;

    // 域名列表
    private List<String> domains;
    // 资源列表，最多15个
    private List<ResourceInfo> sources;
    // zip包，只有当zip包大小小于等于待下载小文件总大小时才会下载
    private ResourceInfo zipEntry;
    // 更新时服务器返回文件的列表
    private HashMap<String, Boolean> fileSelected;

    /**
     * Creates the cache directory and empty collections, so the callback steps never see null
     * lists.
     */
    public WebViewCacheManager() {
        createCacheDir();
        initCollections();
    }

    /**
     * url is appended to a domain to form the request, and fileName is the name inside the cache
     * directory. size is the expected byte count, which is also the only completeness check.
     */
    class ResourceInfo {
        public String url;
        public String fileName;
        public int size;
        public String digest;
    }

    public static String getCacheFilePath(String value) {
        return PATH.getWebViewCacheDir() + value;
    }

    /**
     * Both paths are resolved canonically, so a name containing ".." or separators that would
     * leave the directory is rejected. A resolution error also counts as outside.
     */
    private static boolean isInCacheDir(String fileName) {
        try {
            String basePath = new File(PATH.getWebViewCacheDir()).getCanonicalPath();
            String filePath = new File(getCacheFilePath(fileName)).getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String urlToFileName(String url) {
        String fileName = "";
        try {
            if (!TextUtils.isEmpty(url)) {
                URL myURL = new URL(url);
                fileName = myURL.getPath().substring(1);  // 取路径作为唯一文件名，并去掉开头的/
                fileName = fileName.replace("/", "_");    // 取代/符号
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * 创建缓存文件夹
     */
    public void createCacheDir() {
        FILE.createDir(PATH.getWebViewCacheDir());
    }

    /**
     * 初始化集合
     */
    public void initCollections() {
        if (domains == null) {
            domains = new ArrayList<>();
        }
        if (sources == null) {
            sources = new ArrayList<>();
        }
        if (fileSelected == null) {
            fileSelected = new HashMap<>();
        }
    }

    /**
     * 检查配置更新
     */
    public void checkUpdate() {
        BookInfoRequest request = new BookInfoRequest();
        String savedValidator = loadSavedValidator();
        // An array, because the listener below can only capture effectively final locals but still
        // needs the values sent. Both stay "" when nothing usable was saved.
        final String[] validators = {"", ""};
        if (!TextUtils.isEmpty(savedValidator)) {
            // String.split drops trailing empty strings, so a value saved with an empty
            // last-modified splits into one element and no conditional headers are sent.
            String[] values = savedValidator.split(SEPARATOR);
            if (values != null && values.length == 2) {
                validators[0] = values[0];  // etag
                validators[1] = values[1];  // last-modified
                request.addHeader(HEADER_IF_NONE_MATCH, validators[0]);
                request.addHeader(HEADER_IF_MODIFIED_SINCE, validators[1]);
            }
        }
        request.setOnHttpEventListener(new BookInfoCallback() {
            @Override
            public void onHttpEvent(HttpEvent event, int flag, Object object) {
                switch (flag) {
                    // Flag 5 carries the config body as a String; it is parsed, then the cache is
                    // pruned and downloads start.
                    case 5:
                        parseConfig((String) object);
                        prepareDownloads();
                        break;
                    // Flag 10 carries the response headers. Each validator is compared with the
                    // value sent, and both are saved together if either changed, keeping the
                    // unchanged one as it was.
                    case 10:
                        // 记录变化的etag、last-modified
                        String etag = validators[0];
                        LinkedHashMap<String, String> headers = (LinkedHashMap<String, String>) object;
                        boolean isNewEtag = false;
                        if (headers != null && headers.containsKey(HEADER_ETAG)) {
                            String newEtag = headers.get(HEADER_ETAG);
                            if (!newEtag.equals(etag)) {
                                isNewEtag = true;
                                etag = headers.get(HEADER_ETAG);
                            }
                        }
                        String lastModified = validators[1];
                        boolean isNewLastModified = false;
                        if (headers != null && headers.containsKey(HEADER_LAST_MODIFIED)) {
                            String newLastModified = headers.get(HEADER_LAST_MODIFIED);
                            if (!newLastModified.equals(lastModified)) {
                                isNewLastModified = true;
                                lastModified = headers.get(HEADER_LAST_MODIFIED);
                            }
                        }
                        if (isNewEtag || isNewLastModified) {
                            saveValidators(etag, lastModified);
                        }
                        break;
                }
            }
        });
        request.get(com.torbedor.iReader.app.URL.URL_WEBVIEW_CACHE);
    }

    /**
     * 获取已保存的验证标识
     */
    private static String loadSavedValidator() {
        SPHelperTemp sp = SPHelperTemp.getInstance();
        return sp.getString(SP_KEY_HTTP_CACHE, "");
    }

    /**
     * 保存验证标识
     */
    private static void saveValidators(String etag, String lastModified) {
        // Stored as "etag;last-modified", which checkUpdate splits on the same separator.
        String cache = etag + SEPARATOR + lastModified;
        if (!TextUtils.isEmpty(cache)) {
            SPHelperTemp.getInstance().setString(SP_KEY_HTTP_CACHE, cache);
        }
    }

    /**
     * 获取到文件后，进行完整性校验
     *
     * @return true 通过
     * false 不通过
     */
    private boolean isFileComplete(String filePath, int fileSize) {
        // Completeness is judged by byte count alone.
        return FILE.isExist(filePath) && FILE.getSize(filePath) == fileSize;
    }

    /**
     * 依次尝试从域名列表中下载静态资源，成功即中断
     *
     * @param info  文件信息
     * @param index 从index下标开始尝试下载
     */
    private void downloadFrom(final ResourceInfo info, int index) {
        // Recursion ends once every domain has been tried. Invalid entries and names that would
        // resolve outside the cache directory are never requested.
        if (index >= domains.size() || info == null
                || info.size <= 0 || TextUtils.isEmpty(info.url) || TextUtils.isEmpty(info.fileName)
                || !isInCacheDir(info.fileName)) {
            return;
        }
        BookInfoRequest request = new BookInfoRequest();
        // Downloads go to the name plus ".tmp", so a partial file never replaces the cached copy.
        final String tmpPath = getCacheFilePath(info.fileName) + TMP_SUFFIX; // 临时文件
        request.setOnHttpEventListener(new BookInfoCallback() {
            @Override
            public void onHttpEvent(HttpEvent event, int flag, Object object) {
                switch (flag) {
                    case 0:
                        // Flag 0 moves on to the next domain.
                        downloadFrom(info, index + 1); // 尝试从下一个域名获取文件
                        break;
                    case 7:
                        // Flag 7 renames the temp file only when its size matches. A zip is then
                        // extracted into the cache directory and deleted only if extraction
                        // succeeds.
                        if (isFileComplete(tmpPath, info.size)) { // 文件完整
                            String cachePath = getCacheFilePath(info.fileName);
                            FILE.rename(tmpPath, cachePath);      // 重命名回原文件名
                            if (info.fileName.endsWith(".zip")
                                    && EncryptUtil.unzip(cachePath, PATH.getWebViewCacheDir(), true)) {
                                FILE.delete(cachePath);       // 成功解压后删掉zip文件
                            }
                        } else {
                            FILE.delete(tmpPath);         // 文件不完整时，删掉临时文件，重新下载
                            downloadFrom(info, index + 1);
                        }
                        break;
                }
            }
        });
        // index selects the domain; with two domains, for example, failures at index 0 and 1 end
        // the attempts.
        request.download(domains.get(index) + info.url, tmpPath);
    }

    /**
     * 扫描缓存文件夹，保留本次配置内已有的文件，删除其余文件，然后下载缺失的资源
     */
    private void prepareDownloads() {
        // Nothing happens unless the config supplied at least one domain, at least one source and
        // a zip entry.
        if (domains.size() <= 0 || sources.size() <= 0 || zipEntry == null) return;
        File file = new File(PATH.getWebViewCacheDir());
        if (!file.exists() || !file.isDirectory()) return;
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files != null) {
            // Files named in the config are kept and marked false, meaning already present. Every
            // other file, including leftover .tmp files, is deleted. After this loop, true means
            // still missing.
            for (File f : files) {
                String name = f.getName();
                if (fileSelected.containsKey(name)) {
                    fileSelected.put(name, false);
                } else {
                    f.delete();
                }
            }
        }
        List<ResourceInfo> selectedSource = new ArrayList<>();
        int totalSourceSize = 0;
        boolean useZip = false;
        // Sizes of missing files add up in config order, and once the total reaches the zip size
        // the zip replaces all single downloads. For example, with a zip of 100 and missing files
        // of 40, 30 and 50, the totals are 40, 70 and 120, so the zip is fetched. With only 40 and
        // 30 missing, those two are downloaded separately.
        for (ResourceInfo resourceInfo : sources) {
            if (fileSelected.containsKey(resourceInfo.fileName)
                    && fileSelected.get(resourceInfo.fileName)) {
                totalSourceSize += resourceInfo.size;
                if (totalSourceSize >= zipEntry.size) {  // 只有当zip包大小小于等于待下载小文件总大小时才会下载
                    useZip = true;
                    break;
                } else {
                    selectedSource.add(resourceInfo);
                }
            }
        }
        if (useZip) {
            downloadFrom(zipEntry, 0);
        } else {
            for (ResourceInfo info : selectedSource) {
                downloadFrom(info, 0);
            }
        }
    }

    private void parseConfig(String json) {
        // Clearing first means an empty or failed parse leaves no stale entries, and
        // prepareDownloads then returns early on the empty lists. A JSON error partway through
        // keeps whatever was parsed before it.
        domains.clear();
        sources.clear();
        fileSelected.clear();
        zipEntry = null;
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // 解析域名列表
            JSONArray domainArray = object.optJSONArray("domain");
            if (domainArray != null && domainArray.length() > 0) {
                int count = domainArray.length();
                for (int i = 0; i < count; i++) {
                    // Empty entries are skipped and do not count toward the limit of three.
                    if (!TextUtils.isEmpty(domainArray.optString(i))) {
                        domains.add(domainArray.optString(i));
                    }
                    // 最多支持3个备用域名
                    if (domains.size() == MAX_DOMAINS) break;
                }
            }
            // 解析ZIP包信息
            JSONObject zip = object.optJSONObject("zip");
            if (zip != null) {
                zipEntry = new ResourceInfo();
                zipEntry.url = zip.optString("url");
                zipEntry.size = zip.optInt("size");
                zipEntry.fileName = zip.optString("fileName");
            }
            // 解析静态资源
            JSONArray sourceArray = object.optJSONArray("source");
            if (sourceArray != null && sourceArray.length() > 0) {
                int count = sourceArray.length();
                for (int i = 0; i < count; i++) {
                    // Entries that are not objects are skipped, and the limit of 15 counts only
                    // added sources. Duplicate file names collapse into one fileSelected key.
                    JSONObject source = sourceArray.optJSONObject(i);
                    if (source != null) {
                        ResourceInfo fileInfo = new ResourceInfo();
                        fileInfo.url = source.optString("url");
                        fileInfo.size = source.optInt("size");
                        fileInfo.fileName = source.optString("fileName");
                        sources.add(fileInfo);
                        // Marked true, meaning it needs downloading, until prepareDownloads finds
                        // it on disk.
                        fileSelected.put(fileInfo.fileName, true);
                    }
                    if (sources.size() == MAX_SOURCES) break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static WebResourceResponse getCachedResponse(String url) {
        // Only .css and .js URLs are looked up; any other URL, or a file not yet cached, returns
        // null. The file is served as UTF-8 with a MIME type chosen by extension.
        if (url.endsWith(".css") || url.endsWith(".js")) {
            String filePath = getCacheFilePath(urlToFileName(url));
            if (FILE.isExist(filePath)) {
                try {
                    String mimeType = url.endsWith(".css") ? "text/css" : "text/javascript";
                    return new WebResourceResponse(mimeType, "utf-8", new FileInputStream(filePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
