/*
 * Holds one RewardPanel so its refresh can be queued anywhere a Runnable is accepted.
 */
package com.peldedex.adcode;

/**
 * Runnable that forwards to {@link RewardPanel#refresh()}.
 */
public class DelegatingRunnable implements Runnable {
    public final RewardPanel owner;

    public DelegatingRunnable(RewardPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refresh();
    }
}
