/*
 * Receives an AdPlan result. When notifyOnResult is set and a callback is present, it posts a
 * LoadTask carrying both through ViewUtils.runOnMain; otherwise it drops the result.
 */
package com.peldedex.adcode;

public class AdResultCallback implements ValueCallback {

    public boolean notifyOnResult;
    public TimestampedEntry callback;

    public AdResultCallback(TimestampedEntry callback, boolean notifyOnResult) {
        this.callback = callback;
        this.notifyOnResult = notifyOnResult;
    }


    @Override
    public void accept(Object result) {
        // The cast runs before the flag check, so a result that is not an AdPlan throws even when
        // notifying is off.
        AdPlan plan = (AdPlan) result;
        if (this.notifyOnResult && this.callback != null) {
            ViewUtils.runOnMain(new LoadTask(this.callback, plan));
        }
    }
}
