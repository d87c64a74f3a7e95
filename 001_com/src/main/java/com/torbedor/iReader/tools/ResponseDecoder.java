package com.torbedor.iReader.tools;

/**
 * The decoder the emoticon pack list is read through. The answer's encoding is not part of this
 * build, so it hands back what it gets.
 */
public class ResponseDecoder {

    public static String decode(String response) {
        return response;
    }
}
