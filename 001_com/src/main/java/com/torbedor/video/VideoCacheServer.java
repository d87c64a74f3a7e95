/*
 * Serves video bytes to a local HTTP connection by splitting the remote file into fixed 2 MB
 * chunks, each cached as a file named by URL hash and chunk index. writeStream takes the real URL
 * from the request's "path" query parameter. streamVideo then finds the total length, first from
 * the in-memory map, then from a length file, and finally from a HEAD request. It writes either a
 * full 200 body or a 206 body that runs from the start offset to the end of the file. Each chunk
 * is read from a finished cache file or from a ChunkDownloader kept in CacheTaskPool, and opening
 * a chunk also queues downloads for the following chunks. Pool lookups and inserts lock on the
 * class, so concurrent requests share one downloader per chunk.
 */
package com.torbedor.video;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.INetWork;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.net.httpserver.HttpConnection;
import com.torbedor.net.httpserver.IHttpStream;

import downloader.ChunkDownloader;
import request.HeadRequestChannel;
import task.CacheEntry;
import task.CacheTaskPool;
import util.CacheDirs;
import util.CacheFiles;
import util.ChunkReader;
import util.Log2;
import util.UrlHasher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

public class VideoCacheServer implements IHttpStream {

    /**
     * 2,097,152 bytes. Offset 5,000,000 falls in chunk 2, which covers 4,194,304 to 6,291,455.
     */
    private static final int chunkSize = 2 * 1024 * 1024;// 分片大小，单位字节
    /**
     * The longest time fetchContentLength waits for the HEAD response headers, in milliseconds.
     */
    private static final int timeoutMs = 20000;// http请求超时
    /**
     * This field is static, so a setPreloadChunkCount call on any instance changes prefetching for
     * every instance. Its default of 0 disables prefetching.
     */
    private static int preloadChunkCount;// 提前加载的分片个数，可以避免播放时明显等待

    /**
     * Total lengths keyed by remote URL. This map lives in memory only; lengths are also persisted
     * through writeCachedLength.
     */
    private Map<String, Integer> contentLengths;// 各个视频的大小缓存
    private INetWork network;

    /**
     * VideoCacheServer
     *
     * @param network
     */
    public VideoCacheServer(INetWork network) {
        this.network = network;
        contentLengths = new HashMap<String, Integer>();
    }

    /**
     * 打开视频分片,用于读取分片内容
     *
     * @param url 视频地址
     * @param startPos 开始位置
     * @param contentLength 视频总长度
     */
    private ChunkReader openChunk(String url, int startPos, int contentLength) throws IOException {
        // The path depends only on the chunk index, so every offset inside one chunk maps to the
        // same file.
        String chunkPath = chunkFilePath(url, startPos);
        if(CacheFiles.isCached(chunkPath)){
            prefetchChunks(url, startPos, contentLength);
            return new FileChunkReader(chunkPath);
        }else{
            CacheEntry readingTask;
            synchronized (VideoCacheServer.class) {
                // 查找下载任务
                readingTask = CacheTaskPool.getInstance().get(chunkPath);
                // An unfinished downloader is reused, so several readers of one chunk share a
                // single download. A finished downloader whose file still isn't reported as cached
                // is replaced by a new one.
                if (readingTask == null || ((ChunkDownloader) readingTask.getTask()).isFinished()) {
                    // 下载任务不存在或已完成时才重建任务
                    readingTask = createDownloadTask(url, chunkPath, startPos);
                    CacheTaskPool.getInstance().add(readingTask);
                }
            }
            // Prefetching runs outside the class lock, and it takes that lock itself for each
            // chunk.
            prefetchChunks(url, startPos, contentLength);
            // The downloader serves as the ChunkReader while its chunk is still being fetched.
            return (ChunkDownloader) readingTask.getTask();
        }
    }

    
    /**
     * 新建分片下载任务
     *
     * @param url
     * @param chunkPath
     * @param offset
     * @return CacheEntry
     */
    private CacheEntry createDownloadTask(String url, String chunkPath, int offset) {
        // The offset is aligned down to its chunk start. For example, offset 3,000,000 gives chunk
        // 1 and the inclusive range 2,097,152 to 4,194,303. The end is not clamped to the content
        // length.
        int chunkIndex = chunkIndexOf(offset);
        int startPos = chunkIndex * chunkSize;
        int endPos = startPos + chunkSize - 1;

        ChunkDownloader downloader = new ChunkDownloader(network);

        downloader.prepare(url, chunkPath, true);
        downloader.setRange(startPos, endPos);
        // The download starts here, before the caller adds the entry to the pool.
        downloader.start();

        return new CacheEntry(chunkPath, downloader);
    }

    /**
     * ping 视频，获取长度
     *
     * @param url
     * @return int
     */
    private int fetchContentLength(final String url) throws IOException {
        // 优先返回缓存信息
        if (contentLengths.containsKey(url)) {
            return contentLengths.get(url);
        }
        // A stored length of 0, or one that can't be read, falls through to the network. A
        // positive stored length is returned without being put into the in-memory map.
        final int chacheLength=readCachedLength(url);
        if(chacheLength>0) return chacheLength;
       
        // The calling thread blocks on this object until the header callback signals it or the
        // timeout expires.
        final Object lock = new Object();
        // 启动http check请求
        AbsHttpChannel channel = new HeadRequestChannel(network);
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel channel, int event, Object result) {
                // 收到响应头
                if (event == AbsHttpChannel.EVENT_HEAD) {
                    HashMap<String, String> headers = (HashMap<String, String>) result;
                    synchronized (lock) {
                        // Headers arriving while isLocaltionStatus() is true are ignored and don't
                        // wake the waiter.
                        if (!channel.isLocaltionStatus()) {
                            String type = headers.get("content-type");
                            String length = headers.get("content-length");
                            if (!TextUtils.isEmpty(length) && !TextUtils.isEmpty(type)) {
                                // Only a content type containing "video" records a length.
                                // Otherwise the waiter is still woken, but with no length, which
                                // leads to the IOException below.
                                if (type.contains("video")) {
                                    try {
                                        int len = Integer.parseInt(length);
                                        contentLengths.put(url, len);
                                        writeCachedLength(url, len);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                            // The waiter is woken whether or not a length was stored.
                            lock.notifyAll();
                        }
                    }
                }
            }
        });
        channel.getUrlHead(url);
        synchronized (lock) {
            try {
                // The wait lasts up to 20 s. An interrupt ends it early and is ignored.
                lock.wait(timeoutMs);// 等待超时
            } catch (InterruptedException e) {

            }
        }

        // A missing or zero length throws IOException, so nothing is streamed for this URL.
        if (!contentLengths.containsKey(url) || contentLengths.get(url) == 0) {
            throw new IOException();
        }
        return contentLengths.get(url);
    }

    /**
     * 预读后续分块
     *
     * @param url
     * @param startPos
     * @param contentLength
     */
    private void prefetchChunks(String url, int startPos, int contentLength) throws IOException {
        // With a count of 2 and startPos 1,000,000, the loop targets offsets 3,097,152 and
        // 5,194,304, which are chunks 1 and 2. It stops at the first offset at or past the content
        // length.
        for (int i = 1; i < preloadChunkCount + 1; i++) {
            Log2.log("LOG","cache next chip");
            int nextStartPos = startPos + i * chunkSize;
            if (nextStartPos >= contentLength) {
                break;
            }
            String nextChunkPath = chunkFilePath(url, nextStartPos);
            if (!CacheFiles.isCached(nextChunkPath)) {
                synchronized (VideoCacheServer.class) {
                    // Only missing entries are created here. Unlike openChunk, a finished entry is
                    // not replaced.
                    if (CacheTaskPool.getInstance().get(nextChunkPath) == null) {
                        CacheEntry nextChunkTAsk = createDownloadTask(url, nextChunkPath, nextStartPos);
                        CacheTaskPool.getInstance().add(nextChunkTAsk);
                    }
                }
            }
        }
    }

    /**
     * 返回偏移对应的本地存储文件路径
     *
     * @param url
     * @param offset
     * @return String
     */
    private String chunkFilePath(String url, int offset) throws IOException {
        // With no cache directory, no chunk can be located, so the whole request fails with
        // IOException.
        File cacheDir = CacheDirs.getCacheDir();
        if (cacheDir == null) {
            throw new IOException();
        }
        // example：010A95FE71EB0FEFEE17A4424440FF1E2726249F_0
        String fileBaseName = UrlHasher.hash(url);
        int chuckIndex = chunkIndexOf(offset);
        String chunkFileName = fileBaseName + "_" + chuckIndex;
        File file= new File(cacheDir, chunkFileName);
        return file.getAbsolutePath();
    }

    /**
     * 返回偏移对应的分片索引
     *
     * @param offset
     * @return int
     */
    private int chunkIndexOf(int offset) {
        // Integer division truncates toward zero, so an offset of -1 maps to chunk 0.
        return offset / chunkSize;
    }

    /**
     * 读取视频数据到输出流
     *
     * @param url
     * @param chunkPath
     * @param outputStream
     * @param offset
     * @param length
     * @return boolean
     * @throws IOException
     */
    private boolean streamVideo(String url, String chunkPath, OutputStream outputStream, int offset, int length)
            throws IOException {

        // A start of -1 is treated as having no range, so the full file is sent with a 200
        // response.
        boolean isVideoPlay = offset == -1;

        int startPos = offset == -1 ? 0 : offset;// 文件起始位置
        // The length is fetched before any header is written, so if this lookup fails nothing
        // reaches the client.
        int contentLength = fetchContentLength(url);
        if (isVideoPlay) {
            writeFullResponse(url, outputStream, contentLength);
        } else {
            writeRangeResponse(url, outputStream, contentLength, startPos);
        }
        return true;
    }

    /**
     * 写入200响应头
     *
     * @param url
     * @param outputStream
     * @param contentLength
     * @throws IOException
     */
    private void writeFullResponse(String url, OutputStream outputStream, int contentLength) throws IOException {
        HttpConnection.sendOkResponse(outputStream, contentLength, "video/mpeg4");

        // The body is copied in pieces of at most 32 KB, and each piece never crosses a chunk
        // boundary.
        final int TRANS_BYTE_SIZE_MAX = 32 * 1024;
        byte[] transBuffer = new byte[TRANS_BYTE_SIZE_MAX];
        int readBytes = 0;
        int offset = 0;
        int lastChunkIdx = -1;
        ChunkReader reader = null;

        while (offset < contentLength) {
            try {
                int curChunkIdx = chunkIndexOf(offset);
                // 创建读取任务
                if (curChunkIdx != lastChunkIdx || readBytes == -1) {
                    if (reader != null)
                        reader.close();
                    reader = openChunk(url, offset, contentLength);
                    lastChunkIdx = curChunkIdx;
                }

                // For offset 2,200,000: chunk 1, position 102,848 inside it, and 1,994,304 bytes
                // left in the chunk, clamped to 32,768.
                int curPosInChunk = offset % chunkSize;
                int readableBytes = chunkSize - curPosInChunk;
                // 防止可读数据过大，流式写出
                if (readableBytes > TRANS_BYTE_SIZE_MAX) {
                    readableBytes = TRANS_BYTE_SIZE_MAX;
                }
                if (reader != null) {
                    // The reader's offset argument is the position inside the chunk file, and the
                    // bytes land at the start of transBuffer.
                    readBytes = reader.read(transBuffer, curPosInChunk, readableBytes);
                    // A read of 0 or -1 leaves the offset unchanged. A -1 forces the chunk to be
                    // reopened on the next pass.
                    if (readBytes > 0) {
                        outputStream.write(transBuffer, 0, readBytes);
                        offset += readBytes;
                    }
                }
            } catch (Exception e) {
                if (reader != null)
                    reader.close();
                break;
            }
        }

        if (reader != null)
            reader.close();
        outputStream.close();
    }

    /**
     * 写入206响应头
     *
     * @param url
     * @param outputStream
     * @param contentLength
     * @param offset
     * @throws IOException
     */
    private void writeRangeResponse(String url, OutputStream outputStream, int contentLength, int offset)
            throws IOException {
        // For a length of 10,000,000 and an offset of 4,000,000, the body is 6,000,000 bytes and
        // the range is 4,000,000 to 9,999,999 of 10,000,000.
        HttpConnection.sendOkResponse(outputStream, contentLength - offset, "video/mpeg4", offset, contentLength - 1,
                contentLength);

        final int TRANS_BYTE_SIZE_MAX = 32 * 1024;
        byte[] transBuffer = new byte[TRANS_BYTE_SIZE_MAX];
        int readBytes = 0;
        int lastChunkIdx = -1;
        ChunkReader reader = null;

        while (offset < contentLength) {
            try {
                int curChunkIdx = chunkIndexOf(offset);
                // 创建读取任务
                if (curChunkIdx != lastChunkIdx || readBytes == -1) {
                    if (reader != null)
                        reader.close();
                    reader = openChunk(url, offset, contentLength);
                    lastChunkIdx = curChunkIdx;
                }

                int curPosInChunk = offset % chunkSize;
                int readableBytes = chunkSize - curPosInChunk;
                // 防止可读数据过大，流式写出
                if (readableBytes > TRANS_BYTE_SIZE_MAX) {
                    readableBytes = TRANS_BYTE_SIZE_MAX;
                }
                if (reader != null) {
                    readBytes = reader.read(transBuffer, curPosInChunk, readableBytes);
                    outputStream.write(transBuffer, 0, readBytes);
                    offset += readBytes;
                }
            } catch (Exception e) {
                if (reader != null)
                    reader.close();
                break;
            }
        }

        if (reader != null)
            reader.close();
        outputStream.close();
    }

    @Override
    public boolean writeStream(OutputStream outputStream, String url, int start, int end) throws IOException {
        Uri uri = Uri.parse(url);
        // The remote video URL is carried in the local request's "path" parameter. If it is absent
        // or empty, a 404 is sent and false is returned.
        String urlResource = uri.getQueryParameter("path");
        if (urlResource == null || urlResource.equals("")) {
            HttpConnection.send404Response(outputStream, url);
            return false;
        }
        return streamVideo(urlResource, chunkFilePath(urlResource, start), outputStream, start, end);
    }

    @Override
    public boolean acceptRange() {
        // Range requests are always advertised, and isOpen below always reports true.
        return true;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    /**
     * Reads a chunk that is already fully cached on disk
     */
    class FileChunkReader implements ChunkReader {
        /**
         * This stays null if the file can't be opened, in which case read throws IOException.
         */
        private FileChannel channel;

        public FileChunkReader(String filePath) {
            try {
                channel = new RandomAccessFile(filePath, "rw").getChannel();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void close() {
            try {
                if (channel != null) {
                    channel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {

            if (channel == null) {
                throw new IOException();
            }
            // The offset is a file position. The number of bytes read is bounded by the buffer's
            // capacity and the rest of the file, and -1 is returned at end of file.
            channel.position(offset);// move to pos
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
            return channel.read(byteBuffer);
        }
    }

    /**
     * Parses the first line of the URL's length file as an int. A missing file, an empty file or a
     * parse error all give 0.
     */
    public int readCachedLength(String url) {
        int result = 0;
        File file = CacheDirs.getLengthFile(url);
        if (file != null && file.exists()) {
            BufferedReader buff = null;
            try {
                buff = new BufferedReader(new FileReader(file));
                int len = Integer.parseInt(buff.readLine());
                result = len;
            } catch (Exception e) {

            } finally {
                if (buff != null) {
                    try {
                        buff.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public void setPreloadChunkCount(int count) {
        preloadChunkCount = count;
    }

    /**
     * Overwrites the length file with the decimal length. Any exception, including a null file, is
     * swallowed.
     */
    public void writeCachedLength(String url, int length) {
        BufferedWriter buff = null;
        try {
            File file = CacheDirs.getLengthFile(url);
            buff = new BufferedWriter(new FileWriter(file));
            buff.write(String.valueOf(length));
        } catch (Exception e) {

        } finally {
            if (buff != null) {
                try {
                    buff.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
