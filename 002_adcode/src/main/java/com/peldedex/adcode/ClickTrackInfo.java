/*
 * Bundles a JSON array of track entries with a separately stored integer count.
 */
package com.peldedex.adcode;

import org.json.JSONArray;

public class ClickTrackInfo {
  public JSONArray trackArray;
  public int trackCount;
}
