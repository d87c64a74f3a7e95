package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.PATH;

import java.util.concurrent.atomic.AtomicInteger;

/** Where the file downloads (plugins, skins, icons) are kept, and the order in which equal tasks run. */
public class FileDownloadConfig {
    /** Hands out the sequence of the tasks: among tasks of one priority the earlier runs first. */
    public static final AtomicInteger SequenceGenerator = new AtomicInteger();

    /** The downloaded package of a file by its name (a plugin id, a skin, a voice). */
    public static String getDownloadFullPath(String fileName) {
        return PATH.getWorkDir() + "download/" + fileName + ".zip";
    }

    /** The folder a downloaded skin is unpacked to. */
    public static String getSkinUnzipDstPath(String skinName) {
        return PATH.getSkinDir() + skinName;
    }

    /** The cached picture of an icon address, named by the address's hash code. */
    public static String getDownloadFullIconPathHashCode(String url) {
        return PATH.getCacheDir() + "icon/" + String.valueOf(url).hashCode();
    }
}
