package com.peldedex.adcode;

/**
 * Starts the ad load once its token (a config payload) arrives. The callback must be an
 * AdSequenceLoader.Listener.
 */
public class ResultDispatcher implements ValueCallback {
    public final ResultCallback callback;

    @Override
    public void accept(Object result) {
        ConfigPayload payload = (ConfigPayload) result;
        // A null payload or callback leaves the load unstarted.
        if (payload != null && callback != null) {
            AdSequenceLoader.Listener l = (AdSequenceLoader.Listener) callback;
            l.ad.adInfo.biddingInfo = payload;
            l.ad.startLoad();
        }
    }


    public interface ResultCallback {
    }

    public ResultDispatcher(ResultCallback cb) {
        this.callback = cb;
    }

}
