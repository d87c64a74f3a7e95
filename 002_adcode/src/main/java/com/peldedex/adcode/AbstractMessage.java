package com.peldedex.adcode;

public abstract class AbstractMessage<MessageType extends MessageLite> implements Parser<MessageType> {
    static {
        ExtensionRegistryBase.init();
    }
}
