/*
 * Holds twelve zero-length byte arrays as public static fields, with no methods; each array is
 * created once, when the class is initialized.
 */
package com.torbedor.security;

/**
 * 安全模块常量字节数组
 */
public class SecurityByteConstants {

    /**
     * These fields are not final, so any code can reassign one to another array; each separate new
     * expression gives its own object, so no two fields share an array.
     */
    public static byte[] emptyByteArray1 = new byte[]{};
    public static byte[] emptyByteArray2 = new byte[]{};
    public static byte[] emptyByteArray3 = new byte[]{};
    public static byte[] emptyByteArray4 = new byte[]{};
    public static byte[] emptyByteArray5 = new byte[]{};
    public static byte[] emptyByteArray6 = new byte[]{};
    public static byte[] emptyByteArray7 = new byte[]{};
    public static byte[] emptyByteArray8 = new byte[]{};
    public static byte[] emptyByteArray9 = new byte[]{};
    public static byte[] emptyByteArray10 = new byte[]{};
    public static byte[] emptyByteArray11 = new byte[]{};
    public static byte[] emptyByteArray12 = new byte[]{};

}
