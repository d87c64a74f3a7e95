/*
 * Walks a ByteString one byte at a time, starting at index 0.
 */
package com.peldedex.adcode;

import java.util.NoSuchElementException;

public class ByteIterator extends ByteString.BaseIterator {
    public int index = 0;
    public final ByteString source;
    public final int size;

    public ByteIterator(ByteString byteString) {
        this.source = byteString;
        // The size is captured once, so the iterator assumes the source does not change length.
        this.size = byteString.size();
    }

    public byte nextByte() {
        // Past the end, nextByte throws NoSuchElementException, so callers check hasNext first.
        if (this.index >= this.size) {
            throw new NoSuchElementException();
        }
        ByteString byteString = this.source;
        int i = this.index;
        this.index = i + 1;
        return byteString.byteAt(i);
    }

    @Override
    public boolean hasNext() {
        return this.index < this.size;
    }
}
