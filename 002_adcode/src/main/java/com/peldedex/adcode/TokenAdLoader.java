package com.peldedex.adcode;

import android.content.Context;

public class TokenAdLoader extends BaseAdLoader2<String> {
    public final String token;

    public TokenAdLoader(Context context, String unitId, String token) {
        super(context, unitId);
        this.token = token;
    }

    @Override
    public Object parseResponse(Object result) {
        return (((AdResult) result).count() == -200) ? "success" : "fail";
    }

    @Override
    public String getUrl() {
        return Constants.KEY_r;
    }

    @Override
    public void buildBody(ValueHolder bodyParam) {
        if (token != null) {
            ((AdRequestBody) bodyParam).token = token;
        }
    }

    @Override
    public String getPostBody() {
        return null;
    }
}
