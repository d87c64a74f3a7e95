/*
 * Records how one request call failed. Callers pass exceptions to onException, which sets one flag
 * per failure kind and records the exception, and hasError checks every flag at once. The flags
 * and error2 are volatile, so values written on one thread are visible to readers on another.
 */
package com.peldedex.adcode;

import java.io.IOException;

public class RequestState {
    public final RequestCall request;

    // 各类异常对应的状态标志
    public volatile boolean networkError;     // NetworkException
    public volatile boolean stopped;          // 置位后 onException 不再记录
    public volatile boolean responseError;    // ResponseException
    public volatile boolean fatalError;       // 其他未归类异常
    public volatile boolean cancelled;        // CancelSignal.INSTANCE
    public volatile boolean connectionError;  // ConnectionException

    // 最近一次记录的异常
    public volatile Exception error2;

    public String error;

    public RequestState(RequestCall request) {
        this.request = request;
    }

    /**
     * 读取请求对象；未绑定时抛出 IllegalArgumentException。
     */
    public RequestCall getRequest() {
        if (request == null) throw new IllegalArgumentException();
        return request;
    }

    /**
     * 统一的“是否出现错误”的快速判定，stopped 也计算在内。
     */
    public boolean hasError() {
        return networkError || stopped || responseError || fatalError || cancelled || connectionError;
    }

    /**
     * 将异常映射到对应的标志位与 error2：
     * <ul>
     *   <li>NetworkException -> networkError</li>
     *   <li>ResponseException -> responseError</li>
     *   <li>CancelSignal.INSTANCE -> cancelled</li>
     *   <li>ConnectionException -> connectionError</li>
     *   <li>SkipSignal.INSTANCE -> 直接忽略，不设置状态</li>
     *   <li>其他异常 -> 归入 fatalError</li>
     * </ul>
     * 若 stopped=true，则忽略。
     */
    public void onException(Exception e2) {
        // Once stopped is true, later exceptions change no flag and no recorded exception.
        if (this.stopped) return;
        // If an exception matches more than one listed type, the first matching branch decides its
        // flag.
        if (e2 instanceof NetworkException) {
            this.networkError = true;
            this.error2 = e2;
        } else if (e2 instanceof ResponseException) {
            this.responseError = true;
            this.error2 = e2;
        } else if (e2 == CancelSignal.INSTANCE) {
            // 取消：只标记 cancelled，不记录异常
            this.cancelled = true;
        } else if (e2 instanceof ConnectionException) {
            this.connectionError = true;
            this.error2 = e2;
        } else if (e2 == SkipSignal.INSTANCE) {
            // 不记录任何状态
        } else {
            // 兜底：上面分支未覆盖的异常
            this.fatalError = true;
            this.error2 = e2;
        }
    }

    /**
     * 强制标记为致命错误并记录 error2。
     */
    public void setFatalError(Exception e2) {
        // Unlike onException, this ignores stopped and replaces whatever exception error2 held.
        this.fatalError = true;
        this.error2 = e2;
    }

    // 不绑定请求、以 IOException 构造的失败状态
    public static class IoFailure extends RequestState {
        public IoFailure(IOException e) {
            // request stays null, so getRequest on this state throws IllegalArgumentException
            // while hasError reports true.
            super(null);
            setFatalError(e);
        }
    }
}
