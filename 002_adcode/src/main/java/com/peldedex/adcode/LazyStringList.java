/*
 * A mutable list of strings whose elements may be stored as String, ByteString or UTF-8 byte
 * arrays and are turned into Strings on read. get decodes an element and, when its bytes are valid
 * UTF-8, replaces the stored element with the String so later reads skip decoding. Every
 * structural write calls the inherited ensureMutable first and then bumps modCount. EMPTY is a
 * shared instance frozen at class load.
 */
package com.peldedex.adcode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public class LazyStringList extends AbstractMutableList implements LazyStringSource, RandomAccess {
    /**
     * Shared empty instance; the static block below clears mutable, so ensureMutable guards every
     * write to it.
     */
    public static final LazyStringList EMPTY = new LazyStringList(10);
    public final List<Object> list;

    static {
        EMPTY.mutable = false;
    }

    public LazyStringList(int i) {
        this(new ArrayList<Object>(i));
    }

    public LazyStringList(ArrayList<Object> arrayList) {
        this.list = arrayList;
    }

    @Override
    public Object get(int i) {
        // An element that is neither a String nor a ByteString is cast to byte[], and any other
        // type throws ClassCastException.
        Object obj = this.list.get(i);
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof ByteString) {
            ByteString byteString = (ByteString) obj;
            String g = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                // Invalid UTF-8 is not cached, because the decoded String would not map back to
                // the same bytes; such elements are decoded again on every get.
                this.list.set(i, g);
            }
            return g;
        }
        byte[] bArr = (byte[]) obj;
        String str = new String(bArr, ListInternals.UTF_8);
        if (Utf8Validator.isValid(bArr)) {
            this.list.set(i, str);
        }
        return str;
    }

    @Override
    public void add(int i, Object o) {
        // Only Strings can be added through add or set; other objects throw ClassCastException
        // before ensureMutable runs.
        String str = (String) o;
        ensureMutable();
        this.list.add(i, str);
        modCount++;
    }

    @Override
    public boolean addAll(int i, Collection collection) {
        ensureMutable();
        // For another LazyStringSource, its underlying elements are copied rather than its decoded
        // view, so ByteString and byte[] entries are kept undecoded.
        if (collection instanceof LazyStringSource) {
            collection = ((LazyStringSource) collection).getUnderlyingElements();
        }
        boolean addAll = this.list.addAll(i, collection);
        // modCount is bumped even when nothing was added.
        modCount++;
        return addAll;
    }

    @Override
    public ListInternals.MutableList mutableCopyWithCapacity(int i) {
        // A capacity below the current size is rejected; the copy shares the element objects but
        // gets its own backing list.
        if (i >= this.list.size()) {
            ArrayList<Object> arrayList = new ArrayList<>(i);
            arrayList.addAll(this.list);
            return new LazyStringList(arrayList);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public LazyStringSource getUnmodifiableView() {
        // A mutable list is wrapped in a read-only view; a frozen list is returned itself, since
        // it cannot change.
        return this.mutable ? new ReadOnlyStringList(this) : this;
    }

    @Override
    public void addBytes(ByteString byteString) {
        ensureMutable();
        this.list.add(byteString);
        modCount++;
    }

    @Override
    public List<?> getUnderlyingElements() {
        // Read-only view over the live backing list, so it reflects later changes.
        return Collections.unmodifiableList(this.list);
    }

    @Override
    public void clear() {
        ensureMutable();
        this.list.clear();
        modCount++;
    }

    @Override
    public Object getRaw(int i) {
        return this.list.get(i);
    }

    @Override
    public Object remove(int i) {
        ensureMutable();
        Object remove = this.list.remove(i);
        modCount++;
        // remove and set return the old element decoded to a String, without caching it.
        return asString(remove);
    }

    @Override
    public Object set(int i, Object o) {
        String str = (String) o;
        ensureMutable();
        // set does not bump modCount, since it does not change the size.
        return asString(this.list.set(i, str));
    }

    @Override
    public int size() {
        return this.list.size();
    }

    @Override
    public boolean addAll(Collection collection) {
        return addAll(this.list.size(), collection);
    }

    public static String asString(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof ByteString) {
            return ((ByteString) obj).toStringUtf8();
        }
        return new String((byte[]) obj, ListInternals.UTF_8);
    }
}
