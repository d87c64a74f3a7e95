/*
 * Hands each result it receives, cast to AdResult, to an AsyncResultTask on the cached thread
 * pool, together with this adapter's loader and name.
 */
package com.peldedex.adcode;

public class AsyncCallbackAdapter implements ValueCallback {

    public final HttpAdLoader loader;
    public final String name;

    @Override
    public void accept(Object result) {
        AdResult ar = (AdResult) result;
        ThreadPools.getCachedPool().execute(new AsyncResultTask(loader, ar, name)); //通过线程池异步执行
    }


    public AsyncCallbackAdapter(HttpAdLoader loader, String name) {
        this.loader = loader;
        this.name = name;
    }

}
