/*
 * Keeps a local XML chapter list for each magazine in step with a server copy. checkUpdate sends
 * the local version vs to the server and downloads the list into a temp file beside the local one.
 * When the download completes, both files are parsed with UpdateResultHandler, merged, written
 * back over the local list, and updateListener is told the outcome. loadChapList reads only the
 * local file, and refreshAsync does the same on a new thread, reporting to listener. magazineId,
 * chapListPath and tempPath are shared by these paths, and the cancelled flag set by cancel stops
 * later parsing, writing and callbacks.
 */
package fendevia.magazine;

import android.util.Xml;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xmlpull.v1.XmlSerializer;

/**
 * 杂志目录更新：下载章节列表并与本地列表合并。
 */

public class MagazineUpdater {

    /**
     * Appended to the local list path to name the download file, so both files sit in one
     * directory and the finished file can be renamed over the list.
     */
    private static final String IFIX_SUFFIX = ".ifix";
    private HttpChannel httpRequest;
    /**
     * Set by cancel and cleared again at the start of each checkUpdate; parseChapList,
     * writeMergedXml and the notify methods check it and stop early when it is set.
     */
    private boolean cancelled;
    private int magazineId;
    /**
     * Receives refreshAsync results and every failure report, including failures that happen while
     * handling a download.
     */
    private UpdateListener listener;
    private String tempPath;
    private String chapListPath;
    /**
     * Receives only the outcome of a finished download in checkUpdate.
     */
    private UpdateListener updateListener;

    /**
     * SAX handler that fills ver, code, vs, newestItem and items from a list XML. Open elements
     * are tracked as bits in parseState, and a text value is stored only when parseState equals
     * the exact bit sum for its position.
     */
    protected class UpdateResultHandler
        extends DefaultHandler2 {

        private static final String TAG_VER = "ver";
        private static final String TAG_CODE = "code";
        private static final String TAG_RESULT = "result";
        private static final String TAG_MSG = "msg";
        private static final String TAG_BODY = "body";
        private static final String TAG_BK = "bk";
        private static final String TAG_DATA = "data";
        private static final String TAG_BID = "bid";
        private static final String TAG_NEWEST = "newest";
        private static final String TAG_VID = "vid";
        private static final String TAG_NAME = "name";
        private static final String TAG_PIC = "pic";
        private static final String TAG_DT = "dt";
        private static final String TAG_DISPLAY_NAME = "displayName";
        private static final String TAG_VS = "vs";

        /**
         * Single flags are ORed into parseState, and the composites below are sums of them; e.g.
         * FLAG_ITEM_BID 0x112 is data 0x2 + bk 0x10 + bid 0x100, the state reached inside
         * data/bk/bid.
         */
        private static final int FLAG_CODE = 1;
        private static final int FLAG_NEWEST = 3;
        private static final int FLAG_DATA = 2;
        private static final int FLAG_VER = 4;
        // 版本号
        private static final int FLAG_VS = 5;
        private static final int FLAG_ITEM_NAME = 0x312;
        private static final int FLAG_NAME = 0x300;
        private static final int FLAG_ITEM = 16;
        private static final int FLAG_BID = 0x100;
        private static final int FLAG_VID = 0x200;
        private static final int FLAG_DT = 0x400;
        private static final int FLAG_PIC = 0x500;
        /**
         * 0x203 is FLAG_NEWEST 3 plus FLAG_VID 0x200, the state reached only inside newest/vid.
         */
        private static final int FLAG_NEWEST_VID = 0x203;
        private static final int FLAG_DISPLAY_NAME = 0x600;
        private static final int FLAG_NEWEST_DT = 0x403;
        private static final int FLAG_ITEM_BID = 0x112;
        private static final int FLAG_ITEM_DISPLAY_NAME = 0x612;
        private static final int FLAG_ITEM_DT = 0x412;
        private static final int FLAG_ITEM_VID = 0x212;
        private static final int FLAG_ITEM_PIC = 0x512;
        /**
         * When a tag is absent, its default stays: empty ver and code, vs 0, an empty items list
         * and a null newestItem.
         */
        private String ver = "";
        protected ArrayList<MagazineItem> items = new ArrayList<MagazineItem>();
        protected String code = "";
        private MagazineItem currentItem;
        private MagazineItem newestItem;
        private int parseState;
        private int vs = 0;
        /**
         * Holds the characters received since the last start tag; it is cleared at each start tag
         * and after any non-empty end tag.
         */
        private StringBuilder text = new StringBuilder();

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // One element's text can arrive in several chunks, so the chunks are appended rather
            // than assigned.
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            if (text.length() > 0) {
                String content = text.toString();
                // Matching uses exact equality with parseState, so any extra bit set by unexpected
                // nesting makes the value be ignored.
                if (parseState == FLAG_CODE) {
                    code = content;
                } else if(localName.compareTo(TAG_VS) == 0) {
                    try{
                        vs = Integer.parseInt(content);
                    }catch(Exception e){
                        vs = 0;
                    }
                } else if (parseState == FLAG_NEWEST_DT) {
                    newestItem.dt = content;
                } else if (parseState == FLAG_NEWEST_VID) {
                    newestItem.vid = content;
                } else if (parseState == FLAG_ITEM_BID) {
                    currentItem.bid = content;
                } else if (parseState == FLAG_ITEM_DT) {
                    currentItem.dt = content;
                } else if (parseState == FLAG_ITEM_NAME) {
                    currentItem.name = content;
                } else if (parseState == FLAG_ITEM_VID) {
                    currentItem.vid = content;
                } else if (parseState == FLAG_ITEM_PIC) {
                    currentItem.pic = content;
                } else if (parseState == FLAG_VER) {
                    ver = content;
                } else if (parseState == FLAG_ITEM_DISPLAY_NAME) {
                    currentItem.displayName = content;
                }
                text.setLength(0);
            }

            if (localName.compareTo(TAG_VER) == 0) {
                // Each end tag clears only the bits its own start tag set.
                parseState &= (~FLAG_VER);
            } else
                if (localName.compareTo(TAG_CODE) == 0) {
                    parseState &= (~FLAG_CODE);
                } else if(localName.compareTo(TAG_VS) == 0){
                    parseState &= (~FLAG_VS);
                }else if (localName.compareTo(TAG_NEWEST) == 0) {
                    parseState &= (~FLAG_NEWEST);
                } else if (localName.compareTo(TAG_BK) == 0) {
                    parseState &= (~FLAG_ITEM);
                    // A closing bk adds currentItem to items even when some of its fields were
                    // never set.
                    items.add(currentItem);
                } else if (localName.compareTo(TAG_BID) == 0) {
                    parseState &= (~FLAG_BID);
                } else if (localName.compareTo(TAG_NAME) == 0) {
                    parseState &= (~FLAG_NAME);
                } else if (localName.compareTo(TAG_VID) == 0) {
                    parseState &= (~FLAG_VID);
                } else if (localName.compareTo(TAG_DT) == 0) {
                    parseState &= (~FLAG_DT);
                } else if (localName.compareTo(TAG_PIC) == 0) {
                    parseState &= (~FLAG_PIC);
                } else if (localName.compareTo(TAG_DATA) == 0) {
                    parseState &= (~FLAG_DATA);
                } else if (localName.compareTo(TAG_DISPLAY_NAME) == 0) {
                    parseState &= (~FLAG_DISPLAY_NAME);
                }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Drops text gathered between tags, such as whitespace, before the new element begins.
            text.setLength(0);

            if (localName.compareTo(TAG_VER) == 0) {
                parseState |= FLAG_VER;
            } else if (localName.compareTo(TAG_CODE) == 0) {
                parseState |= FLAG_CODE;
            } else if(localName.compareTo(TAG_VS) == 0){
                parseState |= FLAG_VS;
            } else if (localName.compareTo(TAG_NEWEST) == 0) {
                // A fresh item is created at each newest and bk start, so no field carries over
                // from the previous entry.
                newestItem = new MagazineItem();
                parseState |= FLAG_NEWEST;
            } else if (localName.compareTo(TAG_BK) == 0) {
                currentItem = new MagazineItem();
                parseState |= FLAG_ITEM;
            } else if (localName.compareTo(TAG_BID) == 0) {
                parseState |= FLAG_BID;
            } else if (localName.compareTo(TAG_NAME) == 0) {
                parseState |= FLAG_NAME;
            } else if (localName.compareTo(TAG_VID) == 0) {
                parseState |= FLAG_VID;
            } else if (localName.compareTo(TAG_DT) == 0) {
                parseState |= FLAG_DT;
            } else if (localName.compareTo(TAG_PIC) == 0) {
                parseState |= FLAG_PIC;
            } else if (localName.compareTo(TAG_DATA) == 0) {
                parseState |= FLAG_DATA;
            } else if (localName.compareTo(TAG_DISPLAY_NAME) == 0) {
                parseState |= FLAG_DISPLAY_NAME;
            }

        }

        /**
         * Instances are created only in parseChapList.
         */
        private UpdateResultHandler() {
        }

    }


    private String getChapListPath(int id) {

        return PATH.getChapListPathName_New(id);

    }

    /**
     * Builds the request from BookshelfBookItem's base URL, or a fixed default when that is empty;
     * e.g. id 12, vid 0, vs 3 appends dt=xml&m_id=12&v_id=0&vs=3, and URL.appendURLParam then
     * finishes the string.
     */
    private String buildUpdateUrl(int id, int magazineVid, int uiVs) {
        StringBuilder url = new StringBuilder();
        String baseUrl = BookshelfBookItem.getBaseUrl();
        if (StringUtil.isEmpty(baseUrl)) {
            baseUrl = "http://cps.magazine.example/cps/v1/getMagazineByVersion";
        }
        url.append(baseUrl);
        // A "?" is added only when the base URL has none.
        if (!baseUrl.contains("?")) {
            url.append("?");
        }
        url.append("dt=xml").append("&m_id=").append(id).append("&v_id=").append(magazineVid).append("&vs=").append(uiVs);
        return URL.appendURLParam(url.toString());

    }

    /**
     * Reports to listener with an empty code, a null newest item and list, and the given message;
     * every onResult call in this class passes false for isCache.
     */
    private void notifyFailure(String msg) {
        if (cancelled)
            return;
        if (listener != null) {
            listener.onResult("", magazineId, null, null, false, msg, false);
        }
    }

    /**
     * Passes a locally loaded list to listener; a null result becomes a failure report with an
     * empty message.
     */
    private void notifyResult(UpdateResultHandler result) {

        if (null == result) {
            notifyFailure("");
            return;
        }
        if (listener != null) {
            if (cancelled)
                return;
            listener.onResult(result.code, magazineId, result.newestItem, result.items, false, "", false);
        }

    }

    /**
     * Writes newResult, merged with oldResult, into tempPath and then renames that file onto
     * chapListPath. The local file is left as it is when the download has no items or the update
     * was cancelled.
     */
    private void writeMergedXml(UpdateResultHandler newResult, UpdateResultHandler oldResult) {
        if (newResult == null || cancelled)
            return;

        // 没获取到新的文章列表
        if (newResult.items != null && newResult.items.size() == 0) {
            return;
        }
        MagazineItem newestItem = newResult.newestItem;

        // 合并文章列表
        ArrayList<MagazineItem> mergedList = new ArrayList<MagazineItem>();
        // 如果新旧目录的 ver 不同，就不合并，只增加 newResult
        if(oldResult != null && oldResult.items != null && !oldResult.items.isEmpty() && newResult.ver.equals(oldResult.ver))
        {
            mergedList.addAll(oldResult.items);
        }
        
        if(newResult.items != null && !newResult.items.isEmpty())
        {
            mergedList.addAll(newResult.items);
        }

        // 最新文章为空，用旧的
        if (newestItem == null && oldResult != null) {
            newestItem = oldResult.newestItem;
        }

        int count = mergedList.size();
        if (count == 0 ) {
            return;
        }

        FileOutputStream os = null;

        try {
            File tempFile = new File(tempPath);
            // createNewFile does nothing if the file already exists, and the FileOutputStream that
            // follows truncates it.
            tempFile.createNewFile();
            os = new FileOutputStream(tempFile);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(os, "UTF-8");
            serializer.startDocument("UTF-8", false);
            // The <ver> element is written so a list reread from this file keeps the server's ver.
            serializer.startTag(null, UpdateResultHandler.TAG_RESULT);
            serializer.startTag(null, UpdateResultHandler.TAG_CODE);
            serializer.text(newResult.code);
            serializer.endTag(null, UpdateResultHandler.TAG_CODE);
            serializer.startTag(null, UpdateResultHandler.TAG_VER);
            serializer.text(newResult.ver);
            serializer.endTag(null, UpdateResultHandler.TAG_VER);
            serializer.startTag(null, UpdateResultHandler.TAG_MSG);
            serializer.text("");
            serializer.endTag(null, UpdateResultHandler.TAG_MSG);

            serializer.startTag(null, UpdateResultHandler.TAG_VS);
            serializer.text(String.valueOf(newResult.vs));
            serializer.endTag(null, UpdateResultHandler.TAG_VS);
            
            serializer.startTag(null, UpdateResultHandler.TAG_NEWEST);
            // With no newest item the element is still written, but empty; reading it back gives a
            // non-null newestItem with no vid or dt.
            if (newestItem != null) {
                serializer.startTag(null, UpdateResultHandler.TAG_VID);
                serializer.text(newestItem.vid);
                serializer.endTag(null, UpdateResultHandler.TAG_VID);
                serializer.startTag(null, UpdateResultHandler.TAG_DT);
                serializer.text(newestItem.dt);
                serializer.endTag(null, UpdateResultHandler.TAG_DT);
            }
            serializer.endTag(null, UpdateResultHandler.TAG_NEWEST);

            serializer.startTag(null, UpdateResultHandler.TAG_DATA);
            for (int i = 0; i < count; i++) {
                MagazineItem item = mergedList.get(i);
                serializer.startTag(null, UpdateResultHandler.TAG_BK);
                // bid
                serializer.startTag(null, UpdateResultHandler.TAG_BID);
                // Missing fields are written as empty elements, so each written bk has the same
                // six children.
                serializer.text(StringUtil.isEmpty(item.bid) ? "" : item.bid);
                serializer.endTag(null, UpdateResultHandler.TAG_BID);
                // 文章名
                serializer.startTag(null, UpdateResultHandler.TAG_NAME);
                serializer.text(StringUtil.isEmpty(item.name) ? "" : item.name);
                serializer.endTag(null, UpdateResultHandler.TAG_NAME);
                // display文章名
                serializer.startTag(null, UpdateResultHandler.TAG_DISPLAY_NAME);
                serializer.text(StringUtil.isEmpty(item.displayName) ? "" : item.displayName);
                serializer.endTag(null, UpdateResultHandler.TAG_DISPLAY_NAME);
                // vid
                serializer.startTag(null, UpdateResultHandler.TAG_VID);
                serializer.text(StringUtil.isEmpty(item.vid) ? "" : item.vid);
                serializer.endTag(null, UpdateResultHandler.TAG_VID);
                // 更新时间
                serializer.startTag(null, UpdateResultHandler.TAG_DT);
                serializer.text(StringUtil.isEmpty(item.dt) ? "" : item.dt);
                serializer.endTag(null, UpdateResultHandler.TAG_DT);
                // 文章图片
                serializer.startTag(null, UpdateResultHandler.TAG_PIC);
                serializer.text(StringUtil.isEmpty(item.pic) ? "" : item.pic);
                serializer.endTag(null, UpdateResultHandler.TAG_PIC);

                serializer.endTag(null, UpdateResultHandler.TAG_BK);
            }

            serializer.endTag(null, UpdateResultHandler.TAG_DATA);
            serializer.endTag(null, UpdateResultHandler.TAG_RESULT);
            serializer.endDocument();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FILE.close(os);
        }

        // The rename is skipped if cancel ran during writing, leaving the local list untouched.
        if (cancelled)
            return;
        FILE.rename(tempPath, chapListPath);
        FILE.delete(tempPath);

    }

    /**
     * Sends a finished download to updateListener. isNewVersion is true when old is null (no local
     * list, or one dropped for a higher vs); otherwise it is true only when the new vs exceeds the
     * old one. A null newResult becomes a failure sent to listener.
     */
    private void notifyNewVersion(UpdateResultHandler newResult, UpdateResultHandler oldResult) {

        if (null == newResult) {
            notifyFailure("");
            return;
        }
        if (updateListener != null) {
            if (cancelled)
                return;
            updateListener.onResult(newResult.code, magazineId, newResult.newestItem, newResult.items, false, "", oldResult == null ? true : newResult.vs > oldResult.vs);
        }
    }

    /**
     * Returns null when cancelled, when path is missing, or on an IO or parser error, which also
     * reports a failure. The missing-file and error cases delete tempPath, so an unusable download
     * is not left behind.
     */
    private UpdateResultHandler parseChapList(String path) {
        if (cancelled) {
            return null;
        }
        if (!FILE.isExist(path)) {
            FILE.delete(tempPath);
            return null;
        }
        UpdateResultHandler result = null;
        FileInputStream in = null;
        SAXParserFactory saxf = SAXParserFactory.newInstance();
        // The handler reads localName, which a parser only fills when namespace aware (Android's is by default).
        saxf.setNamespaceAware(true);
        SAXParser sax = null;
        XMLReader xmlreader = null;
        try {
            sax = saxf.newSAXParser();
            xmlreader = sax.getXMLReader();
            // 不解析外部实体
            xmlreader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            result = new UpdateResultHandler();
            in = new FileInputStream(path);
            xmlreader.setContentHandler(result);
            xmlreader.parse(new InputSource(in));
        } catch (IOException e) {
            e.printStackTrace();
            notifyFailure("--ParserConfigurationException--");
            result = null;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            notifyFailure("--ParserConfigurationException--");
            result = null;
        } catch (SAXException e) {
            e.printStackTrace();
            notifyFailure("--SAXException--");
            result = null;
        } finally {
            FILE.close(in);
        }

        // 解析失败时删除临时文件
        if (result == null) {
            FILE.delete(tempPath);
        }
        return result;

    }


    /**
     * Marks the updater cancelled and stops any running request; checkUpdate calls this to drop
     * the previous request before it starts a new one.
     */
    public synchronized void cancel() {
        cancelled = true;
        if (httpRequest != null) {
            httpRequest.cancel();
        }
        this.httpRequest = null;

    }

    public synchronized void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public synchronized void setUpdateListener(UpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * Starts an asynchronous download of the list for magazineId, with the result delivered
     * through the event listener below. When Device.getNetType reports -1, the method returns
     * without calling any listener.
     */
    public void checkUpdate(int magazineId, int magazineVid) {

        if (Device.getNetType() == -1) {
            return;
        }
        
        this.magazineId = magazineId;
        
        String chapPath = getChapListPath(magazineId);
        
        chapListPath = chapPath;
        // Without a local list, v_id 0 is sent in place of the given magazineVid.
        if (!FILE.isExist(chapPath)) {
            magazineVid = 0;
        }

        tempPath = chapPath + IFIX_SUFFIX;
        // Snapshots of the paths for the callback, because a later checkUpdate can change the
        // fields before this download ends.
        final String listPath = chapPath;
        final String downloadPath = tempPath;
        // Removes a leftover download, stops the previous request, then clears the cancelled flag
        // that cancel has just set, so this request is not treated as cancelled.
        FILE.delete(tempPath);
        this.cancel();
        cancelled = false;

        httpRequest = new HttpChannel();
        httpRequest.setOnHttpEventListener(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(AbsHttpChannel event, int type, Object obj) {
                switch (type) {
                    // 下载完成
                    case 7: {
                        // Holding the updater's lock keeps this block from interleaving with
                        // cancel, loadChapList or the listener setters.
                        synchronized (MagazineUpdater.this) {
                        chapListPath = listPath;
                        tempPath = downloadPath;
                        // The downloaded file is parsed before the local one, because parsing a
                        // missing local list deletes tempPath; by then the new result is already
                        // in memory.
                        final UpdateResultHandler resultHandler = parseChapList(tempPath);
                        UpdateResultHandler old = parseChapList(chapListPath);
                        try{
                            // When the server's vs is higher, the local list is deleted and old is
                            // dropped, so only the new list is written and isNewVersion is true;
                            // e.g. local vs 3 and downloaded vs 4. If either parse returned null,
                            // the comparison throws, the exception is swallowed, and old stays as
                            // it was.
                            if(resultHandler.vs > old.vs)
                            {
                                FILE.delete(chapListPath);
                                old = null;
                            }
                        }catch(Throwable e)
                        {
                            // 任一结果为空时不比较版本
                        }
                        writeMergedXml(resultHandler, old);
                        notifyNewVersion(resultHandler, old);
                        }
                        break;
                    }
                    // 请求出错
                    case 0:
                        // The failure report is posted to the application's handler rather than
                        // run inside the event callback.
                        IreaderApplication.getInstance()
                        .getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                notifyFailure("HTTP.EVENT_ON_ERROR");
                                
                            }
                        }
                        );
                        
                        break;
                    default:
                        break;
                }
            }
        });
        // The local list is parsed only to send its vs, which is 0 when the list is absent or
        // unreadable; when the list is missing, this parse also deletes tempPath.
        UpdateResultHandler handler = this.parseChapList(chapPath);
        // httpRequest can be set to null by a concurrent cancel.
        if (this.httpRequest != null) {
            int vs = 0;
            if(handler != null)
            {
                vs = handler.vs;
            }
            
            this.httpRequest.getUrlFile(this.buildUpdateUrl(magazineId, magazineVid, vs), tempPath);
        }
    }

    /**
     * Reads the local list synchronously. It returns null without a callback when the file is
     * missing, and parse errors are reported to listener.
     */
    public synchronized UpdateResultHandler loadChapList(int id) {
        this.magazineId = id;
        chapListPath = getChapListPath(magazineId);
        return parseChapList(chapListPath);

    }

    /**
     * Set while a refreshAsync thread runs, so only one runs at a time; it is volatile because the
     * worker thread clears it.
     */
    private volatile boolean loading = false;

    /**
     * magazineId and chapListPath are updated even when a refresh is already running and the call
     * returns early. The worker reads magazineId only when it runs, so it loads whichever id was
     * set last.
     */
    public synchronized void refreshAsync(int id) {
        magazineId = id;
        chapListPath = getChapListPath(magazineId);
        if (loading) {
            return;
        }
        loading = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The result, or a failure, goes to listener; loading is cleared afterwards so
                // that a new refresh can start.
                notifyResult(loadChapList(magazineId));
                loading = false;
            }
        });
        thread.start();

    }

}
