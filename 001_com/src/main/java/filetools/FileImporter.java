package filetools;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.read.Book.BaseBook;

/** Puts a scanned file on the shelf: the shelf record the reader keeps for a book it opens. */
public class FileImporter {

    /**
     * Whether the file went on the shelf. A file already there, or one that cannot be imported, is not. With
     * isImportAll every row is offered, so header and folder rows are passed over quietly; isScanDirOnly
     * (the scan of one folder) changes nothing here.
     */
    public boolean importFile(FileItem file, boolean isImportAll, boolean isScanDirOnly) {
        if (file == null || !file.canImport()) {
            return false;
        }
        String path = file.getFullPath();
        if (DBAdapter.getInstance().queryBook(path) != null) {
            return false;
        }
        BaseBook book = BaseBook.open(path);
        if (book == null) {
            return false;
        }
        book.saveBookInfo(true);
        return book.getBookItem().mID != -1;
    }
}
