package fendevia.chm;

import com.torbedor.iReader.JNI.parser.ChapterItem;

/** A catalogue entry of a CHM book: its title, depth and the page (path inside the CHM) it opens. */
public class ChmChapter extends ChapterItem {
    private final String url;

    public ChmChapter(int id, String name, String url, int level) {
        super(id, name, url);
        this.url = url;
        mLevel = level;
    }

    public String getUrl() {
        return url;
    }
}
