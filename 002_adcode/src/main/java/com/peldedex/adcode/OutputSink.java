package com.peldedex.adcode;

import java.io.IOException;

public abstract class OutputSink {

    /**
     * 将数据写入输出
     *
     * @param buf 输入缓冲区
     * @param off 输入缓冲区偏移量
     * @param len 写入的字节数
     */
    public abstract void write(byte[] buf, int off, int len)
            throws IOException;
}
