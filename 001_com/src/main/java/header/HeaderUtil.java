package header;

import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

/** The parts of a book file's header (its bookmarks kept with the file, see HeaderManager). */
public class HeaderUtil {

    /** The book's file; "" when the book has no file here. */
    public static String getFilePath(BookItem book) {
        return book != null && book.mFile != null && FILE.isExist(book.mFile) ? book.mFile : "";
    }

    /** One header entry: the place (a bookmark's position) in the file. */
    public static String buildItem(String file, String position) {
        JSONObject item = new JSONObject();
        item.put("file", file);
        item.put("position", position);
        return item.toJSONString();
    }
}
