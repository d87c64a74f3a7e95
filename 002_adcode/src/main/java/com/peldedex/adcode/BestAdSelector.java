package com.peldedex.adcode;

/**
 * 择优策略。
 */
public class BestAdSelector<T> extends ValueHolderBase<AdResult2<T>> {
    @Override
    public Object selectBest() {
        // -1 marks "no priced current result". A current result that has data but no AdPrice
        // counts as 0.
        double currentEcpm = -1;
        Object nodeValue = null;
        if (current == null) {
            // With no current result, a node in state 1 with data is returned as is.
            if (node != null && node.state == 1) {
                nodeValue = ((ValueHolderBase)node).current;
                if (nodeValue != null && ((AdResult2) nodeValue).hasData()) {
                    return nodeValue;
                }
            }
        } else {
            if (current.hasData()) {
                T value1 = current.data;
                if (value1 != null) {
                    currentEcpm = value1 instanceof AdPrice ? ((AdPrice) value1).getPrice() : 0;
                } else {
                    currentEcpm = 0;
                }
                T value1s = current.data;
                // The rank is refreshed on every selection that has data.
                if (value1s != null && value1s instanceof Rankable) {
                    ((Rankable) value1s).updateRank();
                }
            }
            if (!current.hasData()) {
                if (node != null) {
                    return node.selectBest();
                }
            } else {
                if (node != null) {
                    if (node.state == 4) {
                        // When the node is in state 4, current is returned without comparison.
                        return current;
                    }
                    if (node.state == 1) {
                        double nodeEcpm = ((ValueHolderBase<AdResult2<T>>) node).threshold != null ? ((ValueHolderBase<AdResult2<T>>) node).threshold.value : 0;
                        // In state 1 the node's threshold acts as a floor. For example, current
                        // 5.0 against threshold 3.0 returns current.
                        if (currentEcpm >= nodeEcpm) {
                            return current;
                        }
                    }
                    AdResult2 node2 = node.selectBest();
                    if (node2 == null) {
                        // If the node has no choice, current wins only when the node itself holds
                        // a result.
                        if (node instanceof ValueHolderBase && ((ValueHolderBase) node).current != null) {
                            return current;
                        } else {
                            return null;
                        }
                    }
                    double node2Ecpm = 0;
                    if (node2.hasData()) {
                        node2Ecpm = node2.data != null && node2.data instanceof AdPrice ? ((AdPrice) node2.data).getPrice() : 0;
                        int sourceType = node2.data != null && node2.data instanceof AdInfoProvider2 ? ((AdInfoProvider2) node2.data).getSourceType() : -1;
                        // 来源类型为2且价格为-2时不比价，保留当前结果
                        if (sourceType != 2 || node2Ecpm != -2) {
                            return currentEcpm >= node2Ecpm ? current : node2;
                        }
                    }
                }
            }
        }
        return current;
    }

    @Override
    public void resetState() {
        // Resetting moves the selector to state 2.
        state = 2;
    }
}
