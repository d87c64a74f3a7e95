package com.torbedor.iReader.wifi.action;

/**
 * The Wi-Fi transfer's action that asks the other device for the books it has (a JSON array of WifiBook); its class
 * name is the value of the request's "doAction" parameter (WifiTransferManager).
 */
public class GetBookList {

    /** A book the other device has. */
    public static class WifiBook {
        public String fileName;
    }
}
