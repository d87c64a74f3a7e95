/* Stand-in for the shaded OkDownload (com.galtedor.okdownload): a small downloader under the shaded names the SDK calls. */
package com.galtedor.okdownload.i.d;

/** What the server said of a download: h() total length (-1 when unknown). */
public class b {
    private final long totalLength;

    public b(long totalLength) {
        this.totalLength = totalLength;
    }

    public long h() {
        return totalLength;
    }

    @Override
    public String toString() {
        return "info total=" + totalLength;
    }
}
