/*
 * Generic base for loaders that extends BaseAdRequest and also takes the AdLoadable and Converter
 * types. Each constructor passes its context, position id and params straight to the matching
 * super constructor.
 */
package com.peldedex.adcode;

import android.content.Context;

import java.util.Map;

public abstract class BaseAdLoader2<T> extends BaseAdRequest implements AdLoadable, Converter  {
    public BaseAdLoader2(Context context) {
        super(context);
    }

    public BaseAdLoader2(Context context, String posId) {
        super(context, posId);
    }

    public BaseAdLoader2(Context context, Map<String, Object> params){
        super(context, params);
    }

    public BaseAdLoader2(Context context, String posId, Map<String, Object> params) {
        super(context, posId, params);
    }
}
