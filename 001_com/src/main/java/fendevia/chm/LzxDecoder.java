/*
 * Decompresses LZX data frame by frame into a sliding window byte array. init must run before
 * decompress, because it sizes the window and allocates the Huffman tables. decompress takes one
 * compressed frame and reads block headers and code-length trees through BitReader. It decodes
 * verbatim, aligned or uncompressed blocks into the window, copies the last size bytes written
 * into outputBuffer, then applies E8 translation. The window, repeat offsets, remaining block
 * length and tree lengths carry over between calls, so frames must be fed in order; resetFrame
 * clears that state for a new frame index.
 */
package fendevia.chm;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * 微软LZX解压缩算法实现
 */
public final class LzxDecoder {
	public final static short MIN_MATCH = 2;         // the minimum LZ77 match length
	public final static short NUM_PRIMARY_LENGTHS = 7;  // the LZ77 matchlength encoding
	public final static short NUM_SECONDARY_LENGTHS = 249; // the LZ77 matchlength encoding
	public final static short NUM_CHARS = 256;         // uncompressed literal byte
	public final static short ALIGNED_NUM_ELEMENTS = 8;              // the aligned offset Huffman table size
	public final static short NUM_CHARS_PLUS_ONE = (NUM_CHARS + 1);
	public final static short PRETREE_TABLEBITS = 6; // the number of bits for first level lookup of pretreeTable
	public final static short ALIGNED_TABLEBITS = 7; // the number of bits for first level lookup of alignedTable
	public final static short MAINTREE_TABLEBITS = 12; // the number of bits for first level lookup of mainTreeTable
	public final static short LENGTH_TABLEBITS = 12; // the number of bits for first level lookup of lengthTreeTable
	public final static short PRETREE_MAXSYMBOLS = 20; // the maximum pretree symbols
	public final static short MAINTREE_MAXSYMBOLS = 656; // the maximum main tree symbols
	public final static short LENGTH_MAXSYMBOLS = 250; // the maximum length tree symbols
	public final static short ALIGNED_MAXSYMBOLS = 8; // the maximum aligned tree symbols
	public final static short LENGTHS_PADDING = 64; // extra room in the code length arrays
	public final static short BLOCKTYPE_INVALID = 0; // block types defined in the LZX specification
	public final static short BLOCKTYPE_VERBATIM = 1;
	public final static short BLOCKTYPE_ALIGNED = 2;
	public final static short BLOCKTYPE_UNCOMPRESSED = 3;
	public final static short PRETREE_SYMBOL_COUNT = 20;

	/**
	 * Indexed by position slot, this gives the number of extra offset bits that follow a match in
	 * that slot; for example, slot 6 has 2.
	 */
	public final static byte[] EXTRA_BITS_TABLE = new byte[]{
		0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6,
		7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13, 14, 14,
		15, 15, 16, 16, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17,
		17, 17, 17};
	/**
	 * Base offset of each position slot. The decoders compute the offset as base - 2 + extra bits;
	 * for example, slot 6 with base 8 and 2 extra bits of value 3 gives 9.
	 */
	public final static long[] POSITION_BASE_TABLE = new long[]{
		0, 1, 2, 3, 4, 6, 8, 12, 16, 24, 32, 48, 64, 96, 128, 192,
		256, 384, 512, 768, 1024, 1536, 2048, 3072, 4096, 6144, 8192, 12288, 16384, 24576,
		32768, 49152, 65536, 98304, 131072, 196608, 262144, 393216, 524288, 655360, 786432, 917504, 1048576,
		1179648, 1310720, 1441792, 1572864, 1703936, 1835008, 1966080, 2097152};

	protected BitReader bitReader;
	/**
	 * Window size in bytes, a power of two, so windowPosition wraps with windowSize - 1 used as a
	 * mask.
	 */
	public int windowSize;
	/**
	 * Set once the one-time stream header has been read by the first decompress call.
	 */
	protected boolean headerRead;
	public int windowPosition;
	/**
	 * R0 to R2 are the three most recent match offsets and start at 1. lastOffset counts the
	 * output bytes already passed to translateE8 and gives the stream position used for E8
	 * conversion.
	 */
	protected long repeatOffset0, repeatOffset1, repeatOffset2, lastOffset;
	/**
	 * Uncompressed bytes still due from the current block; zero makes decompress read a new block
	 * header.
	 */
	protected int blockRemaining;
	protected int blockSize;
	/**
	 * Frames decompressed since init or resetFrame; E8 translation runs only while this is below
	 * 32768.
	 */
	protected long frameNumber;
	/**
	 * Main-tree symbol count for the window size: 256 literals plus 8 per position slot.
	 */
	protected int totalSize;
	protected int blockType;
	protected long e8FileSize;
	protected boolean e8Enabled;
	protected byte[] window;  // window for the LZ77 store
	protected byte[] outputBuffer; // output buffer
	protected int outputPosition;
	protected int outputSize;
	/**
	 * Stays -1 until decompress or resetFrame sets it.
	 */
	protected int frameIndex;
	/**
	 * Output of the prior decompress call; decompress swaps it with outputBuffer so the two arrays
	 * are reused in turn.
	 */
	protected byte[] previousOutput;
	/**
	 * Each tree has a lookup table, filled by buildDecodeTable from the matching code-length
	 * array.
	 */
	protected int[] pretreeTable;
	protected short[] pretreeLengths;
	protected int[] mainTreeTable;
	protected short[] mainTreeLengths;
	protected int[] lengthTreeTable;
	protected short[] lengthTreeLengths;
	protected int[] alignedTable;
	protected short[] alignedLengths;

	/**
	 * Only the bit reader is created here; the window and tables stay null until init.
	 */
	public LzxDecoder() {
		this.bitReader = new BitReader();
		this.frameIndex = -1;
		this.outputBuffer = null;
		this.previousOutput = null;
	}

	/**
	 * Builds a canonical Huffman lookup table from code lengths. A code of length len up to bits
	 * fills 2^(bits-len) consecutive direct slots. Longer codes go into a binary tree stored after
	 * the first 2^bits entries, where each node holds the index of a child pair. Callers abort
	 * decoding when it returns false.
	 */
	protected boolean buildDecodeTable(int num_elements, int bits, short[] lengths, int[] tbl) {
		long table_mask = 1 << bits;
		long pos = 0;
		// bit_mask 之后还用作下一个子表的索引
		long bit_mask = table_mask >> 1;
		long table_base = bit_mask;
		for (byte bit_num = 1; bit_num <= bits; bit_num++) {
			for (int i = 0; i < num_elements; i++) {
				if (lengths[i] != bit_num) { // 位数不为bitNum时,跳过
					continue;
				}
				// leaf is where the next code starts. With bits 6, a 1-bit code fills 32 slots and
				// a 2-bit code fills 16.
				long leaf = pos + table_base;
				if (leaf > table_mask) {
					return true; // table overflow
				}

				// Fill all possible lookups of this symbol with the symbol itself
				// 该符号的所有可能查找都填入该符号本身
				long fill = table_base;
				while (0 < fill--)
				{
					tbl[(int) pos] = i; // value, symbol number
					pos++;
				}
				pos = leaf;
			}
			// Each extra bit of code length halves the number of direct slots a code covers.
			table_base >>= 1; //填充值减半
		}

		// 有些码树不是满二叉树。
		// 'pos'指向第一个未分配的表条目
		// If there are any codes longer than tableLength, we need to generate a subtree.
		// 如果存在任何长度大于表长度的代码，则需要生成一个子树。

		if (pos != table_mask) {
			// Slots not reached by short codes are zeroed, so zero marks a missing tree node
			// below.
			for (int i = (int) pos; i < table_mask; i++) {
				tbl[i] = 0; // clear value
			}
			// pos and table_mask are scaled by 2^16 so pos can track codes up to 16 bits.
			// mask3_delta is the step for one code of length bits+1 and halves for each longer
			// length.
			pos <<= 16;
			table_mask <<= 16;
			long mask3_delta = 32768;
			for (int i = bits + 1; i <= 16; i++) {// 16 最大位数
				for (int j = 0; j < num_elements; j++) {
					if (lengths[j] != i) {
						continue;
					}
					// The top bits of pos pick the direct slot. Each further code bit walks one
					// tree level, allocating a child pair at bit_mask << 1 when the node is still
					// zero.
					int distance = (int) (pos >> 16);
					for (long node = 0; node < (i - bits); node++) {
						int value = tbl[distance];
						if (value == 0) {
							tbl[(int) (bit_mask << 1)] = 0;
							tbl[(int) (bit_mask << 1) + 1] = 0;
							tbl[distance] = (int) (bit_mask++);
						}
						distance = tbl[distance];
						distance = distance << 1;
						// 以16位位图内容作为移位变量，取出对应位。
						if ((((pos >> 15 - node)) & 1) != 0) {
							distance++;
						}
					}
					tbl[distance] = j;
					pos += mask3_delta;

					if (pos > table_mask) {
						LogMgr.getInstance().log(1, "LZXBlock", "makeDecodeTable", "table overflow");
						return false;
					}
				}
				mask3_delta = mask3_delta >> 1;
			}
		}
		if (pos == table_mask) {
			return true;
		}
		// A table that is not full still returns true; this loop only logs when some length is
		// nonzero, so a set of all-zero lengths passes without a message.
		for (int i = 0; i < num_elements; i++) {
			if (lengths[i] != 0) {
				LogMgr.getInstance().log(1, "LZXBlock", "makeDecodeTable", "length table not 0");
			}
		}
		return true; // finished
	}

	/**
	 * 解码数据块。
	 */
	public boolean decompress(int frameIndex, byte[] block, int size) {
		// Both buffers take the first call's size. A later call with a different size gets a fresh
		// outputBuffer after the swap.
		if (this.previousOutput == null) {
			this.previousOutput = new byte[size];
		}
		if (this.outputBuffer == null) {
			this.outputBuffer = new byte[size];
		}

		//交换，简而言之：在下次解压缩中，上次用过的缓冲立即被用来保存最新结果
		byte[] tmp = this.previousOutput;
		// The previous frame's output stays in previousOutput while the new frame is written into
		// the other array, which getOutput returns.
		this.previousOutput = this.outputBuffer;
		this.outputBuffer = tmp;
		if (tmp.length != size) {
			this.outputBuffer = new byte[size];
		}
		this.outputPosition = 0;
		this.outputSize = size;
		this.frameIndex = frameIndex;
		this.bitReader.setInput(block);
		if (!this.headerRead) // 首个块读取LZX头信息。
		{
			this.headerRead = true; //只读一次
			// The one-time stream header is one flag bit and, if the flag is set, a 32-bit E8
			// translation size read as two 16-bit halves.
			boolean present = 1 == this.bitReader.readBits(1);
			if (present) {    //如果E8文件大小标志位非零，则分两次读入16位的值
				this.e8FileSize = this.bitReader.readBits(16) << 16;
				this.e8FileSize |= this.bitReader.readBits(16);
			}
		}
		// A frame may end in the middle of a block and a block may span frames, so blockRemaining
		// persists between calls while outputLeft counts only this frame.
		int outputLeft = this.outputSize;     // 输出剩余字节数

		while (outputLeft > 0) {
			if (this.blockRemaining == 0) {
				// An uncompressed block ends on a 16-bit boundary: an odd-sized block has one pad
				// byte, which is skipped before realigning for the next header.
				if (this.blockType == BLOCKTYPE_UNCOMPRESSED) {
					if ((this.blockSize & 1) == 1) {
						/* Align to word
						 * 对齐到word*/
						this.bitReader.inputPos++;
					}
					this.bitReader.alignToByte();
				}

				// Block header: a 3-bit type, then a 24-bit uncompressed size read as 16 high bits
				// and 8 low bits; for example, hi 1 and lo 0 give 256.
				this.blockType = this.bitReader.readBits(3); // 块类型占3位
				int hi = this.bitReader.readBits(16);
				int lo = this.bitReader.readBits(8);
				this.blockRemaining = this.blockSize = (hi << 8) | lo;

				switch (this.blockType) {
					case BLOCKTYPE_ALIGNED: {
						// Aligned blocks carry eight 3-bit aligned-offset code lengths, then fall
						// through to the verbatim case to read the main and length trees.
						for (int i = 0; i < 8; i++) {
							this.alignedLengths[i] = (short) this.bitReader.readBits(3);
						}

						if (!buildDecodeTable(ALIGNED_NUM_ELEMENTS, ALIGNED_TABLEBITS, // table information
							this.alignedLengths, // bitwise delta codes
							this.alignedTable)) { // use this table
							return false;
						}
						// 继续读取主树和长度树
					}
					case BLOCKTYPE_VERBATIM: { //读入预编码的真实编码长度，用于生成最终的真实LZ77数据
						// Main-tree lengths are read in two pretree runs: first the 256 literal
						// symbols, then the match symbols up to totalSize. Lengths from the
						// previous block are kept, because readCodeLengths codes them as deltas.
						if (!readCodeLengths(this.mainTreeLengths, 0, 256)) {
							return false;
						}
						if (!readCodeLengths(this.mainTreeLengths, 256, this.totalSize)) {
							return false;
						}
						if (!buildDecodeTable(MAINTREE_MAXSYMBOLS, MAINTREE_TABLEBITS, this.mainTreeLengths, this.mainTreeTable)) {
							return false;
						}
						// A nonzero code length for literal 0xE8 means this block can emit that
						// byte, so translation is switched on.
						if (this.mainTreeLengths[0xE8] != 0) { // E8的特定处理
							this.e8Enabled = true;
						}
						if (!readCodeLengths(this.lengthTreeLengths, 0, NUM_SECONDARY_LENGTHS)) {
							return false;
						}
						if (!buildDecodeTable(LENGTH_MAXSYMBOLS, LENGTH_TABLEBITS, this.lengthTreeLengths, this.lengthTreeTable)) {
							return false;
						}
						break;
					}
					case BLOCKTYPE_UNCOMPRESSED: {
						// After alignment, an uncompressed block stores the three repeat offsets
						// directly.
						this.e8Enabled = true;
						this.repeatOffset0 = this.bitReader.readRepeat0();
						this.repeatOffset1 = this.bitReader.readRepeat1();
						this.repeatOffset2 = this.bitReader.readRepeat2();
						break;
					}
					default: {
						return false;
					}
				}
			}

			int todo = (this.blockRemaining > outputLeft) ? outputLeft : this.blockRemaining;
			outputLeft -= todo;
			this.blockRemaining = this.blockRemaining - todo;
			// Masking wraps the position back to 0 once it reaches windowSize.
			this.windowPosition &= (this.windowSize - 1);

			boolean ok = false;
			switch (this.blockType) {
				case BLOCKTYPE_VERBATIM:
					ok = decompressVerbatim(todo);
					break;

				case BLOCKTYPE_ALIGNED:
					ok = decompressAligned(todo);
					break;

				case BLOCKTYPE_UNCOMPRESSED: {
					for (int i = 0; i < todo; i++) {
						this.window[this.windowPosition++] = this.bitReader.readByte();
					}
					ok = true;
					break;
				}
				default: {
					return false;
				}
			}
			if (!ok) {
				return false;
			}
		}

		{//【读窗口阶段】
			// The frame's output is the last size bytes written to the window. If windowPosition
			// is below size, the bytes come from the window's end instead: windowSize 65536, size
			// 32768 and position 0 give offset 32768.
			int windowOffset = this.windowPosition - size;
			if (this.windowPosition < size) {
				windowOffset = this.windowSize - size;
			}
			System.arraycopy(this.window, windowOffset, this.outputBuffer, 0, size);
		}

		// frameNumber advances even when e8FileSize is 0.
		if ((frameNumber++ < 32768) && (this.e8FileSize != 0)) {
			translateE8();
		}
		return true;
	}

	/**
	 * Copies raw bytes from the bit reader into outputBuffer, from outputPosition up to
	 * outputAmount, and then advances outputPosition.
	 */
	public void fillOutput(int outputAmount) {
		for (int i = this.outputPosition; i < outputAmount; i++) {
			this.outputBuffer[i] = this.bitReader.readByte();
		}
		this.outputPosition = outputAmount;
	}

	/**
	 * 解压对齐偏移块
	 *
	 * @param todo
	 * @return
	 */
	protected boolean decompressAligned(int todo) {
		// decompress some more of the block 解压更多的块

		int thisRun;
		int mainElement;
		int matchOffset;
		int matchLengthHeader;

		// The repeat offsets are worked on in locals and written back at the end, so they persist
		// across blocks and frames.
		long R0 = this.repeatOffset0;
		long R1 = this.repeatOffset1;
		long R2 = this.repeatOffset2;

		//解码一个块中的特定块
		while (todo > 0) {
			// Main symbols below 256 are literals. A higher symbol, minus 256, packs a 3-bit
			// length header in its low bits and a position slot above them.
			mainElement = this.bitReader.decodeSymbol(this.mainTreeTable, this.mainTreeLengths, MAINTREE_TABLEBITS, MAINTREE_MAXSYMBOLS);

			if (mainElement < NUM_CHARS) { // literal 普通数据，从输入数据导入
				this.window[this.windowPosition++] = (byte) mainElement;
				todo--;
			} else {
				mainElement -= NUM_CHARS;

				// A header of 7 means the real header is 7 plus a length-tree symbol. The match
				// length is the header plus MIN_MATCH: symbol 291 gives header 3, length 5 and
				// slot 4.
				matchLengthHeader = (mainElement & NUM_PRIMARY_LENGTHS);
				if (matchLengthHeader == NUM_PRIMARY_LENGTHS) {
					matchLengthHeader += this.bitReader.decodeSymbol(this.lengthTreeTable, this.lengthTreeLengths, LENGTH_TABLEBITS, LENGTH_MAXSYMBOLS);
				}
				thisRun = (int) (matchLengthHeader + MIN_MATCH);
				mainElement = mainElement >>> 3;

				// Slots 0 to 2 reuse R0, R1 or R2 instead of reading an offset.
				if (mainElement > 2) {/*常见,超过重复位的值*/
					/* not a repeat offset */
					byte extraBits = EXTRA_BITS_TABLE[mainElement];
					// With more than 3 extra bits, the top extraBits-3 bits are read raw and
					// shifted left by 3, and the low 3 come from the aligned tree. With exactly 3,
					// all of them come from that tree: slot 8 with base 16 gives 14 plus the
					// aligned symbol.
					if (extraBits > 3)
					{
						extraBits -= 3;
						matchOffset = (int) (POSITION_BASE_TABLE[mainElement] - 2 + (this.bitReader.readBits(extraBits) << 3));
						matchOffset += this.bitReader.decodeSymbol(this.alignedTable, this.alignedLengths, ALIGNED_TABLEBITS, LENGTH_MAXSYMBOLS);
					} else if (3 == extraBits) {
						matchOffset = (int) (POSITION_BASE_TABLE[mainElement] - 2) + this.bitReader.decodeSymbol(this.alignedTable, this.alignedLengths, ALIGNED_TABLEBITS, LENGTH_MAXSYMBOLS);
					} else if (0 < extraBits)
					{
						matchOffset = (int) (POSITION_BASE_TABLE[mainElement] - 2) + this.bitReader.readBits(extraBits);
					} else { // extraBits == 0
						// Only slot 3 reaches here, and it means offset 1.
						matchOffset = 1;
					}

					// A new offset pushes R0 to R1 and R1 to R2.
					R2 = R1;
					R1 = R0;
					R0 = matchOffset;
				} else if (mainElement == 0) {// 使用R0
					matchOffset = (int) R0;
				} else if (1 == mainElement) {// 相当于把R1拿出来，成为新的R0
					matchOffset = (int) R1;
					R1 = R0;
					R0 = matchOffset;
				} else {
					// Slot 2 swaps R2 with R0.
					matchOffset = (int) R2;
					R2 = R0;
					R0 = matchOffset;
				}

				//使用上述 matchlength/offset 将字符串从“窗口值+匹配offset”拷贝到“当前窗口位置”。
				//注意：当前窗口位置不一定在原始匹配offset位置的后面。
				int destination = this.windowPosition;
				// matchPosition is negative when the match reaches back past the window start;
				// those bytes are read from windowSize + matchPosition.
				int matchPosition = destination - matchOffset;

				this.windowPosition += thisRun;
				if (this.windowPosition > this.windowSize) {
					LogMgr.getInstance().log(1, "LZXBlock", "decompressAlignedBlk", "wPos:" + this.windowPosition + " > wSize:" + this.windowSize);
				}

				/* copy match data - no worries about destination wraps */
				todo -= thisRun;
				while (0 < thisRun--) {
					if (matchPosition < 0) {
						int tmpptr = this.windowSize + matchPosition++;// 从窗口末尾回绕
						this.window[destination++] = this.window[tmpptr];
					} else {
						this.window[destination++] = this.window[matchPosition++];

					}
				}//while

			}//else
		}//while

		this.outputPosition = todo;
		// The updated repeat offsets are stored back for the next call.
		this.repeatOffset0 = R0;
		this.repeatOffset1 = R1;
		this.repeatOffset2 = R2;
		return true;
	}

	/**
	 * 解压逐字块
	 *
	 * @param todo
	 * @return
	 */
	protected boolean decompressVerbatim(int todo) {
		int thisRun;
		int mainElement;
		int matchOffset;
		int matchLengthHeader;

		// Decodes symbols the same way as decompressAligned, except that offsets never use the
		// aligned tree.
		long R0 = this.repeatOffset0;
		long R1 = this.repeatOffset1;
		long R2 = this.repeatOffset2;

		while (todo > 0) {
			mainElement = this.bitReader.decodeSymbol(this.mainTreeTable, this.mainTreeLengths, MAINTREE_TABLEBITS, MAINTREE_MAXSYMBOLS);

			if (mainElement < NUM_CHARS) { // literal 普通数据，从输入数据导入
				this.window[this.windowPosition++] = (byte) mainElement;
				todo--;
			} else {
				mainElement -= NUM_CHARS;

				matchLengthHeader = (mainElement & NUM_PRIMARY_LENGTHS);
				if (matchLengthHeader == NUM_PRIMARY_LENGTHS) {
					matchLengthHeader += this.bitReader.decodeSymbol(this.lengthTreeTable, this.lengthTreeLengths, LENGTH_TABLEBITS, LENGTH_MAXSYMBOLS);
				}
				thisRun = (int) (matchLengthHeader + MIN_MATCH);
				mainElement = mainElement >>> 3;

				if (mainElement > 2) {
					/* not a repeat offset */
					if (mainElement != 3) {
						// For slots above 3, the offset is base - 2 plus extraBits raw bits; slot
						// 6 with base 8 and a 2-bit value of 3 gives 9.
						byte extraBits = EXTRA_BITS_TABLE[mainElement];
						int extra = this.bitReader.readBits(extraBits);
						matchOffset = (int) (POSITION_BASE_TABLE[mainElement] - 2 + extra);
					} else {
						// Slot 3 carries no extra bits and means offset 1.
						matchOffset = 1;
					}

					R2 = R1;
					R1 = R0;
					R0 = matchOffset;
				} else if (mainElement == 0) {// 使用R0
					matchOffset = (int) R0;
				} else if (1 == mainElement) {// 相当于把R1拿出来，成为新的R0
					matchOffset = (int) R1;
					R1 = R0;
					R0 = matchOffset;
				} else {
					matchOffset = (int) R2;
					R2 = R0;
					R0 = matchOffset;
				}

				int destination = this.windowPosition;
				int matchPosition = destination - matchOffset;

				this.windowPosition += thisRun;
				if (this.windowPosition > this.windowSize) {
					LogMgr.getInstance().log(1, "LZXBlock", "decompressVerbatim", "wPos:" + this.windowPosition + " > wSize:" + this.windowSize);
				}

				/* copy match data - no worries about destination wraps */
				todo -= thisRun;
				while (0 < thisRun--) {
					if (matchPosition < 0) {
						int tmpptr = this.windowSize + matchPosition++;// 从窗口末尾回绕
						this.window[destination++] = this.window[tmpptr];
					} else {
						this.window[destination++] = this.window[matchPosition++];
					}
				}//while

			}//else
		}//while

		this.outputPosition = todo;
		this.repeatOffset0 = R0;
		this.repeatOffset1 = R1;
		this.repeatOffset2 = R2;
		return true;
	}

	public byte[] getOutput() {
		return this.outputBuffer;
	}

	public int getFrameIndex() {
		return frameIndex;
	}

	/**
	 * Takes the window size as a power-of-two exponent: 16 gives a 65536-byte window and 32
	 * position slots, so totalSize is 256 + 32 * 8 = 512, while 20 and 21 get 42 and 50 slots. It
	 * resets the stream state and allocates each decode table with 2^tablebits direct entries plus
	 * two per symbol for tree nodes.
	 */
	public boolean init(int windowSize) {
		int wndSize = 1 << windowSize;
		int posn_slots = 0;

		if (windowSize < 15 || windowSize > 21)
		{
			windowSize = 16;
		}

		// An existing window is reused if it is already large enough.
		if (this.window == null || this.window.length < wndSize) {
			this.window = new byte[wndSize];
		}

		this.windowSize = wndSize;

		if (windowSize == 20) {
			posn_slots = 42;
		} else if (windowSize == 21) {
			posn_slots = 50;
		} else {
			posn_slots = windowSize << 1;
		}
		this.repeatOffset0 = 1;
		this.repeatOffset1 = 1;
		this.repeatOffset2 = 1;
		int num_chars = 0x100;
		this.totalSize = num_chars + (posn_slots << 3);

		this.headerRead = false;
		this.frameNumber = 0;
		this.blockRemaining = 0;
		this.blockType = 0;
		this.lastOffset = 0;
		this.e8Enabled = false;
		this.windowPosition = 0;
		this.blockSize = 0;
		this.outputBuffer = null;
		this.frameIndex = -1;

		this.pretreeTable = new int[(1 << PRETREE_TABLEBITS) + (PRETREE_MAXSYMBOLS << 1)];
		this.pretreeLengths = new short[PRETREE_MAXSYMBOLS + 64];
		this.mainTreeTable = new int[(1 << MAINTREE_TABLEBITS) + (MAINTREE_MAXSYMBOLS << 1)];

		this.mainTreeLengths = new short[MAINTREE_MAXSYMBOLS + 64];

		this.lengthTreeTable = new int[(1 << LENGTH_TABLEBITS) + (LENGTH_MAXSYMBOLS << 1)];
		this.lengthTreeLengths = new short[LENGTH_MAXSYMBOLS + 64];
		this.alignedTable = new int[(1 << ALIGNED_TABLEBITS) + (ALIGNED_MAXSYMBOLS << 1)];
		this.alignedLengths = new short[ALIGNED_MAXSYMBOLS * 9];
		return true;
	}

	/**
	 * Reverses E8 translation in outputBuffer. The 4 bytes after each 0xE8 form a little-endian
	 * signed 32-bit value. A value in [-curPos, e8FileSize) is rewritten: a nonnegative value
	 * becomes value - curPos and a negative one becomes value + e8FileSize, so curPos 100 with
	 * value 150 gives 50. curPos is the byte's stream position, based on lastOffset.
	 */
	public void translateE8() {
		// Frames of 6 bytes or fewer, or frames with E8 off, are left unchanged but still advance
		// lastOffset.
		if (this.outputSize <= 6 || !this.e8Enabled) {
			this.lastOffset += this.outputSize;
			return;
		}
		long curPos = this.lastOffset;

		this.lastOffset += this.outputSize;

		//搜索0xE8
		for (int i = 0; i < this.outputSize - 10; ) {
			if (this.outputBuffer[i++/*此时的当前字节*/] != (byte) 0xe8) {
				curPos++;
				continue;
			}
			byte[] tmpb = new byte[4];
			tmpb[0] = outputBuffer[i+3];
			tmpb[1] = outputBuffer[i+2];
			tmpb[2] = outputBuffer[i+1];
			tmpb[3] = outputBuffer[i];
			// Reversing the bytes puts the little-endian field into the big-endian order
			// BigInteger expects, giving a signed 32-bit value.
			BigInteger bii = new BigInteger(tmpb);
			long num32=bii.longValue();
			long abs_off;

			if (num32 >= -curPos && num32 < this.e8FileSize) {
				if(num32 >= 0){
					abs_off = num32 - curPos;
				}else{
					abs_off = num32 + this.e8FileSize;
				}
				outputBuffer[i + 0] = (byte) abs_off; abs_off >>>= 8;
				outputBuffer[i + 1] = (byte) abs_off; abs_off >>>= 8;
				outputBuffer[i + 2] = (byte) abs_off; abs_off >>>= 8;
				outputBuffer[i + 3] = (byte) abs_off;
			}
			i += 4;
			// The E8 byte and its 4 operand bytes advance the position by 5 in total.
			curPos += 5;
		}
	}

	/**
	 * Reads a 20-symbol pretree with 4-bit lengths, then uses it to decode lengthTable from pos up
	 * to elementCount. Symbols 0 to 16 set a length to (old - symbol) mod 17; for example, old 2
	 * and symbol 5 give 14. Symbol 17 writes 4 to 19 zeros, 18 writes 20 to 51 zeros, and 19
	 * repeats one delta-coded length 4 or 5 times.
	 */
	protected boolean readCodeLengths(short[] lengthTable, int pos, int elementCount) {
		int thisRun = 0;

		for (int i = 0; i < PRETREE_SYMBOL_COUNT; i++)
		{
			this.pretreeLengths[i] = (short) this.bitReader.readBits(4);//每单位读4位
		}

		//建码表
		if (!buildDecodeTable(PRETREE_SYMBOL_COUNT, PRETREE_TABLEBITS, this.pretreeLengths, this.pretreeTable)) {
			return false;
		}
		// A zero run may end past elementCount; the length arrays are allocated with 64 spare
		// entries.
		while (pos < elementCount) {
			int pretreeSymbol = this.bitReader.decodeSymbol(this.pretreeTable, this.pretreeLengths, PRETREE_TABLEBITS, PRETREE_SYMBOL_COUNT);
			if (17 == pretreeSymbol) {
				thisRun = this.bitReader.readBits(4) + 4;//起始值
				while (thisRun-- > 0)
				{
					lengthTable[pos++] = 0;
				}
			} else if (18 == pretreeSymbol) {
				thisRun = this.bitReader.readBits(5) + 20;
				while (thisRun-- > 0) {
					lengthTable[pos++] = 0;
				}
			} else if (19 == pretreeSymbol) {
				thisRun = this.bitReader.readBits(1) + 4;
				pretreeSymbol = this.bitReader.decodeSymbol(this.pretreeTable, this.pretreeLengths, PRETREE_TABLEBITS, PRETREE_SYMBOL_COUNT);
				int val = lengthTable[pos] - pretreeSymbol;
				if (val < 0) {
					val += 17;
				}
				while (thisRun-- > 0) {
					lengthTable[pos++] = (short) val;
				}
			} else {
				int val = lengthTable[pos] - pretreeSymbol;
				if (val < 0) {
					val += 17;
				}
				lengthTable[pos++] = (short) (val);
			}
		}
		return true;
	}

	/**
	 * Resets the header flag, window position, repeat offsets (to 1), block state and E8 state and
	 * sets the new frame index. The window bytes and decode tables stay allocated.
	 */
	public void resetFrame(int newFrameIndex) {
		this.headerRead = false;
		this.windowPosition = 0;
		this.repeatOffset0 = 1;
		this.repeatOffset2 = 1;
		this.repeatOffset1 = 1;
		this.blockRemaining = 0;
		this.frameNumber = 0;
		this.lastOffset = 0;
		this.e8Enabled = false;
		this.blockType = 0;
		this.outputBuffer = null;
		this.outputPosition = 0;
		this.frameIndex = newFrameIndex;

		//强制用零填充数组。
		Arrays.fill(this.mainTreeLengths, (short) 0);
		Arrays.fill(this.lengthTreeLengths, (short) 0);
		if (outputBuffer != null) {
			Arrays.fill(this.outputBuffer, (byte) 0);
		}
		if (previousOutput != null) {
			Arrays.fill(this.previousOutput, (byte) 0);
		}
	}
}
