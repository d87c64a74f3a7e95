/*
 * Returns a display name for a font file path. Paths ending in .tmp are rejected and .otf files
 * are named after their file name without extension. Other files are first read as a TrueType
 * collection through TtcHeader, trying each member font in turn, and fall back to a single font
 * when the collection tag is missing. While scanning, it also stores a 16-bit value from the
 * 'maxp' table as index, read back through getIndex and isIndexValid. The cancelled flag is
 * checked at each loop step, and setting it ends the scans with whatever name has been found so
 * far.
 */
package com.torbedor.iReader.read.Font;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class FontNameReader{
	
	public static final int INVALID_INDEX = -1;
	RandomAccessFile file;
	TtcHeader ttcHeader;
	SfntDirectory sfntDirectory;
	TableRecord tableRecord;
	NameTableHeader nameTableHeader;
	NameRecord nameRecord;
	boolean cancelled;
	int index = INVALID_INDEX;
	
	public FontNameReader(){
		ttcHeader = new TtcHeader();
		sfntDirectory = new SfntDirectory();
		tableRecord = new TableRecord();
		nameTableHeader = new NameTableHeader();
		nameRecord = new NameRecord();
		
	}
	
	/**
	 * Expects file to be positioned at a font's table directory, either at 0 or at a collection
	 * member's offset.
	 */
	private String readFontName()throws IOException,FontException{
		sfntDirectory.read(file);
		
		long tablePos = -1;
		long tableMaxp = -1;
		for(int i = 0 ;i < sfntDirectory.numTables;i++){
			if(cancelled){
				break;
			}
			
			tableRecord.read(file);
			// 'maxp' is seen only if its record comes before the 'name' record, because the loop
			// stops at 'name'.
			if((tableRecord.tag[0] == 'm' || tableRecord.tag[0] == 'M') && (tableRecord.tag[1] =='a' || tableRecord.tag[1] =='A') && (tableRecord.tag[2] =='x' || tableRecord.tag[2] =='X') &&(tableRecord.tag[3] =='p'||tableRecord.tag[3] =='P')){
				tableMaxp = tableRecord.offset;
			}
			
			if((tableRecord.tag[0] == 'n' || tableRecord.tag[0] == 'N') && (tableRecord.tag[1] =='a' || tableRecord.tag[1] =='A') && (tableRecord.tag[2] =='m' || tableRecord.tag[2] =='M') &&(tableRecord.tag[3] =='e' || tableRecord.tag[3] =='E')){
				tablePos = tableRecord.offset;
				break;
			}

		}
		
		if(tablePos == -1){
			return null;
		}
		
		if(tableMaxp != -1){
			// Skips the table's 4-byte version and reads the following unsigned 16-bit value,
			// which the OpenType maxp table defines as the glyph count.
			file.seek(tableMaxp);
			file.readInt();
			index = file.readUnsignedShort();
		}
		
		file.seek(tablePos);
		nameTableHeader.read(file);
		byte[] buffer = new byte[128];
		String name = null;
		for(int i = 0;i < nameTableHeader.count;i++){
			if(cancelled){
				break;
			}
			
			nameRecord.read(file);
			if(1 != nameRecord.platformId){
				continue; // Ignore non-Macintosh platform
			}
			
			long offset = file.getFilePointer();
			// Same address formula as the directory lookup: table offset + stringOffset + record
			// offset; tableRecord still holds the 'name' entry here after the break.
			file.seek(tableRecord.offset + nameTableHeader.stringOffset + nameRecord.offset);
			if(nameRecord.length > buffer.length){
				buffer = new byte[nameRecord.length];
			}
			
			if(nameRecord.length > 0){
				// A non-empty record with languageId 0x804 is returned at once; other records only
				// supply the fallback name, and only the first non-empty one is kept.
				if(nameRecord.languageId == 0x804){
					file.readFully(buffer, 0, nameRecord.length);
					String str = new String(buffer, 0, nameRecord.length, nameRecord.getCharsetName());
					if(!TextUtils.isEmpty(str)){
						return str;
					}
				}
				
				if(name == null && nameRecord.length > 0){
					file.readFully(buffer, 0, nameRecord.length);
					String str = new String(buffer, 0, nameRecord.length, nameRecord.getCharsetName());
					if(!TextUtils.isEmpty(str)){
						name = str;
					}
				}	
			}
			
			// Returns to the record list so the next NameRecord is read in order.
			file.seek(offset);
		};
		
		return name;
	}
	
	public long getIndex() {
		return index;
	}
	
	
	public String getFontName(String fontPath) throws FontException{
		// Reset on every call so an index from a previous font cannot survive a file that has no
		// 'maxp' table.
		index = INVALID_INDEX;
		String name = null;
		try{
			// Lower-cased only for the suffix tests; the original path is used to open the file.
			String fixedFontPath = fontPath.toLowerCase();
			if(fixedFontPath.endsWith(".tmp")){
				throw new FontException();
			}
			if(fixedFontPath.endsWith(".otf")){
				return FILE.getNameNoPostfix(fontPath);
			}
			
			
			file = new RandomAccessFile(fontPath,"r");
			try{
				// Tried first; a FontException with ERR_TTC_TAG_EXCEPTION means the file lacks the
				// collection tag, so it is rewound to 0 and read as one font.
				ttcHeader.readHeader(file);
				
				for(int i =0 ;i < ttcHeader.numFonts;i++){
					if(cancelled){
						break;
					}
					file.seek(ttcHeader.offsets[i]);
					name = readFontName();
					if(name != null){
						break;
					}
				}
			}catch(FontException e){
				// not a font collection, read it as a single font
				if(e.getErrCode() == FontException.ERR_TTC_TAG_EXCEPTION){
					file.seek(0);
					return readFontName();
				}else{
					throw e;
				}
			}
			
		}catch(IOException ioExcep){
			throw new FontException(ioExcep.toString(),FontException.ERR_IO_EXCEPTION, 0);
		}catch(OutOfMemoryError e){
			// Out-of-memory and other unexpected exceptions yield null, while read failures
			// surface as FontException.
			return null;
		}catch(Exception e){
			return null;
		}finally{
			// Runs on every exit from the try block, including the early returns after the file
			// was opened.
			FILE.close(file);
		}
		
		return name;
		
	}
	
	public boolean isIndexValid(){
		return index != INVALID_INDEX;
	}
	
	public final boolean isCancelled() {
		return cancelled;
	}

	public final void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

}
