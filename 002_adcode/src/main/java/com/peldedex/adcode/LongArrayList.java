/*
 * Growable list of primitive longs backed by the array elements and a count size, with only the
 * first size slots in use. Boxed List<Long> methods delegate to primitive ones such as addLong and
 * getLong. Every mutating method calls ensureIsMutable first. EMPTY is a shared instance frozen at
 * class load.
 */
package com.peldedex.adcode;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.RandomAccess;

public final class LongArrayList extends ProtoListBase<Long> implements ProtoInternal.LongList, RandomAccess, PrimitiveCollection {

    /**
     * Shared zero-length instance. The static block marks it immutable right after construction.
     */
    public static final LongArrayList EMPTY = new LongArrayList(new long[0], 0);

    static {
        EMPTY.isMutable = false;
    }

    /**
     * The backing store for the list.
     */
    public long[] elements;

    /**
     * The number of elements in the list.
     */
    public int size;

    public LongArrayList() {
        // The default capacity is 10 slots.
        this(new long[10], 0);
    }

    /**
     * Uses the given array directly as the backing store. size must not exceed its length.
     */
    public LongArrayList(long[] other, int size) {
        elements = other;
        this.size = size;
    }

    @Override
    public boolean add(Long element) {
        addLong(element);
        return true;
    }

    public void addLong(long element) {
        ensureIsMutable();

        int i = size;
        long[] elements = this.elements;
        if (i == elements.length) {
            // Resize to 1.5x the size
            int length = i * 3 / 2 + 1;
            long[] newElements = new long[length];
            System.arraycopy(elements, 0, newElements, 0, i);
            this.elements = newElements;
        }

        this.elements[size++] = element;
    }

    @Override
    public void add(int index, Long element) {
        long value = element;
        ensureIsMutable();

        // index == size is allowed and appends at the end.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }

        long[] elements = this.elements;
        // With spare room the tail shifts right in place. Otherwise the elements are copied into a
        // larger array with a gap left at index.
        if (size < elements.length) {
            // Shift everything over to make room
            System.arraycopy(elements, index, elements, index + 1, size - index);
        } else {
            // Resize to 1.5x the size
            int length = size * 3 / 2 + 1;
            long[] newElements = new long[length];

            // Copy the first part directly
            System.arraycopy(elements, 0, newElements, 0, index);

            // Copy the rest shifted over by one to make room
            System.arraycopy(this.elements, index, newElements, index + 1, size - index);
            this.elements = newElements;
        }

        this.elements[index] = value;
        size++;
        modCount++;
    }

    @Override
    public boolean addAll(Collection<? extends Long> collection) {
        ensureIsMutable();

        // Other collections go through the superclass, one boxed element at a time.
        Objects.requireNonNull(collection);

        // We specialize when adding another LongArrayList to avoid boxing elements.
        if (!(collection instanceof LongArrayList)) {
            return super.addAll(collection);
        }
        LongArrayList list = (LongArrayList) collection;
        if (list.size == 0) {
            return false;
        }

        // Space left before Integer.MAX_VALUE. If the other list is larger, the combined size
        // cannot be represented.
        int overflow = Integer.MAX_VALUE - size;
        if (overflow < list.size) {
            // We can't actually represent a list this large.
            throw new OutOfMemoryError();
        }

        int newSize = size + list.size;
        if (newSize > elements.length) {
            // Grows to exactly newSize, with no extra room.
            elements = Arrays.copyOf(elements, newSize);
        }

        System.arraycopy(list.elements, 0, elements, size, list.size);
        size = newSize;
        modCount++;
        return true;
    }

    @Override
    public boolean contains(Object o) {
        return indexOf(o) != -1;
    }

    /**
     * Returns a new list over a copy with the requested capacity and leaves this one unchanged.
     * The capacity must be at least size.
     */
    @Override
    public ProtoInternal.LongList withCapacity(int capacity) {
        if (capacity < size) {
            throw new IllegalArgumentException();
        }

        return new LongArrayList(Arrays.copyOf(elements, capacity), size);
    }

    @Override
    public Long get(int index) {
        return getLong(index);
    }

    public long getLong(int index) {
        checkIndex(index);
        return elements[index];
    }

    @Override
    public int indexOf(Object o) {
        // Only Long instances can match, so an Integer 5 gives -1 even when 5L is present.
        if (o instanceof Long) {
            long element = (Long) o;
            int n = size;
            for (int i = 0; i < n; i++) {
                if (elements[i] == element) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public Long remove(int index) {
        ensureIsMutable();
        checkIndex(index);
        long value = elements[index];
        // Removing the last element needs no shift.
        if (index < size - 1) {
            System.arraycopy(elements, index + 1, elements, index, size - index - 1);
        }
        size--;
        modCount++;
        return value;
    }

    /**
     * Moves the tail down over the removed range. For example, with size 5, removing [1, 3) copies
     * two elements from index 3 to index 1 and leaves size 3.
     */
    @Override
    public void removeRange(int fromIndex, int toIndex) {
        ensureIsMutable();
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }

        System.arraycopy(elements, toIndex, elements, fromIndex, size - toIndex);
        size -= (toIndex - fromIndex);
        modCount++;
    }

    @Override
    public Long set(int index, Long element) {
        long value = element;
        ensureIsMutable();
        checkIndex(index);
        long previousValue = elements[index];
        elements[index] = value;
        return previousValue;
    }

    @Override
    public int size() {
        return size;
    }

    /**
     * Two LongArrayLists are compared slot by slot over their primitive arrays. Any other object
     * goes to the superclass.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LongArrayList)) {
            return super.equals(o);
        }
        LongArrayList that = (LongArrayList) o;
        if (this.size != that.size) {
            return false;
        }
        long[] thatElements = that.elements;
        for (int i = 0; i < size; i++) {
            if (elements[i] != thatElements[i]) {
                return false;
            }
        }
        return true;
    }


    /**
     * Combines the elements with the 31 * result + h pattern, where h comes from
     * ProtoInternal.hashLong.
     */
    @Override
    public int hashCode() {
        int result = 1;
        for (int i = 0; i < size; i++) {
            long element = elements[i];
            result = 31 * result + ProtoInternal.hashLong(element);
        }
        return result;
    }

    /**
     * Valid indexes run from 0 to size - 1, unlike add(index, element), which also accepts size.
     */
    public final void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
    }

    /**
     * Returns a string representation of the out of bounds exceptions.
     */
    public final String outOfBoundsMessage(int index) {
        return "Index:" + index + ", Size:" + size;
    }
}
