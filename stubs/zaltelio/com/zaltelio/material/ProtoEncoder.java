/* Stand-in for the UBiX SDK core (com.zaltelio, not in the project): only the members the project calls. */
package com.zaltelio.material;

/** The SDK's protobuf writer; this stand-in writes an empty message. */
public class ProtoEncoder {
    public static byte[] encode(Object message) {
        return new byte[0];
    }
}
