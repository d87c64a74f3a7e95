/*
 * Tests string ids with separate accept and reject checks.
 */
package com.peldedex.adcode;

public interface StringFilter {

	boolean accepts(String id);
	
	boolean rejects(String id);
}
