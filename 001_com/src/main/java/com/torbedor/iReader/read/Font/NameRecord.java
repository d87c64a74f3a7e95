package com.torbedor.iReader.read.Font;

import java.io.DataInput;
import java.io.IOException;

/**
 * One record of the 'name' table: the platform, encoding and language of a string and where it
 * lies in the string storage.
 */
public final class NameRecord {
	int platformId;
	int encodingId;
	int languageId;
	int nameId;
	int length;
	int offset;

	public void read(DataInput input) throws IOException {
		platformId = input.readUnsignedShort();
		encodingId = input.readUnsignedShort();
		languageId = input.readUnsignedShort();
		nameId = input.readUnsignedShort();
		length = input.readUnsignedShort();
		offset = input.readUnsignedShort();
	}

	/**
	 * The charset of the string: Macintosh (platform 1) strings by their script, Unicode and
	 * Windows strings are UTF-16BE.
	 */
	public String getCharsetName() {
		if (platformId != 1) {
			return "UTF-16BE";
		}
		switch (encodingId) {
			case 1:
				return "Shift_JIS";
			case 2:
				return "Big5";
			case 3:
				return "EUC-KR";
			case 25:
				return "GB2312";
			default:
				return "ISO-8859-1";
		}
	}
}
