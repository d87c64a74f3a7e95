/*
 * Carries a numeric error code; the constructor's message argument is not kept.
 */
package com.peldedex.adcode;

public class ErrorInfo
{
    public int code;

    public ErrorInfo(int code, String msg)
    {
        this.code = code;
    }
}
