/*
 * Ten mutable byte arrays shared program-wide; any code can replace one, and every later reader
 * sees the new array.
 */
package com.torbedor.security;

/**
 * 包名称: com.torbedor.security.SecurityBuffers
 * 类注释: 一组公共静态字节数组，初始均为空
 */
public class SecurityBuffers {

    /**
     * Zero-length rather than null, so length reads 0 before any assignment; the nine fields below
     * behave the same.
     */
    public static byte[] buffer1 = new byte[]{};
    public static byte[] buffer2 = new byte[]{};
    public static byte[] buffer3 = new byte[]{};
    public static byte[] buffer4 = new byte[]{};
    public static byte[] buffer5 = new byte[]{};
    public static byte[] buffer6 = new byte[]{};
    public static byte[] buffer7 = new byte[]{};
    public static byte[] buffer8 = new byte[]{};
    public static byte[] buffer9 = new byte[]{};
    public static byte[] buffer10 = new byte[]{};
}
