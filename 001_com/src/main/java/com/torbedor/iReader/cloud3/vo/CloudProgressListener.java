package com.torbedor.iReader.cloud3.vo;

import java.util.ArrayList;

/** Told the reading progress kept in the cloud for a book (its records; empty when there is none). */
public interface CloudProgressListener {
    void onFinish(ArrayList result);

    /** The progress could not be asked for (code: why). */
    void onError(int code);
}
