package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

public class MessageReqImage extends MessageReq {
    public String mImageURL;
    public String mImageURLTmp;
    public String mLinkUrl;

    public MessageReqImage() {
    }

    public MessageReqImage(String title, String content, String summary, String pos, String msgType, String imageURL) {
        super(title, content, summary, pos, msgType);
        mImageURL = imageURL;
        // mImageURLTmp starts as a copy of mImageURL; the two fields are independent afterwards.
        mImageURLTmp = mImageURL;
    }

    public MessageReqImage(String title, String content, String summary, String pos, String msgType, String imageURL, String linkURL) {
        super(title, content, summary, pos, msgType);
        mImageURL = imageURL;
        mImageURLTmp = mImageURL;
        mLinkUrl = linkURL;
    }

    public boolean isNet() {
        return !StringUtil.isEmptyNull(mImageURL) && mImageURL.startsWith("http://");
    }

    public boolean isLocal() {
        return !StringUtil.isEmptyNull(mImageURL) && FILE.isExist(mImageURL);
    }

    public boolean hasImage() {
        return isLocal() || isNet();
    }

    public Bitmap getImage() {
        Bitmap bmp = null;
        try {
            if (!StringUtil.isEmptyNull(mImageURL)) {
                // The same prefix test as isNet picks the loader: a bitmap download for remote
                // URLs, otherwise the VolleyLoader cache lookup.
                if (mImageURL.startsWith("http://")) {
                    bmp = BitmapUtil.loadBitmap(mImageURL);
                } else {
                    bmp = VolleyLoader.getInstance().get(mImageURL, 0, 0);
                }
            }
        } catch (Exception e) {
        }
        return bmp;
    }
}
