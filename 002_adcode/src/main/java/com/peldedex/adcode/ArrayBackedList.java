package com.peldedex.adcode;

import java.util.Arrays;
import java.util.RandomAccess;

public final class ArrayBackedList<E> extends BaseList<E> implements RandomAccess {

    @SuppressWarnings("unchecked")
    public static final ArrayBackedList<Object> EMPTY_LIST =
            new ArrayBackedList<>(new Object[]{}, 0);

    static {
        EMPTY_LIST.isMutable = false;
    }

    /**
     * The array buffer into which the elements of the list are stored.
     */
    public E[] array;

    /**
     * The size of the list (the number of elements it contains).
     */
    public int size;

    public ArrayBackedList(E[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @Override
    public boolean add(E e) {
        ensureMutable();
        if (size == array.length) {
            // Resize to 1.5x the size
            int length = ((size * 3) / 2) + 1;

            E[] newArray = Arrays.copyOf(array, (length));
            this.array = newArray;
        }
        array[size++] = e;
        modCount++;
        return true;
    }

    public final void checkIndex(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
    }

    public final String outOfBoundsMessage(int index) {
        return "Index:" + index + ", Size:" + this.size;
    }

    @Override
    public E remove(int index) {
        ensureMutable();
        checkIndex(index);
        E[] array = this.array;

        @SuppressWarnings("unchecked")
        E result = array[index];
        if (size - 1 > index) {
            System.arraycopy(array, index + 1, array, index, size - 1 - index);
        }
        size--;
        modCount++;
        return result;
    }

    @Override
    public ProtoInternal.ProtobufList<E> mutableCopyWithCapacity(int capacity) {
        if (capacity < size) {
            throw new IllegalArgumentException();
        }

        E[] newArray = Arrays.copyOf(array, capacity);

        return new ArrayBackedList<>(newArray, size);
    }

    @Override
    public E get(int index) {
        checkIndex(index);
        return array[index];
    }

    @Override
    public E set(int index, E element) {
        ensureMutable();
        checkIndex(index);
        E result = array[index];
        array[index] = element;
        modCount++;
        return result;
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public void add(final int index, final E e) {
        ensureMutable();
        if (index >= 0 && index <= this.size) {
            if (this.size < this.array.length) {
                System.arraycopy(this.array, index, this.array, index + 1, this.size - index);
            } else {
                E[] newArray = (E[]) new Object[this.size * 3 / 2 + 1];
                System.arraycopy(this.array, 0, newArray, 0, index);
                System.arraycopy(this.array, index, newArray, index + 1, this.size - index);
                this.array = newArray;
            }

            this.array[index] = e;

            this.size++;
            this.modCount++;
        } else {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
    }

}
