/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.nativead;

/** Video play events of a native ad; the stand-in keeps the last one. */
public class JADVideoReporter {
    public String lastEvent;
    public float lastPosition;

    public void reportVideoWillStart() {
        lastEvent = "willStart";
    }

    public void reportVideoStart(float seconds) {
        report("start", seconds);
    }

    public void reportVideoPause(float seconds) {
        report("pause", seconds);
    }

    public void reportVideoResume(float seconds) {
        report("resume", seconds);
    }

    public void reportVideoCompleted(float seconds) {
        report("completed", seconds);
    }

    public void reportVideoError(float seconds, int what, int extra) {
        report("error", seconds);
    }

    private void report(String event, float seconds) {
        lastEvent = event;
        lastPosition = seconds;
    }
}
