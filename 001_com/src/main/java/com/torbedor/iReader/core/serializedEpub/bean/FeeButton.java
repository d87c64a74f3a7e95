package com.torbedor.iReader.core.serializedEpub.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A button of the order page: its kind (go_similar_book, get_mb, api_command, full_h5, half_h5,
 * video_ad), its text, the address it goes to, and for some kinds what it does there ("subscribe",
 * "recharge").
 */
public class FeeButton {
    @JSONField(name = "type")
    public String mType;
    @JSONField(name = "name")
    public String mName;
    @JSONField(name = "url")
    public String mUrl;
    @JSONField(name = "detailType")
    public String detailType;
}
