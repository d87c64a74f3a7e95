package com.ss.ttvideoengine.source;

/** Stand-in for the volcengine video engine SDK: a source played from direct URLs. */
public class DirectUrlSource implements Source {
    /** One playable URL of the source. */
    public static class UrlItem {
        public final String url;

        public UrlItem(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return url;
        }
    }
}
