package com.peldedex.adcode;

/**
 * 映射块。
 */
public class MapEntry<K, V> {
    public final K key;
    public final V value;
    public final Metadata<K, V> metadata;

    public MapEntry(WireFormat.FieldType2 keyType, K defaultKey, WireFormat.FieldType2 valueType, V defaultValue) {
        this.metadata = new Metadata<K, V>(keyType, defaultKey, valueType, defaultValue);
        this.key = defaultKey;
        this.value = defaultValue;
    }

    /**
     * Calculates the serialized-size of a Key and Value pair, with its Field content.
     */
    public static <K, V> int computeSize(Metadata<K, V> metadata, K key, V value) {
        return FieldSet.computeElementSize(metadata.keyType, 1, key) + FieldSet.computeElementSize(metadata.valueType, 2, value);
    }

    public static class Metadata<K, V> {
        public final WireFormat.FieldType2 keyType;
        public final K key;
        public final WireFormat.FieldType2 valueType;
        public final V value;

        public Metadata(WireFormat.FieldType2 keyType, K key, WireFormat.FieldType2 valueType, V value) {
            this.keyType = keyType;
            this.key = key;
            this.valueType = valueType;
            this.value = value;
        }
    }
}
