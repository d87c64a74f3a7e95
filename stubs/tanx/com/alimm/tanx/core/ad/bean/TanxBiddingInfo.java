/* Stand-in for the Tanx ad SDK (com.alimm.tanx): only the members the project calls. */
package com.alimm.tanx.core.ad.bean;

public class TanxBiddingInfo {
    private boolean bidResult;
    private long winPrice;
    private long bidPrice;

    public TanxBiddingInfo(long bidPrice) {
        this.bidPrice = bidPrice;
    }

    public long getBidPrice() { return bidPrice; }
    public boolean getBidResult() { return bidResult; }
    public void setBidResult(boolean bidResult) { this.bidResult = bidResult; }
    public long getWinPrice() { return winPrice; }
    public void setWinPrice(long winPrice) { this.winPrice = winPrice; }
}
