package com.peldedex.adcode;

import com.google.protobuf.AbstractMessageLite;
import com.peldedex.adcode.ByteString;
import com.peldedex.adcode.CodedInputStream;
import com.peldedex.adcode.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.peldedex.adcode.InvalidProtocolBufferException;
import com.peldedex.adcode.MessageLiteOrBuilder;
import com.peldedex.adcode.Parser;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class AdCodeProto {

    public static final class B extends GeneratedMessageLite<B, B.AdCodeInfoBuilder> implements MessageLiteOrBuilder {
        private static volatile Parser<B> PARSER;
        private static final B DEFAULT_INSTANCE = new B();
        private int a_;
        private int f_;
        private BA g_;
        private String b_ = "";
        private String c_ = "";
        private Internal.ProtobufList<BB> d_ = GeneratedMessageLite.emptyProtobufList();
        private String e_ = "";

        public static final class AdCodeInfoBuilder extends GeneratedMessageLite.Builder<B, AdCodeInfoBuilder> implements MessageLiteOrBuilder {
            public AdCodeInfoBuilder() {
                super(B.DEFAULT_INSTANCE);
            }

        }

        public interface AdCodeInfoOrBuilder extends MessageLiteOrBuilder {
        }

        public static final class BB extends GeneratedMessageLite<BB, BB.AdCreativeBuilder> implements AdCodeInfoOrBuilder {
            private static volatile Parser<BB> PARSER;
            private static final BB DEFAULT_INSTANCE = new BB();
            private int d_;
            private BBC f_;
            private int h_;
            private int i_;
            private int j_;
            private int k_;
            private int l_;
            private String a_ = "";
            private String b_ = "";
            private String c_ = "";
            private Internal.ProtobufList<BBB> e_ = GeneratedMessageLite.emptyProtobufList();
            private String g_ = "";

            public static final class AdCreativeBuilder extends GeneratedMessageLite.Builder<BB, AdCreativeBuilder> implements AdCodeInfoOrBuilder {
                public AdCreativeBuilder() {
                    super(BB.DEFAULT_INSTANCE);
                }

            }

            public interface AdCreativeSlotOrBuilder extends MessageLiteOrBuilder {
            }

            public interface AdCreativeExtraOrBuilder extends MessageLiteOrBuilder {
            }

            public interface AdCreativeItemOrBuilder extends MessageLiteOrBuilder {
            }

            public static final class BBB extends GeneratedMessageLite<BBB, BBB.Builder> implements AdCreativeItemOrBuilder {
                public static final int A_FIELD_NUMBER = 1;
                public static final int B_FIELD_NUMBER = 2;
                public static final int C_FIELD_NUMBER = 3;
                private static volatile Parser<BBB> PARSER;
                private static final BBB DEFAULT_INSTANCE = new BBB();
                private String a_ = "";
                private int b_;
                private int c_;

                static {
                    GeneratedMessageLite.registerDefaultInstance(BBB.class, DEFAULT_INSTANCE);
                }

                private BBB() {
                }

                public static Parser<BBB> parser() {
                    return DEFAULT_INSTANCE.getParserForType();
                }

                public static final class Builder extends GeneratedMessageLite.Builder<BBB, Builder> implements AdCreativeItemOrBuilder {
                    public Builder() {
                        super(BBB.DEFAULT_INSTANCE);
                    }

                }

                @Override
                public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                    switch (method) {
                        case NEW_MUTABLE_INSTANCE:
                            return new BBB();
                        case NEW_BUILDER:
                            return new Builder();
                        case BUILD_MESSAGE_INFO:
                            // Schema info; the names must match the field names above.
                            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                                    "\0\u0003\0\0\u0001\u0003\u0003\0\0\0\u0001\u0208\u0002\u0004\u0003\u0004",
                                    new Object[]{"a_", "b_", "c_"});
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        case GET_PARSER:
                            Parser parser = PARSER;
                            if (parser == null) {
                                synchronized (BBB.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                        PARSER = parser;
                                    }
                                }
                            }
                            return parser;
                        case GET_MEMOIZED_IS_INITIALIZED:
                            return (byte) 1;
                        case SET_MEMOIZED_IS_INITIALIZED:
                            return null;
                        default:
                            throw new UnsupportedOperationException();
                    }
                }

                public String getA() {
                    return this.a_;
                }

                public ByteString getABytes() {
                    return ByteString.copyFromUtf8(this.a_);
                }

                public int getB() {
                    return this.b_;
                }

                public int getC() {
                    return this.c_;
                }

                private void clearA() {
                    this.a_ = getDefaultInstance().getA();
                }

                private void setA(String value) {
                    value.getClass();
                    this.a_ = value;
                }

                private void setABytes(ByteString value) {
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    this.a_ = value.toStringUtf8();
                }

                private void clearB() {
                    this.b_ = 0;
                }

                private void setB(int value) {
                    this.b_ = value;
                }

                private void clearC() {
                    this.c_ = 0;
                }

                private void setC(int value) {
                    this.c_ = value;
                }

                public static BBB getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }

                public static Builder newBuilder(BBB prototype) {
                    return DEFAULT_INSTANCE.createBuilder(prototype);
                }

                public static Builder newBuilder() {
                    return DEFAULT_INSTANCE.createBuilder();
                }

                public static BBB parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static BBB parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                }

                public static BBB parseFrom(ByteString data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static BBB parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                }

                public static BBB parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static BBB parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                }

                public static BBB parseFrom(InputStream input) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
                }

                public static BBB parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }

                public static BBB parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
                }

                public static BBB parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }

                public static BBB parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
                }

                public static BBB parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }
            }

            public static final class BBC extends GeneratedMessageLite<BBC, BBC.Builder> implements MessageLiteOrBuilder {
                public static final int A_FIELD_NUMBER = 1;
                public static final int B_FIELD_NUMBER = 2;
                public static final int C_FIELD_NUMBER = 3;
                public static final int D_FIELD_NUMBER = 4;
                public static final int E_FIELD_NUMBER = 5;
                public static final int F_FIELD_NUMBER = 6;
                public static final int G_FIELD_NUMBER = 7;
                public static final int H_FIELD_NUMBER = 8;
                public static final int I_FIELD_NUMBER = 9;
                public static final int J_FIELD_NUMBER = 10;
                public static final int K_FIELD_NUMBER = 11;
                public static final int L_FIELD_NUMBER = 12;
                private static volatile Parser<BBC> PARSER;
                private static final BBC DEFAULT_INSTANCE = new BBC();
                private String a_ = "";
                private int b_;
                private int c_;
                private int d_;
                private long e_;
                private int f_;
                private String g_ = "";
                private int h_;
                private int i_;
                private String j_ = "";
                private String k_ = "";
                private int l_;

                static {
                    GeneratedMessageLite.registerDefaultInstance(BBC.class, DEFAULT_INSTANCE);
                }

                public static final class Builder extends GeneratedMessageLite.Builder<BBC, Builder> implements MessageLiteOrBuilder {
                    public Builder() {
                        super(BBC.DEFAULT_INSTANCE);
                    }

                }

                private BBC() {
                }

                @Override
                public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                    switch (method) {
                        case NEW_MUTABLE_INSTANCE:
                            return new BBC();
                        case NEW_BUILDER:
                            return new Builder();
                        case BUILD_MESSAGE_INFO:
                            // Schema info; the names must match the field names above.
                            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                                    "\0\f\0\0\u0001\f\f\0\0\0\u0001\u0208\u0002\u0004\u0003\u0004\u0004\u0004\u0005\u0002\u0006\u0004\u0007\u0208\b\u0004\t\u0004\n\u0208\u000b\u0208\f\u0004",
                                    new Object[]{"a_", "b_", "c_", "d_", "e_", "f_", "g_", "h_", "i_", "j_", "k_", "l_"});
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        case GET_PARSER:
                            Parser parser = PARSER;
                            if (parser == null) {
                                synchronized (BBC.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                        PARSER = parser;
                                    }
                                }
                            }
                            return parser;
                        case GET_MEMOIZED_IS_INITIALIZED:
                            return (byte) 1;
                        case SET_MEMOIZED_IS_INITIALIZED:
                            return null;
                        default:
                            throw new UnsupportedOperationException();
                    }
                }

                public String getA() {
                    return this.a_;
                }

                public ByteString getABytes() {
                    return ByteString.copyFromUtf8(this.a_);
                }

                private void clearA() {
                    this.a_ = getDefaultInstance().getA();
                }

                private void setA(String value) {
                    value.getClass();
                    this.a_ = value;
                }

                private void setABytes(ByteString value) {
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    this.a_ = value.toStringUtf8();
                }

                public int getB() {
                    return this.b_;
                }

                private void clearB() {
                    this.b_ = 0;
                }

                private void setB(int value) {
                    this.b_ = value;
                }

                public int getC() {
                    return this.c_;
                }

                private void clearC() {
                    this.c_ = 0;
                }

                private void setC(int value) {
                    this.c_ = value;
                }

                public int getD() {
                    return this.d_;
                }

                private void clearD() {
                    this.d_ = 0;
                }

                private void setD(int value) {
                    this.d_ = value;
                }

                public long getE() {
                    return this.e_;
                }

                private void clearE() {
                    this.e_ = 0L;
                }

                private void setE(long value) {
                    this.e_ = value;
                }

                public int getF() {
                    return this.f_;
                }

                private void clearF() {
                    this.f_ = 0;
                }

                private void setF(int value) {
                    this.f_ = value;
                }

                public String getG() {
                    return this.g_;
                }

                public ByteString getGBytes() {
                    return ByteString.copyFromUtf8(this.g_);
                }

                private void clearG() {
                    this.g_ = getDefaultInstance().getG();
                }

                private void setG(String value) {
                    value.getClass();
                    this.g_ = value;
                }

                private void setGBytes(ByteString value) {
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    this.g_ = value.toStringUtf8();
                }

                public int getH() {
                    return this.h_;
                }

                private void clearH() {
                    this.h_ = 0;
                }

                private void setH(int value) {
                    this.h_ = value;
                }

                public int getI() {
                    return this.i_;
                }

                private void clearI() {
                    this.i_ = 0;
                }

                private void setI(int value) {
                    this.i_ = value;
                }

                public String getJ() {
                    return this.j_;
                }

                public ByteString getJBytes() {
                    return ByteString.copyFromUtf8(this.j_);
                }

                private void clearJ() {
                    this.j_ = getDefaultInstance().getJ();
                }

                private void setJ(String value) {
                    value.getClass();
                    this.j_ = value;
                }

                private void setJBytes(ByteString value) {
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    this.j_ = value.toStringUtf8();
                }

                public String getK() {
                    return this.k_;
                }

                public ByteString getKBytes() {
                    return ByteString.copyFromUtf8(this.k_);
                }

                private void clearK() {
                    this.k_ = getDefaultInstance().getK();
                }

                private void setK(String value) {
                    value.getClass();
                    this.k_ = value;
                }

                private void setKBytes(ByteString value) {
                    AbstractMessageLite.checkByteStringIsUtf8(value);
                    this.k_ = value.toStringUtf8();
                }

                public int getL() {
                    return this.l_;
                }

                private void clearL() {
                    this.l_ = 0;
                }

                private void setL(int value) {
                    this.l_ = value;
                }

                public static BBC getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }

                public static Builder newBuilder(BBC prototype) {
                    return DEFAULT_INSTANCE.createBuilder(prototype);
                }

                public static Builder newBuilder() {
                    return DEFAULT_INSTANCE.createBuilder();
                }

                public static BBC parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static BBC parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                }

                public static BBC parseFrom(ByteString data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static BBC parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                }

                public static BBC parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static BBC parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                }

                public static BBC parseFrom(InputStream input) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
                }

                public static BBC parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }

                public static BBC parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
                }

                public static BBC parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }

                public static BBC parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
                }

                public static BBC parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }

                public static Parser<BBC> parser() {
                    return DEFAULT_INSTANCE.getParserForType();
                }
            }
        }
    }

    public static final class A extends GeneratedMessageLite<A, A.AdInfoBuilder> implements MessageLiteOrBuilder {
        public static final class AdInfoBuilder extends GeneratedMessageLite.Builder<A, AdInfoBuilder> implements MessageLiteOrBuilder {
            public AdInfoBuilder() {
                super(A.DEFAULT_INSTANCE);
            }
        }

        public static final int A_FIELD_NUMBER = 1;
        public static final int B_FIELD_NUMBER = 2;
        public static final int C_FIELD_NUMBER = 3;
        public static final int D_FIELD_NUMBER = 4;
        public static final int E_FIELD_NUMBER = 5;
        public static final int F_FIELD_NUMBER = 6;
        public static final int G_FIELD_NUMBER = 7;
        public static final int H_FIELD_NUMBER = 8;
        public static final int I_FIELD_NUMBER = 9;
        public static final int J_FIELD_NUMBER = 10;
        public static final int K_FIELD_NUMBER = 11;
        public static final int L_FIELD_NUMBER = 12;
        public static final int M_FIELD_NUMBER = 13;
        public static final int N_FIELD_NUMBER = 14;
        public static final int O_FIELD_NUMBER = 15;
        private static volatile Parser<A> PARSER;
        private static final A DEFAULT_INSTANCE = new A();
        private String a_ = "";
        private String b_ = "";
        private String c_ = "";
        private String d_ = "";
        private String e_ = "";
        private String f_ = "";
        private String g_ = "";
        private AA h_;
        private AB i_;
        private AC j_;
        private AD k_;
        private AE l_;
        private AF m_;
        private long n_;
        private String o_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(A.class, DEFAULT_INSTANCE);
        }

        private void clearA() {
            a_ = getDefaultInstance().getA();
        }

        private void clearB() {
            this.b_ = getDefaultInstance().getB();
        }

        private void clearC() {
            this.c_ = getDefaultInstance().getC();
        }

        public String getA() {
            return this.a_;
        }

        public String getB() {
            return this.b_;
        }

        public String getC() {
            return this.c_;
        }

        public static A getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private A() {
        }

    }
}
