package com.peldedex.adcode;

import java.util.List;

/**
 * The ad server's answer for one slot: the waterfall layers of ad sources, and a status code (weight, 0 when
 * the plan can be used) with its message (posId).
 */
public class AdPlan {
    public List<List<AdInfo>> adGroups;
    public int weight;
    public String posId;
}
