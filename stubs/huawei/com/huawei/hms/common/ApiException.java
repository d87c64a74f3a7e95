// Stand-in for the Huawei HMS core's ApiException.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
