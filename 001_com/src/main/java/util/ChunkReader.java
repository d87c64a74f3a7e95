package util;

import java.io.IOException;

/** Reads a video chunk of VideoCacheServer: read fills buffer from position offset of the chunk. */
public interface ChunkReader {
    /** The bytes read; 0 when none are there yet, -1 when the chunk has no more. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close();
}
