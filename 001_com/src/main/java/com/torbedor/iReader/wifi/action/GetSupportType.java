package com.torbedor.iReader.wifi.action;

/**
 * The Wi-Fi transfer's action that asks the other device which book formats it takes (a JSON array of extensions); its class name is the value of the
 * request's "doAction" parameter (WifiTransferManager).
 */
public class GetSupportType {
}
