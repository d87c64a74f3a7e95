package com.torbedor.iReader.read.Font;

import java.io.DataInput;
import java.io.IOException;

/**
 * One entry of the sfnt table directory: the table's tag and where it lies in the file.
 */
public final class TableRecord {
	byte[] tag = new byte[4];
	long checkSum;
	long offset;
	long length;

	public void read(DataInput input) throws IOException {
		input.readFully(tag);
		checkSum = 0xFFFFFFFFL & input.readInt();
		offset = 0xFFFFFFFFL & input.readInt();
		length = 0xFFFFFFFFL & input.readInt();
	}
}
