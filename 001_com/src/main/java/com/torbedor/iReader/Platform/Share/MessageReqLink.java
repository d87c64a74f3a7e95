package com.torbedor.iReader.Platform.Share;

/** A share of a web page: its address, with a picture for the thumbnail. */
public class MessageReqLink extends MessageReqImage {
    public String mLinkURL;

    public MessageReqLink(String title, String content, String summary, String pos, String msgType, String linkURL, String imageURL) {
        super(title, content, summary, pos, msgType, imageURL, linkURL);
        mLinkURL = linkURL;
    }
}
