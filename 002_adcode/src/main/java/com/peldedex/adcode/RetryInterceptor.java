package com.peldedex.adcode;

import java.io.IOException;

/**
 * 拦截器：负责重试、断开连接和长度检测。
 */
public class RetryInterceptor implements FetchInterceptor, CallInterceptor {

    @Override
    public long fetchLength(DownloadChunk chunk) throws IOException {
        try {
            return chunk.readLength();
        } catch (final Exception e) {
            chunk.request.onException(e);
            throw e;
        }
    }


    @Override
    public Fetcher.Response fetchResponse(DownloadChunk chunk) throws IOException {

        final RequestState request = chunk.request;

        while (true) {
            try {
                if (request.hasError()) {
                    throw CancelSignal.INSTANCE;
                }
                return chunk.openResponse();
            } catch (IOException e) {
                if (e instanceof AdIOException) {
                    chunk.retryCount = 1;
                    synchronized (chunk) { // 同步块。原子化重置状态
                        if (chunk.connection != null) {
                            ((HttpFetcher) chunk.connection).disconnect();
                        }
                        chunk.connection = null;
                    }
                    continue; // 循環重試
                }
                chunk.request.onException(e);
                // 记录失败的分块索引
                chunk.request.getRequest().failedIndexes.add(chunk.index);
                throw e;
            }
        }
    }
}
