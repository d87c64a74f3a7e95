package com.peldedex.adcode;

public interface StringConstants {
    String value13 = k30.a("");
    String value1 = k30.a("");
    String value2 = k30.a("");
    String value3 = k30.a("");
    String value4 = k30.a("");
    String value5 = k30.a("");
    String value7 = k30.a("");
    String value6 = k30.a("");
    String value8 = k30.a("");
    String value9 = k30.a("");
    String value10 = k30.a("");
    String value11 = k30.a("");
    String value12 = k30.a("");

    // Decodes the remaining strings once when the interface is initialized.
    static boolean initialize() {
        k30.a("");
        k30.a("");
        k30.a("");
        k30.a("");
        k30.a("");
        k30.a("");
        k30.a("");
        k30.a("");
        k30.a("");
        k30.a("");
        k30.a("");
        k30.a("");
        k30.a("");
        return true;
    }

    boolean initialized = initialize();
    /** The no-argument start of each network plugin (AdnAdapter.init), which AdSdkInitializer calls by name. */
    String INIT_METHOD = "init";
    String sensorThreadName = k30.a("");
}
