package request;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.INetWork;

/** The HEAD request VideoCacheServer asks a video's type and length with, on the given network. */
public class HeadRequestChannel extends AbsHttpChannel {
    private final INetWork network;

    public HeadRequestChannel(INetWork network) {
        this.network = network;
    }

    @Override
    protected INetWork getNetWorkHandler() {
        return network;
    }
}
