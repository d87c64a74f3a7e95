/*
 * Defines the fixed catalogue of ad error codes, each pairing a numeric code with a message, which
 * other classes read through the public errorCode and message fields. The numeric prefixes group
 * the failures: HTTP and network, ad data checks, SDK requests, parameters, server side, and
 * negative codes for internal reward video failures. Most messages come from EncodedKeys
 * constants, and the rest are literal strings set inline.
 */
package com.peldedex.adcode;

public enum AdErrorCode {

    /**
     * Has the only code of -1 and shares the default message with most other constants, so callers
     * must compare errorCode or the constant itself to tell failures apart.
     */
    HTTP_PARAMS_ERROR(-1, EncodedKeys.DEFAULT_MESSAGE),

    /*
     * 100XXX HTTP相关错误
     */
    HTTP_SERVER_SUCCESS_BUT_DAT_NULL(-200, EncodedKeys.DEFAULT_MESSAGE),

    HTTP_SDK_API_WASTED(100000, EncodedKeys.DEFAULT_MESSAGE),
    HTTP_SDK_EMPTY(100001, EncodedKeys.DEFAULT_MESSAGE),
    HTTP_SDK_CONFIG_ERROR(100002, EncodedKeys.DEFAULT_MESSAGE),
    HTTP_JSON_ERROR(100003, EncodedKeys.DEFAULT_MESSAGE),
    HTTP_NET_ERROR(100004, EncodedKeys.DEFAULT_MESSAGE),
    HTTP_SERVER_CODE_ERROR(100005, EncodedKeys.DEFAULT_MESSAGE),
    HTTP_SERVER_RESPONSE_ERROR(100006, EncodedKeys.DEFAULT_MESSAGE),
    HTTP_SERVER_JSON_ERROR(100007, EncodedKeys.DEFAULT_MESSAGE),
    TASK_TRANSFROM_ERROR_Mul(100008, EncodedKeys.DEFAULT_MESSAGE),
    TASK_TRANSFROM_ERROR_SINGLE(100009, EncodedKeys.DEFAULT_MESSAGE),
    HTTP_UNKNOWN_HOST_ERROR(1000010, EncodedKeys.DEFAULT_MESSAGE),
    HTTP_SOCKET_TIMEOUT_ERROR(1000011, EncodedKeys.DEFAULT_MESSAGE),
    HTTP_LIMIT_REQUEST(1000012, EncodedKeys.DEFAULT_MESSAGE),


    /*
     * 11XXXXX 广告数据错误
     */
    ERROR_AD_VALID_MSG(1100001, EncodedKeys.VALID_MSG),
    /**
     * Uses its own EncodedKeys message rather than the default, as ERROR_AD_VALID_MSG does.
     */
    ERROR_AD_VALID_MSG_COUNT(1100002, EncodedKeys.VALID_MSG_COUNT),


    /*
     * 200XXXX SDK请求错误
     */
    SDK_NO_AD_MATCH(2000001, EncodedKeys.DEFAULT_MESSAGE),
    /**
     * The two request time-out codes, 2000002 and 2000005, share TIMEOUT_MESSAGE, while the total
     * time-out code 2000006 keeps the default message.
     */
    SDK_REQUEST_TIME_OUT(2000002, EncodedKeys.TIMEOUT_MESSAGE),
    SDK_NO_AD_MATCH_2(2000003, EncodedKeys.DEFAULT_MESSAGE),
    AD_LOAD_THROW_ERROR(2000004, EncodedKeys.DEFAULT_MESSAGE),
    SDK_REQUEST_TIME_OUT_2(2000005, EncodedKeys.TIMEOUT_MESSAGE),
    SDK_REQUEST_TOTAL_TIME_OUT(2000006, EncodedKeys.DEFAULT_MESSAGE),
    AD_BIDDING_FAIL_BELOW_FLOOR_PRICE(2000007, EncodedKeys.DEFAULT_MESSAGE),
    SDK_AD_LOAD_SUCCESS_BUT_AD_INVALID(2000008, EncodedKeys.DEFAULT_MESSAGE),


    /*
     * 300XXXX 参数错误
     */
    SDK_ACTIVITY_IS_DESTROYED(3000001, "activity is destroyed"),
    SDK_CONTEXT_IS_NONE(3000002, EncodedKeys.DEFAULT_MESSAGE),
    SDK_AD_TYPE_WASTED(3000003, "not support ad type"),
    SDK_AD_REQUEST_PARAM_ERROR(3000004, "参数错误"),


    /*
     * 400XXXX 服务器错误
     */
    SDK_S2S_AD_REQUEST_PARAM_ERROR(4000001, "adId is not available"),
    SDK_S2S_AD_NO_MATCH(4000002, EncodedKeys.DEFAULT_MESSAGE),
    SDK_CONTENT_LOAD_REQUEST_ERROR(4101001,EncodedKeys.DEFAULT_MESSAGE),
    
    /**
     * 激励视频内部异常
     */
    REWARD_VIDEO_LOAD_FAIL(-2011001,"视频播放错误"),
    REWARD_VIDEO_INIT_ERROR(-2011002,"联盟初始化错误"),
    REWARD_VIDEO_SHOW_ERRROR(-2011003,"视频曝光错误"),
    REWARD_VIDEO_PRE_ERROR(-2011004,"视频预加载错误"),
    REWARD_VIDEO_DATA_ERROR(-2011005,"视频资源错误"),
    REWARD_VIDEO_STEP_LOAD_ERROR(-2011006,"视频加载错误");
    



    /**
     * Both fields are public and not final, so any holder of a constant can read them directly or
     * reassign them.
     */
    public int errorCode;
    public String message;

    AdErrorCode(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }


}
