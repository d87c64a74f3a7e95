package com.milavex.sdk.base.models.config;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The whole SDK config; ADAPTER reads back what encode wrote to the config file.
 */
public class SdkConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final Adapter ADAPTER = new Adapter();
    public Common common_config;
    public Android android_config;
    public String account_id;

    public void encode(ObjectOutputStream out) throws IOException {
        out.writeObject(this);
    }

    public static class Adapter {
        public SdkConfig decode(ObjectInputStream in) throws IOException, ClassNotFoundException {
            return (SdkConfig) in.readObject();
        }
    }

    public static class Builder {
        private final SdkConfig value = new SdkConfig();

        public Builder common_config(Common v) { value.common_config = v; return this; }
        public Builder android_config(Android v) { value.android_config = v; return this; }
        public Builder account_id(String v) { value.account_id = v; return this; }
        public SdkConfig build() { return value; }
    }
}
