package com.torbedor.iReader.account;

import java.util.Map;

/** Appends the account's signed parameters (time and signature, see AccountSigner) to a request's form. */
public class AccountParamHelper {

    public static void appendParams(Map<String, String> params) {
        AccountSigner.addSignParams(params);
    }
}
