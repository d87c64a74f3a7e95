package com.torbedor.iReader.core.download.logic;

/** The record DownloadManager keeps of one kind of download (DownloadTask2.getRecord). */
public class DownloadRecord {
}
