package fendevia.chm;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads a CHM (ITSF) file: its directory (the PMGL chunks after the ITSP header), the plain content
 * section 0 and the LZX-compressed section 1 (through its reset table and LzxDecoder), and from
 * #SYSTEM the contents file, the home page and the language that gives the pages' charset.
 */
public class ChmFile {
    private static final String CONTENT = "::DataSpace/Storage/MSCompressed/Content";
    private static final String CONTROL = "::DataSpace/Storage/MSCompressed/ControlData";
    private static final String RESET_TABLE = "::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable";

    private String path;
    private RandomAccessFile raf;
    private boolean loaded;
    private long contentOffset;
    private final Map<String, ChmEntry> entries = new LinkedHashMap<>();
    private String charset = "windows-1252";
    private String homePage;
    private String contentsFile;
    // Section 1: where its compressed bytes start, the frame size, the frames between resets and each frame's start.
    private long lzxStart;
    private long lzxLength;
    private long uncompressedLength;
    private int frameSize;
    private int resetFrames;
    private int windowBits;
    private long[] frameOffsets;

    public void open(String path, String cacheDir) {
        this.path = path;
        loaded = load();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Opens the file again; reset forgets what the last load found. */
    public boolean reload(boolean reset) {
        close();
        if (reset) {
            homePage = null;
            contentsFile = null;
        }
        loaded = path != null && load();
        return loaded;
    }

    public synchronized void close() {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException ignored) {
            }
            raf = null;
        }
        loaded = false;
        entries.clear();
    }

    public String getCharset() {
        return charset;
    }

    public String getHomePage() {
        return homePage == null ? "/" : homePage;
    }

    public String getUrlPrefix() {
        return "mk:@MSITStore:" + path + "::";
    }

    public int getUrlPrefixLength() {
        return getUrlPrefix().length();
    }

    /** The reader's own address of a page when the local HTTP server does not run. */
    public String getUrl(String page) {
        return getUrlPrefix() + (page.startsWith("/") ? page : "/" + page);
    }

    public boolean hasContentsFile() {
        return contentsFile != null && findEntry(contentsFile) != null;
    }

    /** Writes the contents file (.hhc) to dst; false when it could not. */
    public boolean extractContents(String dst) {
        ChmEntry entry = findEntry(contentsFile);
        if (entry == null) {
            return false;
        }
        new java.io.File(dst).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(dst)) {
            writeEntry(out, entry);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Without a contents file, each page of the book is a chapter. */
    public void fillChapters(ArrayList<ChapterItem> chapters) {
        for (ChmEntry entry : entries.values()) {
            String name = entry.name.toLowerCase(Locale.US);
            if (entry.length > 0 && (name.endsWith(".htm") || name.endsWith(".html"))) {
                String page = entry.name.substring(1);
                chapters.add(new ChmChapter(chapters.size(), page, page, 1));
            }
        }
    }

    /** The file at the path (with or without its leading slash, in any case); null when there is none. */
    public ChmEntry findEntry(String name) {
        if (name == null) {
            return null;
        }
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        String key = (name.startsWith("/") || name.startsWith("::") ? name : "/" + name).toLowerCase(Locale.US);
        return entries.get(key);
    }

    public void writeEntry(OutputStream out, ChmEntry entry) throws IOException {
        out.write(read(entry));
    }

    private synchronized byte[] read(ChmEntry entry) throws IOException {
        if (entry.section == 0) {
            byte[] data = new byte[(int) entry.length];
            raf.seek(contentOffset + entry.offset);
            raf.readFully(data);
            return data;
        }
        return readCompressed(entry.offset, (int) entry.length);
    }

    private boolean load() {
        try {
            raf = new RandomAccessFile(path, "r");
            byte[] itsf = new byte[0x60];
            raf.readFully(itsf, 0, 0x58);
            if (!"ITSF".equals(new String(itsf, 0, 4, StandardCharsets.US_ASCII))) {
                return false;
            }
            int version = ByteUtils.readIntLE(itsf, 4);
            long dirOffset = readLongLE(itsf, 0x48);
            long dirLength = readLongLE(itsf, 0x50);
            if (version >= 3) {
                raf.readFully(itsf, 0x58, 8);
                contentOffset = readLongLE(itsf, 0x58);
            } else {
                contentOffset = dirOffset + dirLength;
            }
            byte[] itsp = new byte[0x54];
            raf.seek(dirOffset);
            raf.readFully(itsp);
            if (!"ITSP".equals(new String(itsp, 0, 4, StandardCharsets.US_ASCII))) {
                return false;
            }
            int headerLength = ByteUtils.readIntLE(itsp, 8);
            int chunkSize = ByteUtils.readIntLE(itsp, 0x10);
            int chunkCount = ByteUtils.readIntLE(itsp, 0x2C);
            byte[] chunk = new byte[chunkSize];
            for (int i = 0; i < chunkCount; i++) {
                raf.seek(dirOffset + headerLength + (long) i * chunkSize);
                raf.readFully(chunk);
                if ("PMGL".equals(new String(chunk, 0, 4, StandardCharsets.US_ASCII))) {
                    readListingChunk(chunk, chunkSize - ByteUtils.readIntLE(chunk, 4));
                }
            }
            readCompressedSection();
            readSystem();
            return true;
        } catch (Exception e) {
            LogMgr.getInstance().log(1, "ChmFile", "load", String.valueOf(e.getMessage()));
            return false;
        }
    }

    private void readListingChunk(byte[] chunk, int end) {
        int[] pos = {0x14};
        while (pos[0] < end) {
            int nameLength = (int) readEncInt(chunk, pos);
            String name = new String(chunk, pos[0], nameLength, StandardCharsets.UTF_8);
            pos[0] += nameLength;
            int section = (int) readEncInt(chunk, pos);
            long offset = readEncInt(chunk, pos);
            long length = readEncInt(chunk, pos);
            entries.put(name.toLowerCase(Locale.US), new ChmEntry(name, section, offset, length));
        }
    }

    private void readCompressedSection() throws IOException {
        ChmEntry content = findEntry(CONTENT);
        ChmEntry control = findEntry(CONTROL);
        ChmEntry reset = findEntry(RESET_TABLE);
        if (content == null || control == null || reset == null) {
            return;
        }
        byte[] c = read(control);
        byte[] r = read(reset);
        int version = ByteUtils.readIntLE(c, 8);
        int resetInterval = ByteUtils.readIntLE(c, 12);
        int windowSize = ByteUtils.readIntLE(c, 16);
        if (version == 2) {
            resetInterval *= 0x8000;
            windowSize *= 0x8000;
        }
        windowBits = Integer.numberOfTrailingZeros(windowSize);
        int count = ByteUtils.readIntLE(r, 4);
        int tableOffset = ByteUtils.readIntLE(r, 12);
        uncompressedLength = readLongLE(r, 0x10);
        frameSize = (int) readLongLE(r, 0x20);
        resetFrames = Math.max(1, resetInterval / frameSize);
        frameOffsets = new long[count];
        for (int i = 0; i < count; i++) {
            frameOffsets[i] = readLongLE(r, tableOffset + 8 * i);
        }
        lzxStart = contentOffset + content.offset;
        lzxLength = content.length;
    }

    /** Decodes the frames holding the bytes from the last reset before them on. */
    private byte[] readCompressed(long offset, int length) throws IOException {
        byte[] result = new byte[length];
        if (frameOffsets == null || length == 0) {
            return result;
        }
        int first = (int) (offset / frameSize);
        int last = (int) ((offset + length - 1) / frameSize);
        LzxDecoder decoder = new LzxDecoder();
        for (int frame = first - first % resetFrames; frame <= last; frame++) {
            if (frame % resetFrames == 0) {
                decoder.init(windowBits);
            }
            long start = frameOffsets[frame];
            long end = frame + 1 < frameOffsets.length ? frameOffsets[frame + 1] : lzxLength;
            byte[] block = new byte[(int) (end - start)];
            raf.seek(lzxStart + start);
            raf.readFully(block);
            int size = (int) Math.min(frameSize, uncompressedLength - (long) frame * frameSize);
            if (!decoder.decompress(frame, block, size)) {
                throw new IOException("LZX frame " + frame);
            }
            if (frame >= first) {
                long frameStart = (long) frame * frameSize;
                int from = (int) Math.max(0, offset - frameStart);
                int to = (int) Math.min(size, offset + length - frameStart);
                System.arraycopy(decoder.getOutput(), from, result, (int) (frameStart + from - offset), to - from);
            }
        }
        return result;
    }

    /** #SYSTEM: records of code, length and data; 0 the contents file, 2 the home page, 4 the language. */
    private void readSystem() throws IOException {
        ChmEntry system = findEntry("/#SYSTEM");
        if (system == null) {
            return;
        }
        byte[] s = read(system);
        int pos = 4;
        while (pos + 4 <= s.length) {
            int code = (s[pos] & 0xFF) | (s[pos + 1] & 0xFF) << 8;
            int len = (s[pos + 2] & 0xFF) | (s[pos + 3] & 0xFF) << 8;
            pos += 4;
            if (pos + len > s.length) {
                break;
            }
            if (code == 0 || code == 2) {
                int n = 0;
                while (n < len && s[pos + n] != 0) {
                    n++;
                }
                String value = "/" + new String(s, pos, n, StandardCharsets.ISO_8859_1);
                if (code == 0) {
                    contentsFile = value;
                } else {
                    homePage = value;
                }
            } else if (code == 4 && len >= 4) {
                charset = charsetOf(ByteUtils.readIntLE(s, pos) & 0xFFFF);
            }
            pos += len;
        }
    }

    private static String charsetOf(int lcid) {
        switch (lcid) {
            case 0x0804:
            case 0x1004:
                return "GBK";
            case 0x0404:
            case 0x0C04:
            case 0x1404:
                return "Big5";
            case 0x0411:
                return "Shift_JIS";
            case 0x0412:
                return "EUC-KR";
            default:
                return "windows-1252";
        }
    }

    private static long readLongLE(byte[] b, int offset) {
        return (ByteUtils.readIntLE(b, offset) & 0xFFFFFFFFL) | ((long) ByteUtils.readIntLE(b, offset + 4) << 32);
    }

    /** A CHM ENCINT: seven bits a byte, high bit set on all but the last. */
    private static long readEncInt(byte[] b, int[] pos) {
        long value = 0;
        int v;
        do {
            v = b[pos[0]++] & 0xFF;
            value = (value << 7) | (v & 0x7F);
        } while ((v & 0x80) != 0);
        return value;
    }
}
