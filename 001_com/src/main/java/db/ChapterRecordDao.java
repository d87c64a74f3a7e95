package db;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/** What is kept of an online book's chapters: its folder CHAP/<book>/ (chapter files, chapter list, ad records). */
public class ChapterRecordDao {
    private static final ChapterRecordDao INSTANCE = new ChapterRecordDao();

    public static ChapterRecordDao getInstance() {
        return INSTANCE;
    }

    /** Drops the book's chapters (a book read but not kept). */
    public void delete(int bookId) {
        if (bookId != 0) {
            FILE.deleteDirectory(new File(PATH.getChapDir() + bookId));
        }
    }
}
