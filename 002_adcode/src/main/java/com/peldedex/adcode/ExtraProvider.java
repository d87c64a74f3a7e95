/*
 * Supplies a map of extra key-value data.
 */
package com.peldedex.adcode;

import java.util.Map;

public interface ExtraProvider {
	public Map<String, Object> getExtras();
}
