/*
 * Adds an author, a numeric book id, a local file path and a book name to a link share request.
 * hasFile is true only when the path is non-empty and the file exists. The int mBookId hides the
 * String mBookId in MessageReq, so setBookId still writes the String field.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

public class MessageReqBook extends MessageReqLink {

    public String mAuthor;
    public int mBookId;
    public String mFilePath;
    public String mBookName;

    public MessageReqBook(String title, String content, String summary, String pos, String msgType, String imageURL, String linkURL, String filePath) {
        super(title, content, summary, pos, msgType, imageURL, linkURL);
        mFilePath = filePath;
    }

    public boolean hasFile() {
        return !StringUtil.isEmptyNull(mFilePath) && FILE.isExist(mFilePath);
    }

    @Override
    public Bitmap getImage() {
        // Delegates to the image lookup in MessageReqImage.
        return super.getImage();
    }

}
