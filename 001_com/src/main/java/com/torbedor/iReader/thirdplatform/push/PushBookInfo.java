package com.torbedor.iReader.thirdplatform.push;

import java.io.Serializable;

/** One book a shelf-start push names (PushStartShelfInfo.mPushBookInfos); it travels serialized with it. */
public class PushBookInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
