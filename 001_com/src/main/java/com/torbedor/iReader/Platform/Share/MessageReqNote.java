package com.torbedor.iReader.Platform.Share;

/**
 * A share of a note or a book comment as a picture card (ShareUtil.getReqFromBundle, shareBookCommentPic): the
 * card's picture is mImageURL, with the book it is about, its cover (mIconPath) and its likes.
 */
public class MessageReqNote extends MessageReqImage {
    public String mBookName;
    public String mChapterId;
    public String mAuthor;
    public String mBookUrl;
    public String mIconPath;
    public int mVoteNum;
    public int mNoteType;

    public MessageReqNote() {
    }

    public MessageReqNote(String title, String content, String summary, String pos, String msgType, String imageURL) {
        super(title, content, summary, pos, msgType, imageURL);
    }
}
