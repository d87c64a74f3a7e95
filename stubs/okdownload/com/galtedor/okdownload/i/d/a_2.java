/* Stand-in for the shaded OkDownload (com.galtedor.okdownload): a small downloader under the shaded names the SDK calls. */
package com.galtedor.okdownload.i.d;

/** The one block a download has: its length so far. */
public class a_2 {
    public final long length;

    public a_2(long length) {
        this.length = length;
    }
}
