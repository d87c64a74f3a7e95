package com.peldedex.adcode;

public interface ValueHolder {
    class Value {
        public int value;
    }

    /** The source a request body names (AdRequestBody): its name, type, url and extra fields; a plain body names none. */
    default String getName() {
        return null;
    }

    default Value getSourceType() {
        return null;
    }

    default String getSourceUrl() {
        return null;
    }

    default java.util.Map<String, Object> getExtras() {
        return null;
    }
}
