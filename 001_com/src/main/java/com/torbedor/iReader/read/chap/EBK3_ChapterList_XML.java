package com.torbedor.iReader.read.chap;

import android.util.Xml;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.TtsNew.utils.MsgLiveData;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * The catalogue of an online EBK3 book: kept as XML in CHAP/<book>/chaplist_new
 * (&lt;chaplist version pvs&gt;&lt;chap id name/&gt;...), read from there first and brought up to date
 * from the server; the new list goes to mMsgLiveData.
 */
public class EBK3_ChapterList_XML {
    private final BookItem bookItem;
    private ArrayList<ChapterItem> chapters = new ArrayList<>();
    public MsgLiveData<ArrayList<ChapterItem>> mMsgLiveData;
    public int mLocalChapListVersion;
    public int mServerChapListVersion;
    public int mChapListPvs;

    public EBK3_ChapterList_XML(BookItem bookItem) {
        this.bookItem = bookItem;
    }

    /** Reads the saved list and asks the server for a newer one; returns the saved list. */
    public ArrayList<ChapterItem> init() {
        String saved = FILE.read(PATH.getChapListPathName_New(bookItem.mBookID));
        if (saved != null && !saved.isEmpty()) {
            mLocalChapListVersion = parse(saved, false);
        }
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel c, int what, Object result) {
                if (what != AbsHttpChannel.EVENT_STRING) {
                    if (mMsgLiveData != null) {
                        mMsgLiveData.postValue(MsgLiveData.MSG_ERROR, String.valueOf(result));
                    }
                    return;
                }
                String xml = (String) result;
                int version = parse(xml, true);
                if (version > mLocalChapListVersion) {
                    mServerChapListVersion = version;
                    FILE.writeFile(xml.getBytes(), PATH.getChapListPathName_New(bookItem.mBookID));
                }
                if (mMsgLiveData != null) {
                    mMsgLiveData.postValue(MsgLiveData.MSG_OK, getChapters(false));
                }
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_EBK + "?act=chaplist&bid=" + bookItem.mBookID + "&version=" + mLocalChapListVersion));
        return getChapters(false);
    }

    public synchronized ArrayList<ChapterItem> getChapters(boolean exCount) {
        return new ArrayList<>(chapters);
    }

    /** Takes the chapters of the XML (when newer, or always with fromServer false); returns its version, -1 if unreadable. */
    private synchronized int parse(String xml, boolean fromServer) {
        ArrayList<ChapterItem> list = new ArrayList<>();
        int version = -1;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("chaplist".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "version"));
                    String pvs = parser.getAttributeValue(null, "pvs");
                    mChapListPvs = pvs == null ? 0 : Integer.parseInt(pvs);
                } else if ("chap".equals(parser.getName())) {
                    int id = Integer.parseInt(parser.getAttributeValue(null, "id"));
                    list.add(new ChapterItem(id, parser.getAttributeValue(null, "name"), null));
                }
            }
        } catch (Exception ex) {
            LOG.E("EBK3_ChapterList_XML", String.valueOf(ex.getMessage()));
            return -1;
        }
        if (!fromServer || version > mLocalChapListVersion) {
            chapters = list;
        }
        return version;
    }
}
