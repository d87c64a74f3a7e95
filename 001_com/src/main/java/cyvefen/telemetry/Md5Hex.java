/*
 * Computes an MD5 digest and renders it as lowercase hex, two characters per byte, so a 16-byte
 * digest becomes a 32-character string.
 */
package cyvefen.telemetry;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * MD5 hashing with lowercase hex output.
 */


public class Md5Hex {

  public static final char[] HEX_DIGITS =
      {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  public static String md5Hex(byte[] input) {
    try {
      // Null or empty input, and any failure while hashing, return null rather than a hash.
      if (input == null || input.length == 0) {
        return null;
      }
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(input);
      byte[] messageDigest = digest.digest();
      return toHex(messageDigest);
    } catch (Exception e) {
    }

    return null;
  }


  public static String toHex(byte[] bytes) {
    Objects.requireNonNull(bytes, "bytes is null");
    int offset = 0;
    int length = bytes.length;

    if (offset + length > bytes.length) {
      throw new IndexOutOfBoundsException();
    }
    final char[] out = new char[length * 2];
    int i = 0;
    for (int index = offset, j = 0; j < length; j++) {
      int temp = bytes[index + j];
      // Masking before shifting drops the sign extension. Byte 0xFF becomes int -1, (-1 & 0xF0) >>
      // 4 gives 15 and -1 & 0x0F gives 15, so both characters are 'f'.
      out[i++] = HEX_DIGITS[(temp & 0xF0) >> 4];
      out[i++] = HEX_DIGITS[temp & 0x0F];
    }
    return new String(out, 0, out.length);
  }
}
