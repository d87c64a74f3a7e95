/*
 * Maps characters from the shared EncoderBuffer to values 0 to 39 and writes them in triplets.
 * After each triplet, EncoderUtil.lookAhead picks the mode for the rest of the message, and any
 * answer other than this block size of 3 switches to mode 0. finishEncoding rewinds buffer.pos
 * over the values still in the builder and may write codeword 254.
 */
package fendevia.encoder;

final class AlphaNumEncoder extends BaseEncoder {

    @Override
    public void encode(EncoderBuffer buffer) {
        // encode three characters at a time
        StringBuilder buf = new StringBuilder();
        while (buffer.hasMoreCharacters()) {
            char c = buffer.getCurrentChar();
            buffer.pos++;
            appendChar(c, buf);

            // True after every third value, so a triplet is written before the look-ahead runs.
            if (buf.length() % 3 == 0) {
                writeTriplet(buffer, buf);

                int encodingMode = EncoderUtil.lookAhead(buffer.getMessage(), buffer.pos,
                        getBlockSize());

                if (encodingMode != getBlockSize()) {
                    buffer.signalEncoderChange(0);
                    break;
                }
            }
        }
        finishEncoding(buffer, buf);
    }

    // 编码单个字符
    @Override
    int appendChar(char c, StringBuilder buffer) {
        char editedChar;

        if (c == '\r') {
            buffer.append((char) 0);
        } else if (c == '*') {
            editedChar = 1;
            buffer.append(editedChar);
        } else if (c == '>') {
            editedChar = 2;
            buffer.append(editedChar);
        } else if (c == ' ') {
            editedChar = 3;
            buffer.append(editedChar);
        } else if (c >= '0' && c <= '9') {
            // Digits take 4 to 13 and letters take 14 to 39, after the four symbols 0 to 3; for
            // example '7' gives 7 + 4 = 11 and 'B' gives 1 + 14 = 15.
            editedChar = (char) (c - '0' + 4);
            buffer.append(editedChar);
        } else if (c >= 'A' && c <= 'Z') {
            editedChar = (char) (c - 'A' + 14);
            buffer.append(editedChar);
        } else {
            EncoderUtil.reportIllegalChar(c);
        }
        return 1;
    }

    @Override
    void finishEncoding(EncoderBuffer buffer, StringBuilder buf) {
        buffer.updateSymbolInfo();
        int remaining = buffer.getSymbolInfo().getDataCapacity()
                - buffer.getCodewordCount();

        int editedRemainingChar = buf.length();
        buffer.pos -= editedRemainingChar;

        // Writes 254 unless at most one character remains, at most one codeword of capacity
        // remains, and both counts match.
        if (buffer.getRemainingCharacters() > 1 || remaining > 1 || buffer.getRemainingCharacters() != remaining) {
            buffer.writeCodeword((char) 254);
        }

        if (buffer.getNewEncoding() < 0) {
            buffer.signalEncoderChange(0);
        }
    }

    @Override
    public int getBlockSize() {
        return 3;
    }
}
