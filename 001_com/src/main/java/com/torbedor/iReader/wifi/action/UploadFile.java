package com.torbedor.iReader.wifi.action;

/**
 * The Wi-Fi transfer's action that sends one book file (a multipart form with the part "file"); its class name is the value of the
 * request's "doAction" parameter (WifiTransferManager).
 */
public class UploadFile {
}
