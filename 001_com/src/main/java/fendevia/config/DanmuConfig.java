package fendevia.config;

/** Layout of the scrolling comments (danmu). */
public final class DanmuConfig {
    /** Gap in pixels a comment keeps to the next one in its lane. */
    public static int margin = 20;

    private DanmuConfig() {
    }
}
