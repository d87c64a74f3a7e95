package com.torbedor.iReader.read.TtsNew.bean;

/**
 * A row of the listen-mode player list; its holder type picks the row's view holder.
 */
public abstract class HolderBean {
    public abstract String getHolderType();
}
