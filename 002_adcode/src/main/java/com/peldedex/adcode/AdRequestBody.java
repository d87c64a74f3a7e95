/*
 * Plain data holder for an ad request: each getter returns its public field as is, and extras
 * starts as an empty HashMap that callers fill directly.
 */
package com.peldedex.adcode;

import java.util.HashMap;
import java.util.Map;

public class AdRequestBody implements ValueHolder {
	public String sourceName;
	public String sourceUrl;
	public Value sourceType;
	/** The token TokenAdLoader sends. */
	public String token;

	public Map<String, Object> extras = new HashMap<>();

	@Override
	public String getName() {
		return sourceName;
	}
	@Override
	public Value getSourceType() {
		return sourceType;
	}

	@Override
	public String getSourceUrl() {
		return sourceUrl;
	}

	@Override
	public Map<String, Object> getExtras() {
		return extras;
	}

}
