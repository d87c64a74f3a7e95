/*
 * Parses the header of a TrueType collection: a four-byte 'ttcf' tag in any letter case, a version
 * of 1.0 or 2.0, the font count, one offset per member font, and for version 2.0 the three DSIG
 * fields. A missing tag raises FontException with ERR_TTC_TAG_EXCEPTION, which FontNameReader
 * treats as a signal to read the file as a single font.
 */
package com.torbedor.iReader.read.Font;

import java.io.DataInput;
import java.io.IOException;

public final class TtcHeader{
	
	byte[] tagBuffer;
	int version;
	int numFonts;
	long[] offsets;
	long dsigTag;
	long dsigLength;
	long dsigOffset;
	
	public TtcHeader(){
		tagBuffer = new byte[4];
	}
	
	public final boolean isTtcTag()throws IOException{
		return (tagBuffer[0] =='t' || tagBuffer[0] == 'T') && (tagBuffer[1]=='t' || tagBuffer[1] == 'T') && (tagBuffer[2] == 'c' || tagBuffer[2] == 'C') && (tagBuffer[3] == 'f'||tagBuffer[3] == 'F');
	}
	
	public boolean readHeader(DataInput input)throws IOException,FontException{
		tagBuffer[0] = 0;
		input.readFully(tagBuffer);
		if(!isTtcTag()){
			throw new FontException(FontException.ERR_TTC_TAG_EXCEPTION, 0);
		}
		
		version = input.readInt();
		// The two accepted values are versions 1.0 and 2.0 in 16.16 fixed-point form; any other
		// value is carried in the exception.
		if(version != 0x00010000 && version != 0x00020000){
			throw new FontException(FontException.ERR_VERSION_NOT_SUPPORT,version);
		}
		
		numFonts = input.readInt();
		// The array is reused when it is already large enough, so it may be longer than numFonts;
		// only the first numFonts entries are valid.
		if(offsets == null || offsets.length < numFonts){
			offsets = new long[numFonts];
		}
		
		for(int i = 0; i<numFonts;i++){
			// The mask clears the sign bit so each offset becomes a non-negative long; a read of
			// 0x80000010 is stored as 0x10.
			offsets[i] =0x7FFFFFFF & input.readInt();
		}
		
		if(version == 0x00020000){
			dsigTag = 0x7FFFFFFF & input.readInt();
			dsigLength = 0x7FFFFFFF & input.readInt();
			dsigOffset = 0x7FFFFFFF & input.readInt();
		}
		
		return true;
		
	}

}
