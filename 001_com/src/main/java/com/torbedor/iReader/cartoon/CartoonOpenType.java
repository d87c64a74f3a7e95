package com.torbedor.iReader.cartoon;

/**
 * Plain record of a cartoon's open mode as stored by OpenModeManager.
 */
public class CartoonOpenType {
    public int openType;
    public int openStatus;
    public int paintId;
    public int openFlag;
    public String vipName;


    /** The book the mode is kept under, and whether it is its "ly" edition (OpenModeManager.queryOpenType). */
    public String bookId;
    public boolean isLy;
}
