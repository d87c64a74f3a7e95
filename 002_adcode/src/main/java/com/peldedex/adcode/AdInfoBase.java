package com.peldedex.adcode;

/**
 * A record kept per ad key (AdxConfigCache's DualAdRequest): the key it belongs to.
 */
public class AdInfoBase {
    public final String typeId;

    public AdInfoBase(String typeId) {
        this.typeId = typeId;
    }
}
