package text;

/** Stand-in for the analytics SDK's string helper: a StringBuilder started with the given text. */
public final class StringBuilderUtil {
    private StringBuilderUtil() {
    }

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }
}
