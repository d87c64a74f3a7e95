package com.torbedor.iReader.read.Font;

import java.io.DataInput;
import java.io.IOException;

/**
 * The offset table at the start of an sfnt (TrueType) font: its version and how many table
 * records follow.
 */
public final class SfntDirectory {
	int version;
	int numTables;
	int searchRange;
	int entrySelector;
	int rangeShift;

	public void read(DataInput input) throws IOException {
		version = input.readInt();
		numTables = input.readUnsignedShort();
		searchRange = input.readUnsignedShort();
		entrySelector = input.readUnsignedShort();
		rangeShift = input.readUnsignedShort();
	}
}
