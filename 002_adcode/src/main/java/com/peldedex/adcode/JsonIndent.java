package com.peldedex.adcode;

/** Indentation of the tracking events' debug print (EventTrackTask): two spaces a level. */
public class JsonIndent {
    public static void appendIndent(StringBuilder builder, int level) {
        for (int i = 0; i < level; i++) {
            builder.append("  ");
        }
    }
}
