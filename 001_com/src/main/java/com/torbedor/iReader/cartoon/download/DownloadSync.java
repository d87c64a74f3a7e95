package com.torbedor.iReader.cartoon.download;

/** The hand-over between the cartoon head worker (HeadWorkQueue) and the download it waits for. */
public class DownloadSync {

    /** The worker waits on it until the download it started says it is done (ready). */
    public static class Lock {
        public boolean ready;

        public synchronized void reset() {
            ready = false;
        }

        /** The download is done: the waiting worker goes on. */
        public synchronized void release() {
            ready = true;
            notifyAll();
        }
    }
}
