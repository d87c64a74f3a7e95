package com.torbedor.iReader.app;

/** The indent of ClodLaunchTrace's log lines: two spaces a nesting level. */
class TraceIndent {
    static CharSequence indent(int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        return sb;
    }
}
