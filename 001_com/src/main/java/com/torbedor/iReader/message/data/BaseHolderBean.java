package com.torbedor.iReader.message.data;

/** A row of the message lists; its style name picks the row's holder. */
public abstract class BaseHolderBean {
    public abstract String getStyleName();
}
