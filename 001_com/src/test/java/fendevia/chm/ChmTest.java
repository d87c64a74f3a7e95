package fendevia.chm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChmTest {

  private static boolean readHeader(String signature, int version) throws Exception {
    ByteBuffer hdr = ByteBuffer.allocate(ChmHeader.HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
    hdr.put(signature.getBytes(StandardCharsets.US_ASCII)).putInt(version).putInt(84).putInt(10)
        .putInt(120).putInt(4096).putInt(2).putInt(1).putInt(-1).putInt(3).putInt(0).putInt(0x409).putInt(7);
    File f = File.createTempFile("itsp", ".chm");
    f.deleteOnExit();
    java.nio.file.Files.write(f.toPath(), hdr.array());
    try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
      ChmHeader header = new ChmHeader();
      boolean ok = header.readHeader(raf);
      if (ok) {
        assertEquals(84, header.headerLength);
        assertEquals(120, header.dirOffset);
        assertEquals(4096, header.dirChunkSize);
        assertEquals(-1, header.indexDepth);
        assertEquals(3, header.dirChunkCount);
        assertEquals(0x409, header.languageId);
        assertEquals(7, header.dataOffset);
      }
      return ok;
    }
  }

  @Test
  public void directoryHeaderIsReadAndChecked() throws Exception {
    assertTrue(readHeader("ITSP", 1));
    assertFalse(readHeader("ITSF", 1));
    assertFalse(readHeader("ITSP", 2));
  }

  /** Writes values of n bits high bit first into 16-bit little-endian words, as LZX reads them. */
  private static final class Bits {
    final StringBuilder bits = new StringBuilder();
    final ByteArrayOutputStream raw = new ByteArrayOutputStream();

    Bits put(int value, int n) {
      for (int i = n - 1; i >= 0; i--) {
        bits.append((value >> i) & 1);
      }
      return this;
    }

    /** Pretree of symbol 18 (code 0), 15 (10) and 16 (11); then zero runs of 20 + extra (extra < 32) and lengths. */
    Bits pretree() {
      for (int s = 0; s < 20; s++) {
        put(s == 18 ? 1 : s == 15 || s == 16 ? 2 : 0, 4);
      }
      return this;
    }

    Bits zeros(int... extras) {
      for (int e : extras) {
        put(0, 1).put(e, 5);
      }
      return this;
    }

    byte[] bytes() {
      while (bits.length() % 16 != 0) {
        bits.append('0');
      }
      for (int i = 0; i < bits.length(); i += 16) {
        int w = Integer.parseInt(bits.substring(i, i + 16), 2);
        raw.write(w & 0xFF);
        raw.write(w >> 8);
      }
      return raw.toByteArray();
    }
  }

  @Test
  public void uncompressedBlockIsCopied() {
    Bits b = new Bits().put(0, 1).put(3, 3).put(0, 16).put(5, 8);
    byte[] head = b.bytes();
    byte[] block = new byte[head.length + 12 + 5];
    System.arraycopy(head, 0, block, 0, head.length);
    for (int i = 0; i < 3; i++) {
      block[head.length + 4 * i] = 1;
    }
    System.arraycopy("hello".getBytes(StandardCharsets.US_ASCII), 0, block, head.length + 12, 5);
    LzxDecoder decoder = new LzxDecoder();
    decoder.init(16);
    assertTrue(decoder.decompress(0, block, 5));
    assertEquals("hello", new String(decoder.getOutput(), StandardCharsets.US_ASCII));
  }

  @Test
  public void verbatimBlockDecodesLiteralsAndMatch() {
    // Main tree: 'A' code 0, 'B' code 10, symbol 292 (position slot 4, length 2 + 4) code 11; no length tree.
    Bits b = new Bits().put(0, 1).put(1, 3).put(0, 16).put(8, 8)
        .pretree().zeros(25, 0).put(3, 2).put(2, 2).zeros(31, 31, 31, 16)
        .pretree().zeros(16).put(2, 2).zeros(31, 31, 31, 26, 0)
        .pretree().zeros(31, 31, 31, 31, 25)
        // A, B, then the match: offset slot 4 with extra bit 0 = offset 2, six bytes.
        .put(0, 1).put(2, 2).put(3, 2).put(0, 1);
    LzxDecoder decoder = new LzxDecoder();
    decoder.init(16);
    assertTrue(decoder.decompress(0, b.bytes(), 8));
    assertArrayEquals("ABABABAB".getBytes(StandardCharsets.US_ASCII), decoder.getOutput());
  }

  @Test
  public void e8CallsAreTranslatedBackAndTheNextFrameGoesOn() {
    // E8 file size 0x10000, then one uncompressed block of 32 bytes read as two frames of 16.
    byte[] head = new Bits().put(1, 1).put(1, 16).put(0, 16).put(3, 3).put(0, 16).put(32, 8).bytes();
    byte[] first = new byte[head.length + 12 + 16];
    System.arraycopy(head, 0, first, 0, head.length);
    for (int i = 0; i < 3; i++) {
      first[head.length + 4 * i] = 1;
    }
    System.arraycopy("0123456789abcdef".getBytes(StandardCharsets.US_ASCII), 0, first, head.length + 12, 16);
    // A call (E8) at byte 18 of the output with relative offset 100, stored as its absolute target 118.
    byte[] second = {'g', 'h', (byte) 0xE8, 118, 0, 0, 0, 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q'};
    LzxDecoder decoder = new LzxDecoder();
    decoder.init(16);
    assertTrue(decoder.decompress(0, first, 16));
    assertEquals("0123456789abcdef", new String(decoder.getOutput(), StandardCharsets.US_ASCII));
    assertTrue(decoder.decompress(1, second, 16));
    second[3] = 100;
    assertArrayEquals(second, decoder.getOutput());
  }

  @Test
  public void unknownBlockTypeFails() {
    LzxDecoder decoder = new LzxDecoder();
    decoder.init(16);
    assertFalse(decoder.decompress(0, new Bits().put(0, 1).put(5, 3).put(0, 16).put(4, 8).bytes(), 4));
  }
}
