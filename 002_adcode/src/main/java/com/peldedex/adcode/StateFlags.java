/*
 * Holds one process-wide static flag, which is false until something sets it.
 */
package com.peldedex.adcode;

public class StateFlags {
	public static boolean enabled = false;
}
