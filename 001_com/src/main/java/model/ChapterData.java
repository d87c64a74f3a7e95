package model;

/** A chapter a download task fetched (DownloadTask2.downloadChapter's answer). */
public class ChapterData {
}
