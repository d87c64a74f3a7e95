package com.sigmob.windad;

/**
 * Stand-in for the Sigmob ad SDK's bidding loss reasons (the codes a loss report carries). Not the vendor's code.
 */
public enum WindAdBiddingLossReason {
    LOSS_REASON_LOW_PRICE(1),
    LOSS_REASON_RETURN_TIMEOUT(2);

    private final int code;

    WindAdBiddingLossReason(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
