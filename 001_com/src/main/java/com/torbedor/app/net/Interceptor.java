/*
 * Hook for HTTP calls: each interceptor gets a Chain, can read or replace the request, and gets
 * the response by calling proceed.
 */
package com.torbedor.app.net;

import com.torbedor.app.net.api.HttpRequest;
import com.torbedor.app.net.api.HttpResponse;

import java.io.IOException;

public interface Interceptor {

    /**
     * 拦截，处理入参和出参
     */
    HttpResponse intercept(Chain chain) throws IOException;

    interface Chain {
        /**
         * @return 返回当前http请求
         */
        HttpRequest request();

        /**
         * 执行当前拦截器，并通过Http请求
         *
         * @param request 请求
         * @return 返回Http响应
         */
        HttpResponse proceed(HttpRequest request) throws IOException;
    }
}
