/*
 * Implements a sorted map that keeps up to maxArraySize entries with the smallest keys in an
 * ArrayList, held in key order and searched by binary search, and puts larger keys into a TreeMap
 * overflow. put inserts into the list and, when the list is full, pushes the list's last entry
 * into the overflow. removeArrayEntryAt pulls the overflow's smallest entry back into the list, so
 * list keys stay below overflow keys. Both stores start as the shared empty collections and are
 * replaced on first write. After makeImmutable, each mutator goes through checkMutable and throws
 * UnsupportedOperationException.
 */
package com.peldedex.adcode;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A sorted map that keeps its first entries in a sorted list and the
 * remaining entries in an overflow tree map.
 */
public class ArraySortedMap<K extends Comparable<K>, V> extends AbstractMap<K, V> {

    /**
     * Creates a map whose repeated field values are made unmodifiable when
     * the map is made immutable.
     */
    public static <FieldDescriptorType extends
            FieldSet.FieldSetDescriptor<FieldDescriptorType>>
            ArraySortedMap<FieldDescriptorType, Object> newFieldMap(
                    final int arrayEntriesSize) {
        // Returns an anonymous subclass whose makeImmutable first wraps each repeated key's value,
        // in the list and in the overflow, in an unmodifiable list view, and only then calls the
        // base version. The order matters: Entry.setValue calls checkMutable, which throws once
        // isImmutable is set.
        return new ArraySortedMap<FieldDescriptorType, Object>(
                arrayEntriesSize) {
                    @Override
                    public void makeImmutable() {
                        if (!isImmutable) {
                            for (int i = 0; i < this.arrayEntries.size();
                                    ++i) {
                                final Map.Entry<FieldDescriptorType, Object>
                                entry = getArrayEntry(i);
                                // Values under repeated keys must be List instances, otherwise the
                                // cast throws ClassCastException.
                                if (entry.getKey().isRepeated()) {
                                    entry.setValue(Collections
                                            .unmodifiableList(
                                                    (List<?>) entry.getValue
                            ()));
                                }
                            }
                            // getEntriesIterable yields nothing when no entry overflowed, so this
                            // loop is skipped for small maps.
                            for (final Map.Entry<FieldDescriptorType, Object>
                            entry : getEntriesIterable()) {
                                if (entry.getKey().isRepeated()) {
                                    entry.setValue(Collections
                                            .unmodifiableList(
                                                    (List<?>) entry
                            .getValue()));
                                }
                            }
                        }
                        super.makeImmutable();
                    }
                };
    }

    /**
     * A flag indicating that {@code makeImmutable} has been called on this
     * map.
     */
    public boolean isImmutable;

    /**
     * The maximum size of the array. If there are more elements than can fit,
     * the overflow is moved into the overflowEntries.
     */
    public final int maxArraySize;

    /**
     * Entries kept in sorted order in a list, up to maxArraySize.
     */
    public List<Entry> arrayEntries;

    /**
     * A sorted map holding the entries that don't fit in the array.
     */
    public Map<K, V> overflowEntries;

    /**
     * A descending view of the overflow entries.
     */
    public Map<K, V> descendingOverflow;

    /**
     * A lazily created entry set that backs the
     * {@link #entrySet} method.
     */
    public volatile ArraySortedMap<K, V>.EntrySet entrySetView;

    /**
     * An empty map allocates nothing at first; put and ensureSortedOverflow swap in an ArrayList
     * and a TreeMap on first use. With a maxArraySize of 0, every entry goes straight to the
     * overflow, because the insertion point 0 is never below the limit.
     */
    public ArraySortedMap(final int arrayEntriesSize) {
        this.maxArraySize = arrayEntriesSize;
        this.arrayEntries = Collections.emptyList();
        this.overflowEntries = Collections.emptyMap();
        this.descendingOverflow = Collections.emptyMap();
    }

    /**
     * Makes the map immutable.
     */
    public void makeImmutable() {
        // Runs at most once. Empty stores become the shared empty map instead of being wrapped.
        // The list itself is not wrapped, because its mutators and Entry.setValue already go
        // through checkMutable.
        if (!isImmutable) {
            this.overflowEntries =
                    overflowEntries.isEmpty() ? Collections
                            .<K, V>emptyMap()
                            : Collections.unmodifiableMap(overflowEntries);
            this.descendingOverflow =
                    descendingOverflow.isEmpty() ? Collections
                            .<K, V>emptyMap()
                            : Collections.unmodifiableMap(descendingOverflow);
            isImmutable = true;
        }
    }

    @Override
    public int size() {
        return arrayEntries.size() + overflowEntries.size();
    }

    @Override
    public boolean containsKey(final Object key) {
        @SuppressWarnings("unchecked")
        final K comparableKey = (K) key;
        // Searches the list first and consults the overflow only on a miss.
        return binarySearch(comparableKey) >= 0 || overflowEntries
                .containsKey(comparableKey);
    }

    @Override
    public V get(final Object key) {
        @SuppressWarnings("unchecked")
        final K comparableKey = (K) key;
        // A non-negative index is a hit in the list, and a negative one means the key can only be
        // in the overflow.
        final int index = binarySearch(comparableKey);
        if (index >= 0) {
            return arrayEntries.get(index).value;
        }
        return overflowEntries.get(comparableKey);
    }

    @Override
    public V put(final K key, final V value) {
        // Checking before the search makes an immutable map throw even when only an existing value
        // would be replaced.
        checkMutable();
        final int index = binarySearch(key);
        if (index >= 0) {
            return arrayEntries.get(index).setValue(value);
        }
        checkMutable();

        // The first insert replaces the shared empty list with an ArrayList sized to maxArraySize.
        // The instanceof test keeps an ArrayList that was already created and later emptied.
        if (arrayEntries.isEmpty() &&
                !(arrayEntries instanceof ArrayList)) {
            arrayEntries = new ArrayList<Entry>(maxArraySize);
        }

        // Decodes the negative search result into the insertion index; for example, index -3 gives
        // insertionPoint 2.
        final int insertionPoint = -(index + 1);
        // A key that sorts past the list's last allowed slot goes to the overflow. With
        // maxArraySize 3 and a full list 10, 20, 30, key 40 gives insertionPoint 3 and lands in
        // the TreeMap, which returns any previous overflow value for that key.
        if (insertionPoint >= maxArraySize) {
            // Put directly in overflow.
            return ensureSortedOverflow().put(key, value);
        }

        // Insert new entry in receiving array.
        if (arrayEntries.size() == maxArraySize) {
            // Shift the last entry to overflow.
            final Entry lastEntryInArray =
                    arrayEntries.remove(maxArraySize - 1);
            // Evicting the largest list entry keeps the list at maxArraySize and below the
            // overflow keys. For example, inserting 15 into the full list 10, 20, 30 moves 30 to
            // the overflow and leaves 10, 15, 20.
            ensureSortedOverflow().put(lastEntryInArray.getKey(),
                    lastEntryInArray.getValue());
        }
        // A new key returns null, because any evicted entry was moved to the overflow, not
        // replaced.
        arrayEntries.add(insertionPoint, new Entry(key, value));
        return null;
    }

    @Override
    public void clear() {
        // Only non-empty stores are cleared, so an allocated ArrayList and TreeMap are kept for
        // reuse. descendingOverflow is a view of the TreeMap and empties along with it.
        checkMutable();
        if (!arrayEntries.isEmpty()) {
            arrayEntries.clear();
        }
        if (!overflowEntries.isEmpty()) {
            overflowEntries.clear();
        }
    }

    @Override
    public V remove(final Object o) {
        checkMutable();
        @SuppressWarnings("unchecked")
        final K key = (K) o;
        // A hit in the list goes through removeArrayEntryAt so the smallest overflow entry refills
        // the list. A miss consults the overflow only when it is non-empty.
        final int index = binarySearch(key);
        return index >= 0 ? removeArrayEntryAt(index)
        : overflowEntries.isEmpty() ? null : overflowEntries.remove
        (key);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        // The view holds no data of its own and reads the map on every call, so one instance
        // serves for the map's whole life.
        if (entrySetView == null) {
            entrySetView = new EntrySet();
        }
        return entrySetView;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Any other kind of map is compared by AbstractMap's entry-by-entry check.
        if (!(o instanceof ArraySortedMap)) {
            return super.equals(o);
        }
        final ArraySortedMap<?, ?> other = (ArraySortedMap<?, ?>) o;
        final int size = size();
        if (size != other.size()) {
            return false;
        }

        // Compare the array entries one by one when both lists have the
        // same length, otherwise fall back to the entry sets.
        final int numArrayEntries = arrayEntries.size();
        if (numArrayEntries != other.arrayEntries.size()) {
            return entrySet().equals(other.entrySet());
        }
        for (int i = 0; i < numArrayEntries; i++) {
            if (!getArrayEntry(i).equals(other.getArrayEntry(i))) {
                return false;
            }
        }
        // Equal total sizes and equal list lengths imply overflows of equal size, so one map-level
        // equals finishes the check. When every entry fits in the list, nothing is left to
        // compare.
        if (numArrayEntries != size) {
            return overflowEntries.equals(other.overflowEntries);
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each list entry hashes as key hash XOR value hash, and TreeMap's hashCode is the sum of
        // its entries' hashes. The total therefore equals the Map hash of the same contents,
        // consistent with equals against any other map.
        int h = 0;
        final int listSize = arrayEntries.size();
        for (int i = 0; i < listSize; i++) {
            h += arrayEntries.get(i).hashCode();
        }
        if (overflowEntries.size() > 0) {
            h += overflowEntries.hashCode();
        }
        return h;
    }

    public Map.Entry<K, V> getArrayEntry(final int position) {
        return arrayEntries.get(position);
    }

    public final V removeArrayEntryAt(final int position) {
        checkMutable();
        final V removed = arrayEntries.remove(position).value;
        // Shift the first entry in the overflow to be the last entry in the
        // array.
        if (!overflowEntries.isEmpty()) {
            // The TreeMap's first entry is its smallest key, so appending it keeps the list sorted
            // and full. For example, with list 10, 20, 30 and overflow 40, 50, removing 20 leaves
            // list 10, 30, 40 and overflow 50.
            final Iterator<Map.Entry<K, V>> iterator =
                    ensureSortedOverflow().entrySet().iterator();
            final Map.Entry<K, V> lastEntryInOverflow = iterator.next();
            arrayEntries.add(new Entry(lastEntryInOverflow.getKey(),
                    lastEntryInOverflow.getValue()));
            iterator.remove();
        }
        return removed;
    }

    /**
     * @param key the key to look up in the array.
     * @return the index of the key if found, otherwise
     *         -(insertion point + 1).
     */
    public final int binarySearch(final K key) {
        // The result is the index of the key, or -(insertion point + 1), so 0 and above always
        // means found.
        int low = 0;
        int high = arrayEntries.size() - 1;

        // Check the last entry first.
        if (high >= 0) {
            // Comparing against the last entry first means keys added in ascending order cost one
            // comparison. A key above the last entry returns -(size + 1), which is insertion point
            // size.
            final int cmp = key.compareTo(arrayEntries.get(high).key);
            if (cmp > 0) {
                return -(high + 2);
            } else if (cmp == 0) {
                return high;
            }
        }

        while (low <= high) {
            final int mid = (low + high) / 2;
            final K midVal = arrayEntries.get(mid).key;
            final int cmp = key.compareTo(midVal);

            if (cmp < 0) {
                high = mid - 1;
            } else if (cmp > 0) {
                low = mid + 1;
            } else {
                return mid;
            }
        }
        // On a miss, low is the insertion point. With keys 10, 20, 30 and key 15: 15 is below 30;
        // mid 1 (20) sets high to 0; mid 0 (10) sets low to 1; the result is -2, which put decodes
        // to insertion point 1.
        return -(low + 1);
    }

    /**
     * Throws on an immutable map before creating anything. The first call swaps the empty map for
     * a TreeMap and takes its descending view at the same time, so descendingOverflow follows
     * every later change. The cast on return relies on a non-empty overflow already being that
     * TreeMap.
     */
    public final SortedMap<K, V> ensureSortedOverflow() {
        checkMutable();
        if (overflowEntries.isEmpty() &&
                !(overflowEntries instanceof TreeMap)) {
            overflowEntries = new TreeMap<K, V>();
            descendingOverflow = ((TreeMap<K, V>) overflowEntries)
                    .descendingMap();
        }
        return (SortedMap<K, V>) overflowEntries;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Iterable<Map.Entry<K, V>> getEntriesIterable() {
        // The raw casts are unchecked, but the shared empty iterable never yields an element, so
        // no value of the wrong type can reach the caller.
        return overflowEntries.isEmpty()
                ? (Iterable<Map.Entry<K, V>>) (Iterable) EmptyIterators.EMPTY_ITERABLE
                : overflowEntries.entrySet();
    }

    public final void checkMutable() {
        if (isImmutable) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * An entry stored in the array part of the map.
     */
    public class Entry implements Map.Entry<K, V>, Comparable<Entry> {

        /**
         * The key cannot change after construction, so an entry's place in the sorted list stays
         * valid; only the value can be replaced.
         */
        public final K key;
        public V value;

        public Entry(final K key, final V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V newValue) {
            // Entries returned from the list reject writes once the map is immutable.
            checkMutable();
            final V oldValue = this.value;
            this.value = newValue;
            return oldValue;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            final Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            return eq(key, e.getKey()) && eq(value, e.getValue());
        }

        @Override
        public int hashCode() {
            // This follows the Map.Entry hash rule, with 0 for null, so these entries hash the
            // same as the TreeMap's entries with equal contents.
            return (key == null ? 0 : key.hashCode()) ^
                    (value == null ? 0 : value.hashCode());
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        // equals that checks for nulls.
        boolean eq(final Object o1, final Object o2) {
            return o1 == null ? o2 == null : o1.equals(o2);
        }

        @Override
        public int compareTo(final ArraySortedMap<K, V>.Entry other) {
            // Orders entries by key alone and ignores values.
            return key.compareTo(other.key);
        }
    }

    /** Lazily created entry set view of the map. */
    public class EntrySet extends AbstractSet<Map.Entry<K, V>> {

        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return new ArraySortedMap<K, V>.EntryIterator();
        }

        @Override
        public int size() {
            return ArraySortedMap.this.size();
        }

        @Override
        public boolean contains(final Object o) {
            // An argument that is not a Map.Entry makes this cast throw ClassCastException. A
            // match needs the map's value for the key to be identical or equal, so an entry with a
            // null value also matches a key that is absent.
            final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
            final V existing = ArraySortedMap.this.get(entry.getKey());
            final Object value = entry.getValue();
            return existing == value || (existing != null &&
                    existing.equals(value));

        }

        @Override
        public boolean add(final Map.Entry<K, V> entry) {
            // Returns false when the key already maps to an equal value. Otherwise it puts the
            // entry, replacing any different value for that key.
            if (!contains(entry)) {
                ArraySortedMap.this.put(entry.getKey(), entry.getValue());
                return true;
            }
            return false;
        }

        @Override
        public boolean remove(final Object obj) {
            final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) obj;
            if (contains(entry)) {
                // Removes by key only after contains has confirmed that the value matches too.
                ArraySortedMap.this.remove(entry.getKey());
                return true;
            }
            return false;
        }

        @Override
        public void clear() {
            ArraySortedMap.this.clear();
        }
    }

    /**
     * Iterates over the array entries first, then over the overflow entries.
     */
    public class EntryIterator implements Iterator<Map.Entry<K, V>> {

        /**
         * The current position in the array entries.
         */
        public int position = -1;

        /**
         * Iterator over the overflow entries, used once the array entries
         * have been exhausted.
         */
        public Iterator<Map.Entry<K, V>> overflowIterator;

        /**
         * Indicates if remove() can be called.
         */
        public boolean canRemove;

        /**
         * Created on the first step past the list, so it iterates whatever map overflowEntries
         * refers to at that moment.
         */
        public final Iterator<Map.Entry<K, V>> getOverflowIterator() {
            if (overflowIterator == null) {
                overflowIterator = overflowEntries.entrySet().iterator();
            }
            return overflowIterator;
        }

        @Override
        public boolean hasNext() {
            // The || short-circuits, so the overflow iterator is not created while list entries
            // remain. The isEmpty test also avoids creating it when nothing overflowed.
            return position + 1 < arrayEntries.size() ||
                    !overflowEntries.isEmpty() && getOverflowIterator()
                            .hasNext();
        }

        @Override
        public Map.Entry<K, V> next() {
            canRemove = true;
            // position keeps counting past the list's end while entries come from the overflow.
            // remove uses this to tell which store the last element came from.
            return ++position < arrayEntries.size() ? arrayEntries
                    .get(position) :
                    getOverflowIterator().next();
        }

        @Override
        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException("remove() was called before " +
                        "next()");
            }
            canRemove = false;
            checkMutable();

            if (position < arrayEntries.size()) {
                // Removing from the list shifts later entries left and may append the smallest
                // overflow entry. Decrementing position makes the next call to next return the
                // entry that moved into the freed slot.
                removeArrayEntryAt(position--);
            } else {
                // Removes straight from the overflow; the list is not refilled, since it stays
                // full.
                getOverflowIterator().remove();
            }
        }
    }

    /**
     * Shared empty iterator and iterable.
     */
    public static class EmptyIterators {

        /**
         * Shared, stateless and always exhausted: next throws NoSuchElementException and remove
         * throws UnsupportedOperationException.
         */
        public static final Iterator<Object> EMPTY_ITERATOR =
                new Iterator<Object>() {

                    @Override
                    public boolean hasNext() {
                        return false;
                    }

                    @Override
                    public Object next() {
                        throw new NoSuchElementException();
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }
                };

        /**
         * Each call returns the same EMPTY_ITERATOR instance, which is possible because that
         * iterator holds no state.
         */
        public static final Iterable<Object> EMPTY_ITERABLE =
                new Iterable<Object>() {
                    @Override
                    public Iterator<Object> iterator() {
                        return EMPTY_ITERATOR;
                    }
                };
    }
}
