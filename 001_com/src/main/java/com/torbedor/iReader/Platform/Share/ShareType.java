package com.torbedor.iReader.Platform.Share;

/** What a share card carries: a note (idea) on the text, or a book comment (shared through UIShare). */
public enum ShareType {
    SHARE_TYPE_IDEA,
    SHARE_TYPE_COMMENT
}
