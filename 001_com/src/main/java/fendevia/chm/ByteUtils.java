package fendevia.chm;

public final class ByteUtils {
	private ByteUtils() {
	}

	/** The little-endian 32-bit int at offset, as CHM headers store their fields. */
	public static int readIntLE(byte[] b, int offset) {
		return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
	}
}
