/*
 * Stores protobuf fields a message did not recognize as parallel arrays of raw tags and values,
 * kept in arrival order. Parsing goes through mergeFieldFrom, which dispatches on the tag's wire
 * type and appends through storeField, recursing for groups; writeTo and computeSize walk the same
 * arrays with the same wire-type switch. Mutation is allowed only while isMutable is set, and
 * computeSize caches its result in memoizedSize.
 */
package com.peldedex.adcode;

import java.io.IOException;
import java.util.Arrays;

public final class UnknownFieldSetLite {
    /**
     * Shared empty instance; it is immutable, so storeField or mergeFieldFrom on it throw
     * UnsupportedOperationException.
     */
    public static final UnknownFieldSetLite EMPTY =
            new UnknownFieldSetLite(
                    /* count= */ 0, new int[0], new Object[0], /* isMutable= */ false);

    /**
     * Creates a new mutable {@link UnknownFieldSetLite} instance.
     */
    public static UnknownFieldSetLite newInstance() {
        return new UnknownFieldSetLite();
    }

    /** Number of fields stored in this {@link UnknownFieldSetLite}. */
    public int count;

    /**
     * The tags in this {@link UnknownFieldSetLite}, in the order they were stored.
     */
    public int[] tags;

    /** values corresponding to {@link #tags}. */
    public Object[] values;

    // Cached serialized size, -1 until computed.
    public int memoizedSize = -1;

    /** Whether this instance is mutable. */
    public boolean isMutable;

    /** Creates a new mutable empty instance. */
    public UnknownFieldSetLite() {
        // Initial capacity is eight; the arrays grow through ensureCapacity.
        this(0, new int[8], new Object[8], true);
    }

    public UnknownFieldSetLite(int count, int[] tags, Object[] values, boolean isMutable) {
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.isMutable = isMutable;
    }


    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof UnknownFieldSetLite)) {
            return false;
        }

        final UnknownFieldSetLite other = (UnknownFieldSetLite) obj;
        if (count != other.count) {
            return false;
        }

        // Only the first count entries are compared, since the arrays may have unused slots past
        // it; two sets with different capacities can still be equal.
        final int[] tags = this.tags;
        final int[] otherTags = other.tags;
        for (int i = 0, size = count; i < size; ++i) {
            if (tags[i] != otherTags[i]) {
                return false;
            }
        }

        Object[] values = this.values;
        Object[] otherValues = other.values;
        for (int i = 0, size = count; i < size; ++i) {
            if (!values[i].equals(otherValues[i])) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;

        int size = count;
        // Count, tags and values are folded in separately with the 31-multiplier scheme, looking
        // only at the first count entries as equals does, so equal sets hash equally.
        result = (31 * result) + size;

        final int[] tags = this.tags;
        int tagsHash = 17;
        for (int i = 0, len = size; i < len; i++) {
            tagsHash = (31 * tagsHash) + tags[i];
        }
        result = (31 * result) + tagsHash;

        Object[] values = this.values;
        int valuesHash = 17;
        for (int i = 0, len = size; i < len; i++) {
            valuesHash = (31 * valuesHash) + values[i].hashCode();
        }
        result = (31 * result) + valuesHash;

        return result;
    }

    /** Merges from a {@link CodedInputStream} stream. */
    public boolean mergeFieldFrom(final int tag, final CodedInputStream input) throws IOException {
        checkMutable();
        // A tag packs the field number above the low three bits, which hold the wire type: tag 10
        // (binary 1010) is field 1 with wire type 2, length-delimited.
        final int fieldNumber = tag >>> 3;
        switch (tag & 7) {
            case 0: // varint
                storeField(tag, input.readInt64());
                return true;
            case 1: // fixed64
                storeField(tag, input.readFixed64());
                return true;
            case 2: // length-delimited
                storeField(tag, input.readBytes());
                return true;
            case 3: // start group
                // A group's contents go into a nested set; the loop stops at end of input (tag 0)
                // or when the nested call meets an end-group tag and returns false.
                final UnknownFieldSetLite subFieldSet = new UnknownFieldSetLite();
                int endTag = 0;
                while ((endTag = input.readTag()) != 0) {
                    if (!subFieldSet.mergeFieldFrom(endTag, input)) {
                        break;
                    }
                }
                // The end-group tag must carry the same field number as the start; for field 2
                // that is 2 << 3 | 4 = 20, otherwise the check fails.
                input.checkLastTagWas(
                        WireFormat.makeTag(fieldNumber, 4));
                storeField(tag, subFieldSet);
                return true;
            case 4: // end group
                // An end-group tag stores nothing and returns false, which is how the group loop
                // above knows to stop.
                return false;
            case 5: // fixed32
                storeField(tag, input.readFixed32());
                return true;
            default:
                throw InvalidProtocolBufferException.invalidWireType();
        }
    }

    public void storeField(int tag, Object value) {
        checkMutable();
        // Grows the arrays before writing so the slot at index count exists; the full tag, not
        // just the field number, is kept so writeField can recover the wire type.
        ensureCapacity(count + 1);
        tags[count] = tag;
        values[count] = value;
        count++;
    }

    /** Ensures internal storage has capacity for at least {@code minCapacity} fields. */
    public final void ensureCapacity(int minCapacity) {
        if (minCapacity > tags.length) {
            // Always increase the size by at least 1/2, using the overflow-safe formulation of x * 1.5.
            int increment = count / 2;
            // With count 8 and minCapacity 9, the increment is 4 and the new capacity 12; a
            // zero-length set asking for 1 gets the floor of 8.
            int newCapacity = count + increment;
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }
            if (newCapacity < 8) {
                newCapacity = 8;
            }
            tags = Arrays.copyOf(tags, newCapacity);
            values = Arrays.copyOf(values, newCapacity);
        }
    }

    /** Checks that this set is mutable. */
    public void checkMutable() {
        if (!isMutable) {
            throw new UnsupportedOperationException();
        }
    }

    /** Writes a single field with the given tag and value to {@code output}. */
    public static void writeField(int tag, Object value, Marker2 output) throws IOException {
        int fieldNumber = tag >>> 3;
        // The value's runtime type must match the wire type it was stored with (Long for varint
        // and fixed64, Integer for fixed32, ByteString for length-delimited, a nested set for
        // groups), or the cast fails.
        switch (tag & 7) {
            case 0: // varint
                ((CodedOutput) output).writer.writeUInt64(fieldNumber, (long) value);
                break;
            case 5: // fixed32
                ((CodedOutput) output).writer.writeFixed32(fieldNumber, (int) value);
                break;
            case 1: // fixed64
                ((CodedOutput) output).writer.writeFixed64(fieldNumber, (long) value);
                break;
            case 2: // length-delimited
                ((CodedOutput) output).writer.writeBytes(fieldNumber, (ByteString) value);
                break;
            case 3: { // start group
                CodedOutput codedOutput = (CodedOutput) output;
                // A group is written as a start tag, the nested fields, then an end tag with the
                // same field number, mirroring how mergeFieldFrom reads it.
                codedOutput.writer.writeTag(fieldNumber, 3);
                ((UnknownFieldSetLite) value).writeTo(output);
                codedOutput.writer.writeTag(fieldNumber, 4);
                break;
            }
            default:
                // mergeFieldFrom never stores wire type 4, so such a tag reaches this default
                // along with the invalid wire types 6 and 7.
                throw new RuntimeException(InvalidProtocolBufferException.invalidWireType());
        }
    }

    /** Serializes the set and writes it to {@code output}. */
    public void writeTo(final Marker2 output) throws IOException {
        if (count == 0) {
            return;
        }

        for (int i = 0; i < count; ++i) {
            writeField(tags[i], values[i], output);
        }
    }

    /** Returns a new mutable set holding the fields of {@code first} followed by those of {@code second}. */
    public static UnknownFieldSetLite mergeFrom(UnknownFieldSetLite first, UnknownFieldSetLite second) {
        // Arrays.copyOf sizes the result to exactly the combined count, then the second set's
        // entries follow the first's: counts 2 and 3 give five slots, with the second set's
        // entries at indexes 2 to 4. Neither input is modified, though the value objects are
        // shared by reference.
        int count = first.count + second.count;
        int[] tags = Arrays.copyOf(first.tags, count);
        System.arraycopy(second.tags, 0, tags, first.count, second.count);
        Object[] values = Arrays.copyOf(first.values, count);
        System.arraycopy(second.values, 0, values, first.count, second.count);
        return new UnknownFieldSetLite(count, tags, values, /* isMutable= */ true);
    }

    public int computeSize() {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        for (int i = 0; i < count; ++i) {
            int tag = tags[i];
            int fieldNumber = tag >>> 3;
            int tagSize = 0;
            switch (tag & 7) {
                case 0: // varint
                    tagSize = CodedWriter.computeUInt64Size(fieldNumber, (long) values[i]);
                    break;
                case 5: // fixed32
                    tagSize = CodedWriter.computeFixed32Size(fieldNumber, (int) values[i]);
                    break;
                case 1: // fixed64
                    tagSize = CodedWriter.computeFixed64Size(fieldNumber, (long) values[i]);
                    break;
                case 2: // length-delimited
                    tagSize = CodedWriter.computeBytesSize(fieldNumber, (ByteString) values[i]);
                    break;
                case 3: // start group
                    // A group costs its tag twice, for start and end, plus its nested fields'
                    // size; for field 2 with 5 bytes of content that is 1 + 1 + 5 = 7 bytes.
                    tagSize = CodedWriter.computeTagSize(fieldNumber) * 2
                            + ((UnknownFieldSetLite) values[i]).computeSize();
                    break;
                default:
                    throw new IllegalStateException(InvalidProtocolBufferException.invalidWireType());
            }
            size += tagSize;
        }

        memoizedSize = size;
        return size;
    }

}
