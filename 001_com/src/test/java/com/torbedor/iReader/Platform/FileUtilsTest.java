package com.torbedor.iReader.Platform;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** FileUtils.md5 gives the 32-digit hex form, bytes under 16 with their leading zero. */
public class FileUtilsTest {
    @Test
    public void md5KeepsEveryByteTwoDigits() {
        assertEquals("0cc175b9c0f1b6a831c399e269772661", FileUtils.md5("a"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", FileUtils.md5(""));
        assertEquals("", FileUtils.md5(null));
    }
}
