/* Stand-in for the UBiX SDK core (com.zaltelio, not in the project): only the members the project calls. */
package com.zaltelio.material;

/** The SDK's protobuf reader; this stand-in knows no message and gives null. */
public class ProtoDecoder {
    public static Object decode(byte[] data) {
        return null;
    }
}
