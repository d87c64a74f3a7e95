package com.torbedor.iReader.online.ui.booklist.detail;

/** A book a reader recommended to a book list, with the comment that carried it and its likes. */
public class BeanReplenishBook extends AbsBeanDetail {
    public String mBookId;
    public String mBookName;
    public String mAuthor;
    public String mCoverUrl;
    public String mCommentId;
    public String mNickName;
    public int mLikeNumber;
}
