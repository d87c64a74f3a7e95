/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk.DownloadStatusController): only the members the project calls. */
package com.bytedance.sdk.openadsdk;

/** Pauses or resumes an app download; the stand-in's ads download nothing. */
public class DownloadStatusController {
    public void changeDownloadStatus() {
    }
}
