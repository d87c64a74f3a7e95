/*
 * Opens a font file read-only, walks its table directory to the 'name' table, and returns the
 * first non-empty Macintosh-platform (platform 1) name string, or null if there is none. One set
 * of directory and record objects is reused across reads. readFontName leaves the RandomAccessFile
 * open in the file field, so callers call close afterwards to release it.
 */
package com.torbedor.iReader.read.Font;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class FontNameFinder {

	RandomAccessFile file;
	NameRecord rec;
	SfntDirectory sfntDirectory;
	TableRecord tableRecord;
	NameTableHeader nameTableHeader;

	public FontNameFinder() {
		rec = new NameRecord();
		sfntDirectory = new SfntDirectory();
		tableRecord = new TableRecord();
		nameTableHeader = new NameTableHeader();
	}

	public final void close() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {// does nothing here
			}
			file = null;
		}
	}

	public String readFontName(String path) throws FontException {
		try {
			String fontName = null;

			file = new RandomAccessFile(path, "r");
			sfntDirectory.read(file);

			boolean foundTable = false;
			// The tag matches 'name' in any letter case; after the break, tableRecord still holds
			// this table's offset for the seeks below.
			for (int i = 0; i < sfntDirectory.numTables; i++) {
				tableRecord.read(file);
				if ((tableRecord.tag[0] == 'n' || tableRecord.tag[0] == 'N')
						&& (tableRecord.tag[1] == 'a' || tableRecord.tag[1] == 'A')
						&& (tableRecord.tag[2] == 'm' || tableRecord.tag[2] == 'M')
						&& (tableRecord.tag[3] == 'e' || tableRecord.tag[3] == 'E')) {
					foundTable = true;
					break;
				}
			}

			if (foundTable == false) {
				return null;
			}

			file.seek(tableRecord.offset);
			nameTableHeader.read(file);

			// The buffer starts at 128 bytes and is replaced only when a record is longer, so
			// short strings reuse it.
			byte[] b = new byte[128];
			for (int i = 0; i < nameTableHeader.count; i++) {
				rec.read(file);
				if (1 != rec.platformId) {
					continue;
				}

				long tmpFilePointer = file.getFilePointer();
				// String data lives at table offset + stringOffset + record offset; with a table
				// at 1000, stringOffset 200 and record offset 16, reading starts at 1216.
				file.seek(tableRecord.offset + nameTableHeader.stringOffset + rec.offset);

				int count = rec.length;
				if(count>b.length){
					b = new byte[count];
				}
				
				file.readFully(b,0,count);
				String tmp = new String(b, 0, rec.length, rec.getCharsetName());
				if (tmp.length() > 0) {
					fontName = tmp;
					break;
				}
				// An empty string falls through to here, restoring the position so the next name
				// record is read from the right place.
				file.seek(tmpFilePointer);
			}

			return fontName;
		} catch (IOException io) {
			throw new FontException(io.toString(),
					FontException.ERR_IO_EXCEPTION, 0);
		}

	}
}
