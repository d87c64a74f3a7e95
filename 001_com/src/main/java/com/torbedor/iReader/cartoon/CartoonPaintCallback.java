/*
 * Reports a paint-list result as status 1 to 4, with the parsed paints and an error message.
 */
package com.torbedor.iReader.cartoon;

public interface CartoonPaintCallback {
    int STATUS_SUCCESS = 1;
    int STATUS_FAILED = STATUS_SUCCESS + 1;
    int STATUS_CANCELLED = STATUS_FAILED + 1;
    int STATUS_PENDING = STATUS_CANCELLED + 1;


    void onResult(int status, ParserPaints paints, String errorMsg);

}
