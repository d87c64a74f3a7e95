/* Stand-in for the shaded OkDownload (com.galtedor.okdownload): a small downloader under the shaded names the SDK calls. */
package com.galtedor.okdownload.i.l.c.b;

/** The speed state of a task handed with infoReady: b() the speed text. */
public class b_2 {
    private final com.galtedor.okdownload.g_2 speed;

    public b_2(com.galtedor.okdownload.g_2 speed) {
        this.speed = speed;
    }

    public String b() {
        return speed.a();
    }
}
