package fendevia.chm;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.tools.FILE;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The catalogue of a CHM book, read from its contents file (.hhc): each sitemap object with a Name
 * and a Local page is a chapter, its depth the number of lists it sits in.
 */
public class ChmChapterList {
    private static final Pattern TOKEN = Pattern.compile("(?is)<ul[\\s>]|</ul\\s*>|<object[^>]*>(.*?)</object\\s*>");
    private static final Pattern PARAM = Pattern.compile("(?is)<param\\s+name\\s*=\\s*\"?(\\w+)\"?\\s+value\\s*=\\s*\"([^\"]*)\"");

    private final ArrayList<ChapterItem> chapters = new ArrayList<>();

    public ArrayList<ChapterItem> getChapters() {
        return chapters;
    }

    public void clear() {
        chapters.clear();
    }

    public void load(String hhcPath, String charset) {
        byte[] data = FILE.readToByte(hhcPath);
        if (data == null) {
            return;
        }
        String html = new String(data, Charset.isSupported(charset) ? Charset.forName(charset) : Charset.defaultCharset());
        int level = 0;
        Matcher m = TOKEN.matcher(html);
        while (m.find()) {
            String token = m.group().toLowerCase();
            if (token.startsWith("<ul")) {
                level++;
            } else if (token.startsWith("</ul")) {
                level--;
            } else {
                String name = null;
                String local = null;
                Matcher p = PARAM.matcher(m.group(1));
                while (p.find()) {
                    if ("name".equalsIgnoreCase(p.group(1))) {
                        name = p.group(2);
                    } else if ("local".equalsIgnoreCase(p.group(1))) {
                        local = p.group(2);
                    }
                }
                if (name != null && local != null) {
                    chapters.add(new ChmChapter(chapters.size(), name, local.startsWith("/") ? local.substring(1) : local, Math.max(level, 1)));
                }
            }
        }
    }
}
