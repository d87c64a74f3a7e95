/*
 * Parses the fixed 84-byte directory header of a CHM file from the RandomAccessFile's current
 * position into public int fields. The first four bytes must equal SIGNATURE and the version must
 * be 1. Every other field is read as a little-endian 32-bit value at a fixed offset. Callers check
 * readHeader's boolean result before using the fields.
 */
package fendevia.chm;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ChmHeader {
	public static final String SIGNATURE = "ITSP";
	public static final int HEADER_SIZE = 84;
	public static final int VERSION_NUMBER = 1;

	public int headerLength;
	public int dirOffset;
	public int dirChunkSize;
	public int quickrefLength;
	public int quickrefCount;
	public int indexDepth;
	public int dirChunkCount;
	public int languageId;
	public int dataOffset;
	public String signature;
	public int version;

	public boolean readHeader(RandomAccessFile raf) throws IOException {
		byte[] hdr = new byte[HEADER_SIZE];
		// A false return leaves every field after the failed check at its previous value.
		raf.read(hdr, 0, HEADER_SIZE);
		signature = new String(hdr, 0, 4);
		if (!signature.equals(SIGNATURE)) {
			LogMgr.getInstance().log(1, "ITSP", "read", "signature error:" + signature);
			return false;
		}
		version = ByteUtils.readIntLE(hdr, 4);
		if (version != VERSION_NUMBER) {
			LogMgr.getInstance().log(1, "ITSP", "read", "version error:" + version);
			return false;
		}
		headerLength = ByteUtils.readIntLE(hdr, 8);
		//unknown 1
		dirOffset = ByteUtils.readIntLE(hdr, 16);
		dirChunkSize = ByteUtils.readIntLE(hdr, 20);
		quickrefLength = ByteUtils.readIntLE(hdr, 24);
		quickrefCount = ByteUtils.readIntLE(hdr, 28);
		indexDepth = ByteUtils.readIntLE(hdr, 32);
		dirChunkCount = ByteUtils.readIntLE(hdr, 36);
		// The value at offset 40 is not read.
		languageId = ByteUtils.readIntLE(hdr, 44);
		dataOffset = ByteUtils.readIntLE(hdr, 48);
		return true;
	}


}
