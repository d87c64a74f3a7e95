package com.torbedor.iReader.read.Book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.read.Core.Class.PageLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** A CHM book: its catalogue comes from the contents file and its pages from the local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class ChmBookTest {

    /** An uncompressed CHM (ITSF 3, one PMGL chunk, every file in content section 0). */
    public static File writeChm(Map<String, byte[]> files) throws Exception {
        return writeChm(files, new LinkedHashMap<>());
    }

    /** As above, with the files of compressed in content section 1 as one LZX frame (an uncompressed LZX block). */
    private static File writeChm(Map<String, byte[]> files, Map<String, byte[]> compressed) throws Exception {
        if (!compressed.isEmpty()) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            Map<String, long[]> at = new LinkedHashMap<>();
            for (Map.Entry<String, byte[]> f : compressed.entrySet()) {
                at.put(f.getKey(), new long[]{data.size(), f.getValue().length});
                data.write(f.getValue());
            }
            int size = data.size();
            // Block head: no E8, type 3, 24-bit size; padded to a word, then R0..R2 and the bytes.
            long head = ((long) 3 << 24) | size;
            ByteBuffer block = ByteBuffer.allocate(4 + 12 + size).order(ByteOrder.LITTLE_ENDIAN);
            block.putShort((short) (head >> 12)).putShort((short) ((head & 0xFFF) << 4));
            block.putInt(1).putInt(1).putInt(1).put(data.toByteArray());
            ByteBuffer control = ByteBuffer.allocate(0x1C).order(ByteOrder.LITTLE_ENDIAN);
            control.putInt(6).put("LZXC".getBytes(StandardCharsets.US_ASCII)).putInt(2).putInt(2).putInt(2);
            ByteBuffer reset = ByteBuffer.allocate(0x30).order(ByteOrder.LITTLE_ENDIAN);
            reset.putInt(2).putInt(1).putInt(8).putInt(0x28).putLong(size).putLong(block.capacity()).putLong(0x8000).putLong(0);
            files.put("::DataSpace/Storage/MSCompressed/Content", block.array());
            files.put("::DataSpace/Storage/MSCompressed/ControlData", control.array());
            files.put("::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable", reset.array());
            sectionOne = at;
        }
        int chunkSize = 4096;
        ByteBuffer chunk = ByteBuffer.allocate(chunkSize).order(ByteOrder.LITTLE_ENDIAN);
        chunk.put("PMGL".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(-1).putInt(-1);
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            putEntry(chunk, f.getKey(), 0, content.size(), f.getValue().length);
            content.write(f.getValue());
        }
        if (sectionOne != null) {
            for (Map.Entry<String, long[]> f : sectionOne.entrySet()) {
                putEntry(chunk, f.getKey(), 1, (int) f.getValue()[0], (int) f.getValue()[1]);
            }
            sectionOne = null;
        }
        chunk.putInt(4, chunkSize - chunk.position());
        int dirLength = 0x54 + chunkSize;
        ByteBuffer head = ByteBuffer.allocate(0x60 + 0x54).order(ByteOrder.LITTLE_ENDIAN);
        head.put("ITSF".getBytes(StandardCharsets.US_ASCII)).putInt(3).putInt(0x60).putInt(1);
        head.position(0x48);
        head.putLong(0x60).putLong(dirLength).putLong(0x60 + dirLength);
        head.put("ITSP".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(0x54).putInt(10).putInt(chunkSize);
        head.position(0x60 + 0x2C);
        head.putInt(1);
        File file = File.createTempFile("manual", ".chm");
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(head.array());
        all.write(chunk.array());
        all.write(content.toByteArray());
        Files.write(file.toPath(), all.toByteArray());
        return file;
    }

    private static Map<String, long[]> sectionOne;

    private static void putEntry(ByteBuffer chunk, String key, int section, int offset, int length) {
        byte[] name = key.getBytes(StandardCharsets.UTF_8);
        encInt(chunk, name.length);
        chunk.put(name);
        encInt(chunk, section);
        encInt(chunk, offset);
        encInt(chunk, length);
    }

    /** Seven bits a byte, high bit on all but the last (values under 16384 here). */
    private static void encInt(ByteBuffer b, int v) {
        if (v >= 128) {
            b.put((byte) (0x80 | (v >> 7)));
        }
        b.put((byte) (v & 0x7F));
    }

    public static byte[] system() {
        ByteBuffer s = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        s.putInt(3);
        s.putShort((short) 0).putShort((short) 8).put("toc.hhc\0".getBytes(StandardCharsets.US_ASCII));
        s.putShort((short) 2).putShort((short) 10).put("index.htm\0".getBytes(StandardCharsets.US_ASCII));
        s.putShort((short) 4).putShort((short) 4).putInt(0x0409);
        byte[] out = new byte[s.position()];
        System.arraycopy(s.array(), 0, out, 0, out.length);
        return out;
    }

    @Test
    public void compressedPagesAreReadThroughTheResetTable() throws Exception {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("/#SYSTEM", system());
        Map<String, byte[]> compressed = new LinkedHashMap<>();
        compressed.put("/index.htm", "<html>Packed home</html>".getBytes(StandardCharsets.US_ASCII));
        compressed.put("/toc.hhc", ("<ul><li><object type=\"text/sitemap\"><param name=\"Name\" value=\"Home\">"
                + "<param name=\"Local\" value=\"index.htm\"></object></ul>").getBytes(StandardCharsets.US_ASCII));
        BaseBook book = BaseBook.open(writeChm(files, compressed).getPath());
        final PageLocation[] opened = new PageLocation[1];
        ((ChmBook) book).startParseThread(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 401) {
                    opened[0] = (PageLocation) msg.obj;
                }
            }
        });
        for (int i = 0; i < 1000 && opened[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Home", book.getChapters(true).get(0).mName);
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(opened[0].url).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.US_ASCII).endsWith("<html>Packed home</html>"));
        }
        book.close();
    }
}
