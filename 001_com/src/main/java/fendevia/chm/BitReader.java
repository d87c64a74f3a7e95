package fendevia.chm;

/**
 * Reads an LZX bit stream: 16-bit little-endian words whose bits are taken from the highest down.
 * inputPos is the next byte not yet taken into the bit buffer; readByte reads raw bytes from there.
 */
public final class BitReader {
	public byte[] input;
	public int inputPos;
	private long bitBuffer;
	private int bitsLeft;

	public void setInput(byte[] input) {
		this.input = input;
		this.inputPos = 0;
		this.bitBuffer = 0;
		this.bitsLeft = 0;
	}

	private int inputByte(int pos) {
		return pos < input.length ? input[pos] & 0xFF : 0;
	}

	private void ensureBits(int count) {
		while (bitsLeft < count) {
			int word = inputByte(inputPos) | inputByte(inputPos + 1) << 8;
			inputPos += 2;
			bitBuffer = (bitBuffer << 16) | word;
			bitsLeft += 16;
		}
	}

	private int peekBits(int count) {
		return (int) ((bitBuffer >>> (bitsLeft - count)) & ((1L << count) - 1));
	}

	public int readBits(int count) {
		if (count == 0) {
			return 0;
		}
		ensureBits(count);
		int value = peekBits(count);
		bitsLeft -= count;
		return value;
	}

	/** Drops the bits left of the current word and gives back whole words read ahead. */
	public void alignToByte() {
		inputPos -= (bitsLeft / 16) * 2;
		bitsLeft = 0;
		bitBuffer = 0;
	}

	public byte readByte() {
		return (byte) inputByte(inputPos++);
	}

	private int readIntLE() {
		int value = inputByte(inputPos) | inputByte(inputPos + 1) << 8 | inputByte(inputPos + 2) << 16 | inputByte(inputPos + 3) << 24;
		inputPos += 4;
		return value;
	}

	/** R0 of an uncompressed block, after the 1 to 16 bits that pad the header to a word. */
	public long readRepeat0() {
		if (bitsLeft == 0) {
			inputPos += 2;
		}
		alignToByte();
		return readIntLE() & 0xFFFFFFFFL;
	}

	public long readRepeat1() {
		return readIntLE() & 0xFFFFFFFFL;
	}

	public long readRepeat2() {
		return readIntLE() & 0xFFFFFFFFL;
	}

	/**
	 * Decodes one Huffman symbol with a table made by LzxDecoder.buildDecodeTable: the first tableBits bits
	 * index the table; a value of maxSymbols or more is a node whose children stand at value * 2 and value * 2 + 1.
	 */
	public int decodeSymbol(int[] table, short[] lengths, int tableBits, int maxSymbols) {
		ensureBits(16);
		int bits = peekBits(16);
		int symbol = table[bits >>> (16 - tableBits)];
		int bit = 1 << (16 - tableBits);
		while (symbol >= maxSymbols) {
			bit >>= 1;
			if (bit == 0) {
				return 0;
			}
			symbol = table[(symbol << 1) | ((bits & bit) != 0 ? 1 : 0)];
		}
		bitsLeft -= lengths[symbol];
		return symbol;
	}
}
