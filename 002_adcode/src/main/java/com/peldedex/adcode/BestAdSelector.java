/*
 * Picks between this node's own result and the parent's result by eCPM. A price comes from AdPrice
 * when the data implements it, and is 0 otherwise. A missing or empty own result defers to the
 * parent, and the parent's createValue may in turn recurse further up the chain. init puts the
 * node in state 2.
 */
package com.peldedex.adcode;

/**
 * 择优策略。
 */
public class BestAdSelector<T> extends ValueHolderBase<T> {
    @Override
    public AdResult2<T> createValue() {
        // Stays -1 only while the own result has no data; any data without AdPrice counts as 0.
        double currentEcpm = -1;
        Object nodeValue = null;
        if (data == null) {
            // With no current result, a node in state 1 with current is returned as is.
            if (parent != null && parent.state == 1) {
                nodeValue = ((ValueHolderBase)parent).data;
                if (nodeValue != null && ((AdResult2) nodeValue).hasData()) {
                    return (AdResult2<T>) nodeValue;
                }
            }
        } else {
            if (data.hasData()) {
                T value1 = data.data;
                if (value1 != null) {
                    currentEcpm = value1 instanceof AdPrice ? ((AdPrice) value1).getPrice() : 0;
                } else {
                    currentEcpm = 0;
                }
                T value1s = data.data;
                if (value1s != null && value1s instanceof Rankable) {
                    ((Rankable) value1s).getRank();
                }
            }
            // An empty own result hands the whole choice to the parent; with no parent, the empty
            // result itself is returned.
            if (!data.hasData()) {
                if (parent != null) {
                    return parent.createValue();
                }
            } else {
                if (parent != null) {
                    // A state-4 parent never competes. A state-1 parent is beaten by its holder
                    // value alone: for example, own price 3.0 against holder value 2.5 returns the
                    // own data without calling the parent.
                    if (parent.state == 4) {
                        return data;
                    }
                    if (parent.state == 1) {
                        double nodeEcpm = ((ValueHolderBase<T>) parent).holder != null ? ((ValueHolderBase<T>) parent).holder.value : 0;
                        if (currentEcpm >= nodeEcpm) {
                            return data;
                        }
                    }
                    AdResult2 nodeChoice = parent.createValue();
                    // A null choice from the parent keeps the own data only if the parent is a
                    // ValueHolderBase holding data; otherwise the result is null.
                    if (nodeChoice == null) {
                        if (parent instanceof ValueHolderBase && ((ValueHolderBase) parent).data != null) {
                            return data;
                        } else {
                            return null;
                        }
                    }
                    double nodeChoiceEcpm = 0;
                    if (nodeChoice.hasData()) {
                        nodeChoiceEcpm = nodeChoice.data != null && nodeChoice.data instanceof AdPrice ? ((AdPrice) nodeChoice.data).getPrice() : 0;
                        int sourceType = nodeChoice.data != null && nodeChoice.data instanceof AdInfoProvider2 ? ((AdInfoProvider2) nodeChoice.data).getSourceType() : -1;
                        // 来源类型为2且价格为-2时不比价，保留当前结果
                        if (sourceType != 2 || nodeChoiceEcpm != -2) {
                            // Ties go to the own result, so 5.0 against 5.0 returns data. A parent
                            // choice with no data, or with source type 2 and price -2, also ends
                            // in returning data.
                            return currentEcpm >= nodeChoiceEcpm ? data : nodeChoice;
                        }
                    }
                }
            }
        }
        return data;
    }

    @Override
    public void init() {
        state = 2;
    }
}
