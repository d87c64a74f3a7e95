/*
 * Holds a message lazily as a value, its serialized bytes, or both, using double-checked locking
 * on volatile fields: getOrSetValue installs a value once and drops cached bytes, getByteString
 * serializes on demand and caches it, and equals compares values when both sides have one and
 * bytes otherwise.
 */
package com.peldedex.adcode;

public class LazyField2 {

    static {
        // Loading the class runs the registry init once before any instance exists.
        ExtensionRegistryBase.init();
    }

    public volatile MessageLite value;
    public volatile ByteString byteString;

    public ByteString getByteString() {
        if (byteString != null) {
            return byteString;
        } else {
            synchronized (this) {
                if (byteString != null) {
                    return byteString;
                }

                if (value == null) {
                    // An unset value serializes as ByteString.EMPTY, so two empty fields compare
                    // equal.
                    byteString = ByteString.EMPTY;
                } else {
                    byteString = value.toByteString();
                }

                return byteString;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LazyField2)) {
            return false;
        }

        LazyField2 other = (LazyField2) obj;

        MessageOrBuilder value1 = value;
        MessageOrBuilder value2 = other.value;
        // When both sides are unset, compare serialized bytes; when only one side is set, both
        // sides are compared by their serialized bytes.
        if (value1 == null && value2 == null) {
            return getByteString().equals(other.getByteString());
        } else if (value1 != null && value2 != null) {
            return value1.equals(value2);
        } else if (value1 != null) {
            return getByteString().equals(other.getByteString());
        } else {
            return getByteString().equals(other.getByteString());
        }
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 1, which stays consistent with equals whether it compared
        // values or bytes.
        return 1;
    }

    public MessageLite getOrSetValue(MessageLite value) {
        if (this.value ==null) {
            synchronized (this) {
                if(this.value == null) {
                    this.value = value;
                    // Setting the value clears the cached bytes, so getByteString
                    // afterwards serializes this value.
                    byteString = null;
                }
            }
        }
        // Once a value is set, later calls ignore their argument and return the first value.
        return this.value;
    }
}
