package com.peldedex.adcode;

import android.os.Handler;
import android.os.Looper;

public class RequestExecutor {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ValueCallback callback;
    public Object result = null;
    public AdLoadable<Listable> provider;

    public class RequestTask implements Runnable {
        public final AdLoadable<Listable> provider;

        public RequestTask(AdLoadable<Listable> provider) {
            this.provider = provider;
        }

        @Override
        public void run() {
            Listable ad;
            try {
                Thread thread = Thread.currentThread();
                // The delay runs on the executing thread before load(). An interruption skips it.
                if (provider != null && provider instanceof TimestampSource) {
                    try {
                        long time = ((TimestampSource) provider).getTimeMillis();
                        if (time > 0) {
                            Thread.sleep(time);
                        }
                    } catch (Throwable th) {
                    }
                }
                ad = provider.load();
            } catch (Throwable e) {
                try {
                    // Any failure in load() becomes a failure result with code 100009.
                    ad = AdResult.createFailure(100009);
                } catch (Throwable th) {
                    return;
                }
            }
            try {
                dispatchResult(RequestExecutor.this, ad);
            } catch (Throwable th) {
            }
        }
    }

    public static void dispatchResult(RequestExecutor cb, Listable ad) {
        // result changes only when the provider is a Converter. Otherwise the previous value,
        // initially null, is delivered.
        if (cb.callback != null) {
            try {
                if (cb.provider instanceof Converter) {
                    cb.result = ((Converter) cb.provider).convert(ad);
                }
            } catch (Throwable th) {
            }
            // Providers annotated with RetainedType get the callback posted to the main thread.
            // Others are called on the current thread.
            if (cb.provider.getClass().isAnnotationPresent(RetainedType.class)) {
                cb.mainHandler.post(new DispatchRunnable(cb));
            } else if (cb.callback != null) {
                cb.callback.accept(cb.result);
            }
        }
    }
}
