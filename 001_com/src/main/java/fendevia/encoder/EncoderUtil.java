package fendevia.encoder;

final class EncoderUtil {
    static final int ASCII = 0;
    static final int ALPHA_NUM = 3;

    private EncoderUtil() {
    }

    /** True for the characters the three-per-pair mode holds: CR, '*', '>', space, digits and A-Z. */
    static boolean isAlphaNum(char c) {
        return c == '\r' || c == '*' || c == '>' || c == ' ' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z');
    }

    /**
     * The mode for the message from startPos on: the current one at the end of the message, the three-per-pair
     * mode while at least three such characters follow, else ASCII.
     */
    static int lookAhead(String msg, int startPos, int currentMode) {
        if (startPos >= msg.length()) {
            return currentMode;
        }
        int end = Math.min(msg.length(), startPos + 3);
        if (end - startPos < 3) {
            return ASCII;
        }
        for (int i = startPos; i < end; i++) {
            if (!isAlphaNum(msg.charAt(i))) {
                return ASCII;
            }
        }
        return ALPHA_NUM;
    }

    static void reportIllegalChar(char c) {
        throw new IllegalArgumentException("Illegal character: " + c + " (0x" + Integer.toHexString(c) + ')');
    }
}
