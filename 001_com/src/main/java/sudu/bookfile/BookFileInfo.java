/*
 * Holds one book file's metadata as public fields. getFilePath derives where that file lives on
 * local storage from the book directory, the sanitized book name and the extension taken from
 * fileName.
 */
package sudu.bookfile;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

public class BookFileInfo {
    //书籍文件名（包括后缀名），如xxx.ebk2
    public String fileName;

    public String bookName;
    public String coverUrl;
    public int bookId;
    public int fileSize;
    public int version;
    public int state;
    public int progress;

    public String author;
    public int chapterCount;
    public JSONObject extra;

    public String getFilePath() {
        // When fileName yields no extension, ebk3 is used, so a path is still built from bookName
        // alone.
        String ext = FILE.getExt(fileName);
        if (TextUtils.isEmpty(ext)) {
            ext = ".ebk3";
        }

        return PATH.getBookDir() + Util.getLegalFileName(bookName) + "." + ext;
    }
}
