/*
 * A dated record holding one 64-bit flag word per feature group, where individual features are set
 * as bits.
 */
package com.torbedor.iReader.task;

import java.util.Date;

public class FeatureTaskRecord extends TaskRecordBase {
    private long[] features;

    public FeatureTaskRecord(Date date, int byteArraySize) {
        super(date);
        this.features = new long[byteArraySize];
    }

    public long getFeature(int index) throws IndexOutOfBoundsException {
        // Only the upper bound is checked here; a negative index fails on the array access with
        // ArrayIndexOutOfBoundsException instead.
        if (index >= getFeatureCount()) {
            throw new IndexOutOfBoundsException("Feature Index > Max");
        }

        return features[index];
    }

    public int getFeatureCount() {
        return features == null ? 0 : features.length;
    }

    public void setFeature(int index, long value) throws IndexOutOfBoundsException {
        if (index >= getFeatureCount()) {
            throw new IndexOutOfBoundsException("Feature Index > Max");
        }

        features[index] = value;
    }

    public void setFeatureBit(int index, int bit) throws IndexOutOfBoundsException, IllegalArgumentException {
        if (index >= getFeatureCount()) {
            throw new IndexOutOfBoundsException("Feature Index > Max");
        }

        if (bit < 1 || bit > 64) {
            throw new IllegalArgumentException("FeatureBit Error");
        }

        // Bits are numbered from 1. Subtraction binds tighter than the shift, so bit 3 sets 1L <<
        // 2, value 4, and bit 64 sets the sign bit.
        features[index] = features[index] | (1L << bit - 1);
    }
}
