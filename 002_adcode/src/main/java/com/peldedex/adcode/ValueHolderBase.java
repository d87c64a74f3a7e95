/*
 * Binding node that passes applyValue up its chain of ValueHolderBase parents first. Then, on a
 * node whose id is 1, it records minValue in a lazily built ValueEntry; maxValue is only passed
 * upward.
 */
package com.peldedex.adcode;

public abstract class ValueHolderBase<T> extends BindingNode<AdResult2<T>> {

    
    public ValueEntry holder;
    
    public class ValueEntry {
        public double value = 0;
    }

    /** 先交给父节点处理，id 为 1 时记录 minValue */
    public void applyValue(double minValue, double maxValue) {
        // The recursion reaches the topmost ValueHolderBase ancestor before this node stores
        // anything, so ancestors record first; a parent of another type ends the chain.
        if (super.parent != null && super.parent instanceof ValueHolderBase<?>) {
            ((ValueHolderBase<?>) parent).applyValue(minValue, maxValue);
        }
        if (id == 1) {
            if (holder == null) {
                holder = new ValueEntry();
            }
            holder.value = minValue;
        }
    }

    public AdResult2<T> data;

}
