package db;

/** What a fee task (a chapter bought for reading aloud) got: the chapter and the file it was saved to. */
public class FeeTaskResult {
    public int bookId;
    public int chapterId;
    public String filePath;
}
