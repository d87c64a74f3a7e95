package fendevia.encoder;

/**
 * An encodation mode of the Data Matrix encoder: values of three characters are packed into two codewords.
 */
abstract class BaseEncoder {

    public abstract void encode(EncoderBuffer buffer);

    /** Appends the value(s) of one character to buffer, returns how many were appended. */
    abstract int appendChar(char c, StringBuilder buffer);

    /** Writes what is left at the end of the mode and signals the next mode. */
    abstract void finishEncoding(EncoderBuffer buffer, StringBuilder buf);

    /** The mode number, as EncoderUtil.lookAhead returns it. */
    public abstract int getBlockSize();

    /** Packs the first three values of buf into two codewords: 1600 * v1 + 40 * v2 + v3 + 1. */
    void writeTriplet(EncoderBuffer buffer, StringBuilder buf) {
        int v = 1600 * buf.charAt(0) + 40 * buf.charAt(1) + buf.charAt(2) + 1;
        buffer.writeCodeword((char) (v / 256));
        buffer.writeCodeword((char) (v % 256));
        buf.delete(0, 3);
    }
}
