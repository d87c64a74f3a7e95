package com.peldedex.adcode;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class AdCodeProto {

    public static final class B extends GeneratedMessageLite<B, B.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<B> PARSER;
        private static final B DEFAULT_INSTANCE = new B();
        private int a_;
        private String b_ = "";
        private String c_ = "";

        public interface BBOrBuilder extends MessageLiteOrBuilder {}

        public static final class Builder extends GeneratedMessageLite.Builder<B, B.Builder> implements MessageLiteOrBuilder {
            public Builder() {
                super(B.DEFAULT_INSTANCE);
            }
        }

        public static final class BB extends GeneratedMessageLite<BB, BB.Builder> implements B.BBOrBuilder {
            private static volatile Parser<BB> PARSER;
            private static final BB DEFAULT_INSTANCE = new BB();
            private String a_ = "";
            private String b_ = "";
            private String c_ = "";

            public interface SiblingOrBuilder extends MessageLiteOrBuilder {}

            public interface BBAOrBuilder extends MessageLiteOrBuilder {}

            public interface BBDOrBuilder extends MessageLiteOrBuilder {}

            public static final class Builder extends GeneratedMessageLite.Builder<BB, BB.Builder> implements B.BBOrBuilder {
                public Builder() {
                    super(BB.DEFAULT_INSTANCE);
                }
            }

            public static final class BBD extends GeneratedMessageLite<BBD, BBD.Builder> implements BB.BBDOrBuilder {
                public static final int A_FIELD_NUMBER = 1;
                public static final int B_FIELD_NUMBER = 2;
                public static final int C_FIELD_NUMBER = 3;
                private static volatile Parser<BBD> PARSER;
                private static final BBD DEFAULT_INSTANCE = new BBD();
                private int c_;
                private String a_ = "";
                private Internal.ProtobufList<String> b_ = GeneratedMessageLite.emptyProtobufList();

                static {
                    GeneratedMessageLite.registerDefaultInstance(BBD.class, DEFAULT_INSTANCE);
                }

                private BBD() {}

                private void addAllB(Iterable<String> iterable) {
                    ensureBIsMutable();
                    AbstractMessageLite.addAll(iterable, b_);
                }

                private void addB(String value) {
                    value.getClass();
                    ensureBIsMutable();
                    b_.add(value);
                }

                private void addBBytes(ByteString value) {
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    ensureBIsMutable();
                    b_.add(value.toStringUtf8());
                }

                private void clearA() {
                    a_ = getDefaultInstance().getA();
                }

                private void clearB() {
                    b_ = GeneratedMessageLite.emptyProtobufList();
                }

                private void clearC() {
                    c_ = 0;
                }

                private void ensureBIsMutable() {
                    Internal.ProtobufList<String> b_ = this.b_;
                    if (!b_.isModifiable()) {
                        this.b_ = GeneratedMessageLite.mutableCopy(b_);
                    }
                }

                public static BBD getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }

                public static BBD.Builder newBuilder() {
                    return (BBD.Builder) DEFAULT_INSTANCE.createBuilder();
                }

                public static BBD parseDelimitedFrom(InputStream stream) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
                }

                public static BBD parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
                }

                public static Parser<BBD> parser() {
                    return DEFAULT_INSTANCE.getParserForType();
                }

                private void setA(String a_) {
                    a_.getClass();
                    this.a_ = a_;
                }

                private void setABytes(ByteString value) {
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    a_ = value.toStringUtf8();
                }

                private void setB(int index, String value) {
                    value.getClass();
                    ensureBIsMutable();
                    b_.set(index, value);
                }

                private void setC(int c_) {
                    this.c_ = c_;
                }

                @Override
                public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
                    Object result;
                    switch (method.ordinal()) {
                        case 0: // GET_MEMOIZED_IS_INITIALIZED
                            result = (byte) 1;
                            break;
                        case 1: // SET_MEMOIZED_IS_INITIALIZED
                            result = null;
                            break;
                        case 2: // BUILD_MESSAGE_INFO
                            {
                                Object[] objects = {"a_", "b_", "c_"};
                                result = GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                                        "\0\u0003\0\0\u0001\u0003\u0003\0\u0001\0\u0001\u0208\u0002\u021a\u0003\u0004",
                                        objects);
                                break;
                            }
                        case 3: // NEW_MUTABLE_INSTANCE
                            result = new BBD();
                            break;
                        case 4: // NEW_BUILDER
                            result = new BBD.Builder();
                            break;
                        case 5: // GET_DEFAULT_INSTANCE
                            result = DEFAULT_INSTANCE;
                            break;
                        case 6: // GET_PARSER
                            result = PARSER;
                            if (result == null) {
                                synchronized (BBD.class) {
                                    result = PARSER;
                                    if (result == null) {
                                        GeneratedMessageLite.DefaultInstanceBasedParser parser =
                                                new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                        result = parser;
                                        PARSER = parser;
                                    }
                                }
                            }
                            break;
                        default:
                            throw new UnsupportedOperationException();
                    }
                    return result;
                }

                public String getA() {
                    return a_;
                }

                public ByteString getABytes() {
                    return ByteString.copyFromUtf8(a_);
                }

                public String getB(int index) {
                    return b_.get(index);
                }

                public ByteString getBBytes(int index) {
                    return ByteString.copyFromUtf8(b_.get(index));
                }

                public int getBCount() {
                    return b_.size();
                }

                public List<String> getBList() {
                    return b_;
                }

                public int getC() {
                    return c_;
                }

                public static BBD.Builder newBuilder(BBD prototype) {
                    return (BBD.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
                }

                public static BBD parseDelimitedFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
                }

                public static BBD parseFrom(ByteBuffer buffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, extensionRegistry);
                }

                public static BBD parseFrom(ByteString data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static BBD parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                }

                public static BBD parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static BBD parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                }

                public static BBD parseFrom(InputStream stream) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
                }

                public static BBD parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
                }

                public static BBD parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
                }

                public static BBD parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }

                public static final class Builder extends GeneratedMessageLite.Builder<BBD, BBD.Builder> implements BB.BBDOrBuilder {
                    public Builder() {
                        super(BBD.DEFAULT_INSTANCE);
                    }
                }
            }

            public static final class BBA extends GeneratedMessageLite<BBA, BBA.Builder> implements BB.BBAOrBuilder {
                public static final int A_FIELD_NUMBER = 1;
                public static final int B_FIELD_NUMBER = 2;
                public static final int C_FIELD_NUMBER = 3;
                private static volatile Parser<BBA> PARSER;
                private static final BBA DEFAULT_INSTANCE = new BBA();
                private String a_ = "";
                private String b_ = "";
                private String c_ = "";

                static {
                    GeneratedMessageLite.registerDefaultInstance(BBA.class, DEFAULT_INSTANCE);
                }

                private BBA() {}

                private void clearA() {
                    a_ = getDefaultInstance().getA();
                }

                private void clearB() {
                    b_ = getDefaultInstance().getB();
                }

                private void clearC() {
                    c_ = getDefaultInstance().getC();
                }

                public static BBA getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }

                public static BBA.Builder newBuilder() {
                    return (BBA.Builder) DEFAULT_INSTANCE.createBuilder();
                }

                public static BBA parseDelimitedFrom(InputStream stream) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
                }

                public static BBA parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
                }

                public static Parser<BBA> parser() {
                    return DEFAULT_INSTANCE.getParserForType();
                }

                private void setA(String a_) {
                    a_.getClass();
                    this.a_ = a_;
                }

                private void setABytes(ByteString value) {
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    a_ = value.toStringUtf8();
                }

                private void setB(String b_) {
                    b_.getClass();
                    this.b_ = b_;
                }

                private void setBBytes(ByteString value) {
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    b_ = value.toStringUtf8();
                }

                private void setC(String c_) {
                    c_.getClass();
                    this.c_ = c_;
                }

                private void setCBytes(ByteString value) {
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    c_ = value.toStringUtf8();
                }

                @Override
                public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
                    Object result;
                    switch (method.ordinal()) {
                        case 0: // GET_MEMOIZED_IS_INITIALIZED
                            result = (byte) 1;
                            break;
                        case 1: // SET_MEMOIZED_IS_INITIALIZED
                            result = null;
                            break;
                        case 2: // BUILD_MESSAGE_INFO
                            {
                                Object[] objects = {"a_", "b_", "c_"};
                                result = GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                                        "\0\u0003\0\0\u0001\u0003\u0003\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208", objects);
                                break;
                            }
                        case 3: // NEW_MUTABLE_INSTANCE
                            result = new BBA();
                            break;
                        case 4: // NEW_BUILDER
                            result = new BBA.Builder();
                            break;
                        case 5: // GET_DEFAULT_INSTANCE
                            result = DEFAULT_INSTANCE;
                            break;
                        case 6: // GET_PARSER
                            result = PARSER;
                            if (result == null) {
                                synchronized (BBA.class) {
                                    result = PARSER;
                                    if (result == null) {
                                        GeneratedMessageLite.DefaultInstanceBasedParser parser =
                                                new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                        result = parser;
                                        PARSER = parser;
                                    }
                                }
                            }
                            break;
                        default:
                            throw new UnsupportedOperationException();
                    }
                    return result;
                }

                public String getA() {
                    return a_;
                }

                public ByteString getABytes() {
                    return ByteString.copyFromUtf8(a_);
                }

                public String getB() {
                    return b_;
                }

                public ByteString getBBytes() {
                    return ByteString.copyFromUtf8(b_);
                }

                public String getC() {
                    return c_;
                }

                public ByteString getCBytes() {
                    return ByteString.copyFromUtf8(c_);
                }

                public static BBA.Builder newBuilder(BBA prototype) {
                    return (BBA.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
                }

                public static BBA parseDelimitedFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
                }

                public static BBA parseFrom(ByteBuffer buffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, extensionRegistry);
                }

                public static BBA parseFrom(ByteString data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static BBA parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                }

                public static BBA parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static BBA parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                }

                public static BBA parseFrom(InputStream stream) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
                }

                public static BBA parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
                }

                public static BBA parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
                }

                public static BBA parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }

                public static final class Builder extends GeneratedMessageLite.Builder<BBA, BBA.Builder> implements BB.BBAOrBuilder {
                    public Builder() {
                        super(BBA.DEFAULT_INSTANCE);
                    }
                }
            }
        }
    }
}
