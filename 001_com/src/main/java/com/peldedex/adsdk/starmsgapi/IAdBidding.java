package com.peldedex.adsdk.starmsgapi;

import java.util.Map;

public interface IAdBidding {
    /**
     * Keys for the biddingResult map passed to the report methods.
     */
    String ADN_ID = "adnId";             //adn平台id
    String WIN_PRICE = "winPrice";         // 竞价成功价格
    String LOSS_PRICE = "lossPrice";        // 竞价失败价格
    String LOSS_REASON = "lossReason";      // 竞价失败原因

    void reportBiddingSuccess(Map<String, Object> biddingResult);

    void reportBiddingFail(Map<String, Object> biddingResult);

    /**
     * Values 2 to 6 and 11 match PeldedexVendor codes for the same names.
     */
    interface AdnId {
        int OTHER = 0;
        int SALE = -1;
        int ZSMOB = 1;
        int GDT = 2;
        int CSJ = 3;
        int KS = 4;
        int BAIDU = 5;
        int JD = 6;
        int SIGMOB = 11;
    }

    interface LossReason {
        int LOW_PRICE = 1;   // 价格不是最高
        int NO_AD = 2;       // 无广告可填充
        int NOT_COMPETITION = 3; //非竞价
        int OTHER = 10001;      // 其他未知原因
    }
}
