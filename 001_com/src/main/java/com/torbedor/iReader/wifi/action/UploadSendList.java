package com.torbedor.iReader.wifi.action;

/**
 * The Wi-Fi transfer's action that tells the other device the names of the files still to come (a JSON array); its class name is the value of the
 * request's "doAction" parameter (WifiTransferManager).
 */
public class UploadSendList {
}
