/*
 * Holds owner.lock for the whole decision and does nothing once the owner is destroyed. Otherwise
 * it starts all three loaders and marks the owner timed out and finished. It then picks the first
 * result with data from the resultHead list and delivers it, or delivers the total-timeout error,
 * and finally resumes each loader.
 */
package com.peldedex.adcode;

/**
 * 广告分配的总超时任务，到时后选用已返回数据的结果，否则回调超时错误
 */
public class TimeoutTask2 implements Runnable {

    public final BaseLoader owner;

    public TimeoutTask2(BaseLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            synchronized (owner.lock) {
                String loc = owner.placementId;
                boolean destroyed = owner.destroyed;
                if (!owner.destroyed) {
                    if (!owner.destroyed) {
                        // The lock is already held and Java monitors are reentrant, so this inner
                        // block does not wait.
                        synchronized (owner.lock) {
                            if (!owner.destroyed) {
                                if (owner.firstLoader != null) owner.firstLoader.startLoad();
                                if (owner.secondLoader != null) owner.secondLoader.startLoad();
                                if (owner.thirdLoader != null) owner.thirdLoader.startLoad();
                            }
                        }
                    }
                    if (!owner.destroyed) {
                        BaseLoader.setTimedOut(owner, true);
                        BaseLoader.setFinished(owner, true);
                        // 取链表中第一个带数据的结果
                        AdResult2 result;
                        found:
                        {
                            try {
                                // A loop that ends without a match, or an exception while walking
                                // the list, falls through to result = null.
                                for (ResultNode node = owner.resultHead; node != null; node = (ResultNode) node.next) {
                                    result = node.result;
                                    if (result != null && result.hasData()) {
                                        break found;
                                    }
                                }
                            } catch (Exception e) {
                            }
                            result = null;
                        }
                        if (result != null) {
                            // The chosen result's priority becomes the selected index; with no
                            // result, the existing selectedIndex is reported unchanged.
                            owner.selectedIndex = result.priority;
                        }
                        owner.onResultSelected(owner.selectedIndex, result);
                        int selected = owner.selectedIndex;
                        if (result != null) {
                            owner.deliverAd(result.data);
                        } else {
                            owner.deliverError(0, AdErrorCode.SDK_REQUEST_TOTAL_TIME_OUT.code, AdErrorCode.SDK_REQUEST_TOTAL_TIME_OUT.message);
                            // Only the second loader is marked destroyed on the error path.
                            if (owner.secondLoader != null) owner.secondLoader.destroyed = true;
                        }
                        // Each existing loader is resumed on both the delivery path and the error
                        // path.
                        if (owner.firstLoader != null) owner.firstLoader.onResume();
                        if (owner.secondLoader != null) owner.secondLoader.onResume();
                        if (owner.thirdLoader != null) owner.thirdLoader.onResume();
                    }
                }
            }
        } catch (Throwable e) {
        }
    }
}
