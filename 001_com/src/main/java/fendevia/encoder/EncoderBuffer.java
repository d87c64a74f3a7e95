package fendevia.encoder;

import com.google.zxing.datamatrix.encoder.SymbolInfo;

/**
 * The message being encoded, the position reached in it, the codewords written so far and the symbol
 * size that holds them.
 */
final class EncoderBuffer {
    private final String message;
    int pos;
    private final StringBuilder codewords;
    private int newEncoding = -1;
    private SymbolInfo symbolInfo;

    EncoderBuffer(String message) {
        this.message = message;
        this.codewords = new StringBuilder(message.length());
    }

    public String getMessage() {
        return message;
    }

    public char getCurrentChar() {
        return message.charAt(pos);
    }

    public boolean hasMoreCharacters() {
        return pos < message.length();
    }

    public int getRemainingCharacters() {
        return message.length() - pos;
    }

    public void writeCodeword(char codeword) {
        codewords.append(codeword);
    }

    public int getCodewordCount() {
        return codewords.length();
    }

    public int getNewEncoding() {
        return newEncoding;
    }

    public void signalEncoderChange(int encoding) {
        newEncoding = encoding;
    }

    public SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }

    /** Picks the smallest symbol holding the codewords written so far, growing the one held only. */
    public void updateSymbolInfo() {
        int len = getCodewordCount();
        if (symbolInfo == null || len > symbolInfo.getDataCapacity()) {
            symbolInfo = SymbolInfo.lookup(len);
        }
    }
}
