package com.torbedor.iReader.read.Font;

import java.io.DataInput;
import java.io.IOException;

/**
 * The header of the 'name' table: how many name records follow and where their strings start.
 */
public final class NameTableHeader {
	int format;
	int count;
	int stringOffset;

	public void read(DataInput input) throws IOException {
		format = input.readUnsignedShort();
		count = input.readUnsignedShort();
		stringOffset = input.readUnsignedShort();
	}
}
