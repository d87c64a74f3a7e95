package com.torbedor.iReader.online.ui.booklist.detail;

/** A supplemented book of the second form: its own addition id (liked by it) and the comment shown with it. */
public class BeanReplenishBook2 extends BeanReplenishBook {
    public String mId;
    public BeanComment mBeanComment;

    public static class BeanComment {
        public String content;
    }
}
