// Stand-in for the native layout engine (see the class comment below).
package com.torbedor.iReader.JNI;

import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the native layout engine (its base class "core"), in plain Java: it opens a
 * plain-text book, splits it into chapters, keeps the catalogue and the reading position.
 * A chapter heading with no text under it is a chapter the book does not hold (missing).
 * An online book's file (the stand-in's form of an EBK3 book) starts with a line of its
 * properties, "#book <id> <type>", which is not part of the text. An EPUB file (a zip) is read
 * as its spine's documents in order, one chapter each, their text without the markup.
 * A position is "chapter,offset": the chapter index and the char offset in that chapter's text.
 * The engine's Simplified/Traditional and pinyin tables are not part of the stand-in: text is
 * handed back as it is.
 */
public class core {
    /** Chapters longer than this (chars) without headings are cut at a line break. */
    static final int PLAIN_CHAPTER_CHARS = 20000;
    private static final Pattern HEADING = Pattern.compile(
            "^[ \\t\\u3000]*((第[0-9０-９零〇一二三四五六七八九十百千万两]+[章节回卷集部篇])|(Chapter|CHAPTER)\\s+[0-9IVXLC]+)[^\\n]{0,40}$",
            Pattern.MULTILINE);

    /** The properties line an online book's file starts with: its book id and type. */
    protected static final Pattern PROPERTY_LINE = Pattern.compile("^#book (\\d+) (\\d+)\n");

    static String sDictPath;
    static long sPhoneTime;
    static String sMemTime;

    /** One chapter of the open book. */
    public static class Chapter {
        public final String name;
        public final String text;
        public boolean missing;

        public Chapter(String name, String text) {
            this.name = name;
            this.text = text;
        }
    }

    protected final List<Chapter> chapters = new ArrayList<>();
    protected final List<ChapterItem> catalog = new ArrayList<>();
    protected String bookPath;
    protected String bookName;
    protected boolean bookOpened;
    protected boolean catalogOver;
    protected boolean catalogComplete;
    protected int catalogBookId;
    protected int chapIndex;
    protected int chapOffset;
    protected ZLError openError;
    protected ZLError lastError;

    public static String createPosition(int chapIndex, int offset, boolean serial) {
        return chapIndex + "," + offset;
    }

    /** The chapter index of a position, -1 for a position the engine cannot read. */
    public static int getPositionChapIndex(String position) {
        int[] p = parsePosition(position);
        return p == null ? -1 : p[0];
    }

    public static int comparePosition(String a, String b) {
        int[] pa = parsePosition(a);
        int[] pb = parsePosition(b);
        if (pa == null || pb == null) {
            return pa == pb ? 0 : (pa == null ? -1 : 1);
        }
        return pa[0] != pb[0] ? Integer.compare(pa[0], pb[0]) : Integer.compare(pa[1], pb[1]);
    }

    protected static int[] parsePosition(String position) {
        if (position == null) {
            return null;
        }
        String[] parts = position.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String convertStrFanJian(String text, int mode) {
        return text;
    }

    public static String getPinYinStr(String text) {
        return text;
    }

    /** Whether the book file holds the chapter. */
    public static boolean hasChap(String bookPath, int chapIndex) {
        File file = bookPath == null ? null : new File(bookPath);
        if (file == null || !file.isFile() || chapIndex < 0) {
            return false;
        }
        try {
            return chapIndex < readChapters(file, file.getName()).size();
        } catch (IOException e) {
            return false;
        }
    }

    /** Plain-text books carry no cover. */
    public static boolean extractCover(String bookPath, String coverPath) {
        return false;
    }

    public static int getSerialEpubPubResVersion(String path) {
        return 0;
    }

    public static void setDictPath(String path) {
        sDictPath = path;
    }

    /** The phone's time in seconds, for DRM checks; 0 when taken, -1 for no time. */
    public static int setPhoneCurtTime(long time) {
        if (time <= 0) {
            return -1;
        }
        sPhoneTime = time;
        return 0;
    }

    /** The server's time stamp, for DRM checks; 0 when taken, -1 when it is not a number. */
    public static int setMemTime(String time) {
        try {
            Long.parseLong(time.trim());
        } catch (RuntimeException e) {
            return -1;
        }
        sMemTime = time;
        return 0;
    }

    /** The chapters of a book file: an EPUB's documents, or a text split at its headings. */
    protected static List<Chapter> readChapters(File file, String bookName) throws IOException {
        return isEpub(file) ? readEpub(file, bookName) : splitChapters(readText(file), bookName);
    }

    /** An EPUB is a zip: its first bytes are a zip entry's signature. */
    protected static boolean isEpub(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (IOException e) {
            return false;
        }
    }

    private static final Pattern TITLE = Pattern.compile("<(h[1-3]|title)\\b[^>]*>(.*?)</\\1>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** The spine's documents (content.opf, found through META-INF/container.xml) in reading order. */
    private static List<Chapter> readEpub(File file, String bookName) throws IOException {
        List<Chapter> result = new ArrayList<>();
        try (ZipFile zip = new ZipFile(file)) {
            String opf = attribute(entryText(zip, "META-INF/container.xml"), "full-path");
            String opfText = entryText(zip, opf);
            String base = opf.substring(0, opf.lastIndexOf('/') + 1);
            Map<String, String> hrefs = new HashMap<>();
            Matcher item = Pattern.compile("<item\\b[^>]*>").matcher(opfText);
            while (item.find()) {
                hrefs.put(attribute(item.group(), "id"), attribute(item.group(), "href"));
            }
            Matcher ref = Pattern.compile("<itemref\\b[^>]*>").matcher(opfText);
            while (ref.find()) {
                String href = hrefs.get(attribute(ref.group(), "idref"));
                String html = href == null ? "" : entryText(zip, base + href);
                Matcher title = TITLE.matcher(html);
                String body = html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1>", "")
                        .replaceAll("(?i)<br\\s*/?>|</(p|div|h[1-6]|li)>", "\n").replaceAll("<[^>]*>", "")
                        .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                        .replace("&amp;", "&").replaceAll("[ \\t]*\n\\s*", "\n").trim();
                if (href != null) {
                    result.add(new Chapter(title.find() ? title.group(2).replaceAll("<[^>]*>", "").trim() : bookName, body + "\n"));
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("not an EPUB: " + file, e);
        }
        if (result.isEmpty()) {
            result.add(new Chapter(bookName, ""));
        }
        return result;
    }

    private static String entryText(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            return "";
        }
        try (InputStream in = zip.getInputStream(entry)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : "";
    }

    /** Reads a text file as UTF-8, or as GBK when it is not valid UTF-8. */
    protected static String readText(File file) throws IOException {
        byte[] bytes;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            bytes = out.toByteArray();
        }
        String text;
        try {
            text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            text = new String(bytes, Charset.forName("GBK"));
        }
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        text = text.replace("\r\n", "\n").replace('\r', '\n');
        Matcher property = PROPERTY_LINE.matcher(text);
        return property.find() ? text.substring(property.end()) : text;
    }

    /**
     * Splits a book's text into chapters at heading lines ("第一章 ...", "Chapter 1 ..."). Text
     * before the first heading becomes a chapter named after the book; a book without headings
     * is cut into parts of about PLAIN_CHAPTER_CHARS chars.
     */
    protected static List<Chapter> splitChapters(String text, String bookName) {
        List<Chapter> result = new ArrayList<>();
        Matcher m = HEADING.matcher(text);
        List<int[]> heads = new ArrayList<>();
        while (m.find()) {
            heads.add(new int[]{m.start(), m.end()});
        }
        if (heads.isEmpty()) {
            int start = 0;
            int part = 1;
            while (start < text.length()) {
                int end = Math.min(text.length(), start + PLAIN_CHAPTER_CHARS);
                if (end < text.length()) {
                    int nl = text.lastIndexOf('\n', end);
                    if (nl > start) {
                        end = nl + 1;
                    }
                }
                String name = text.length() <= PLAIN_CHAPTER_CHARS ? bookName : bookName + " (" + part + ")";
                result.add(new Chapter(name, text.substring(start, end)));
                start = end;
                part++;
            }
            if (result.isEmpty()) {
                result.add(new Chapter(bookName, ""));
            }
            return result;
        }
        String lead = text.substring(0, heads.get(0)[0]);
        if (lead.trim().length() > 0) {
            result.add(new Chapter(bookName, lead));
        }
        for (int i = 0; i < heads.size(); i++) {
            int[] h = heads.get(i);
            int end = i + 1 < heads.size() ? heads.get(i + 1)[0] : text.length();
            Chapter chapter = new Chapter(text.substring(h[0], h[1]).trim(), text.substring(h[0], end));
            // A heading with no text under it: the book lists the chapter but does not hold it
            // (an online book's chapter not bought or fetched yet).
            chapter.missing = text.substring(h[1], end).trim().isEmpty();
            result.add(chapter);
        }
        return result;
    }

    protected void buildCatalog() {
        catalog.clear();
        for (int i = 0; i < chapters.size(); i++) {
            ChapterItem item = new ChapterItem(i, chapters.get(i).name, createPosition(i, 0, false));
            item.mMissing = chapters.get(i).missing;
            catalog.add(item);
        }
        catalogOver = true;
    }

    public boolean isBookOpened() {
        return bookOpened;
    }

    /** The stand-in lays a chapter out when it is shown, so dividing never lags behind. */
    public boolean isDividePageFinished() {
        return bookOpened;
    }

    /** Fee pages are HTML pages the engine shows for chapters that are not bought. */
    public boolean isHtmlFeePageCur() {
        return bookOpened && chapIndex < chapters.size() && chapters.get(chapIndex).missing;
    }

    public void reloadChapterPatchItem(boolean refresh) {
        onChapterPatchReload(refresh);
    }

    protected void onChapterPatchReload(boolean refresh) {
    }

    // The catalogue of an online book is handed to the engine item by item.
    public void addCatalogStart(int bookId, int version) {
        catalogBookId = bookId;
        catalog.clear();
        catalogOver = false;
    }

    public void addCatalogItem(String name, int wordCount, int chapIndex, int editVersion, boolean deleted) {
        if (deleted) {
            return;
        }
        ChapterItem item = new ChapterItem(chapIndex, name, createPosition(chapIndex, 0, false));
        item.mMissing = chapIndex >= chapters.size();
        catalog.add(item);
    }

    public void addCatalogData(int chapIndex, int level, String[] chapFiles, int[] chapWords, int[] chapSizes) {
        for (ChapterItem item : catalog) {
            if (item.mId == chapIndex) {
                item.mLevel = level;
            }
        }
    }

    public void addCatalogOver() {
        catalogOver = true;
    }

    public void clearCatalogList() {
        catalog.clear();
        catalogOver = false;
    }

    public int getCatalogCount() {
        return catalog.size();
    }

    public ChapterItem getCatalogItemByIndex(int index) {
        return index >= 0 && index < catalog.size() ? catalog.get(index) : null;
    }

    public Object getCatalogItemCur() {
        for (ChapterItem item : catalog) {
            if (item.mId == chapIndex) {
                return item;
            }
        }
        return null;
    }
}
