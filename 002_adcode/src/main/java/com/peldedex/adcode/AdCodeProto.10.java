package com.peldedex.adcode;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class AdCodeProto {

    public static final class A extends GeneratedMessageLite<A, A.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<A> PARSER;
        private static final A DEFAULT_INSTANCE = new A();
        private AA h_;
        private AB i_;
        private AC j_;
        private AD k_;
        private AE l_;
        private AF m_;
        private long n_;
        private String a_ = "";
        private String b_ = "";
        private String c_ = "";
        private String d_ = "";
        private String e_ = "";
        private String f_ = "";
        private String g_ = "";
        private String o_ = "";

        public static final class Builder extends GeneratedMessageLite.Builder<A, A.Builder> implements MessageLiteOrBuilder {
            public Builder() {
                super(A.DEFAULT_INSTANCE);
            }
        }

        public static final class AC extends GeneratedMessageLite<AC, AC.AdSettingsBuilder> implements MessageLiteOrBuilder {
            private static volatile Parser<AC> PARSER;
            private static final AC DEFAULT_INSTANCE = new AC();
            private long aq_;
            private int ax_;
            private int az_;
            private int ba_;
            private int bb_;
            private int bc_;
            private long bf_;
            private int p_;
            private int s_;
            private int w_;
            private int x_;
            private float y_;
            private int z_;
            private String a_ = "";
            private String b_ = "";
            private Internal.ProtobufList<ACA> c_ = GeneratedMessageLite.emptyProtobufList();
            private String d_ = "";
            private String e_ = "";
            private String f_ = "";
            private String g_ = "";
            private String h_ = "";
            private String i_ = "";
            private String j_ = "";
            private String k_ = "";
            private String l_ = "";
            private String m_ = "";
            private String n_ = "";
            private String o_ = "";
            private String q_ = "";
            private String r_ = "";
            private String t_ = "";
            private String u_ = "";
            private String v_ = "";
            private String an_ = "";
            private String ao_ = "";
            private String ap_ = "";
            private String ar_ = "";
            private String as_ = "";
            private String at_ = "";
            private String au_ = "";
            private String av_ = "";
            private String aw_ = "";
            private String ay_ = "";
            private String bd_ = "";
            private String be_ = "";
            private String bg_ = "";
            private String bh_ = "";
            private String bi_ = "";
            private String bj_ = "";
            private Internal.ProtobufList<ACA> bk_ = GeneratedMessageLite.emptyProtobufList();
            private Internal.ProtobufList<String> bl_ = GeneratedMessageLite.emptyProtobufList();
            private Internal.ProtobufList<ACA> bm_ = GeneratedMessageLite.emptyProtobufList();

            public ByteString getAnBytes() {
                return ByteString.copyFromUtf8(this.an_);
            }

            public String getAo() {
                return this.ao_;
            }

            public ByteString getAoBytes() {
                return ByteString.copyFromUtf8(this.ao_);
            }

            public String getAp() {
                return this.ap_;
            }

            public ByteString getApBytes() {
                return ByteString.copyFromUtf8(this.ap_);
            }

            public long getAq() {
                return this.aq_;
            }

            public String getAr() {
                return this.ar_;
            }

            public ByteString getArBytes() {
                return ByteString.copyFromUtf8(this.ar_);
            }

            public String getAs() {
                return this.as_;
            }

            public ByteString getAsBytes() {
                return ByteString.copyFromUtf8(this.as_);
            }

            public String getAt() {
                return this.at_;
            }

            public ByteString getAtBytes() {
                return ByteString.copyFromUtf8(this.at_);
            }

            public String getAu() {
                return this.au_;
            }

            public ByteString getAuBytes() {
                return ByteString.copyFromUtf8(this.au_);
            }

            public String getAv() {
                return this.av_;
            }

            public ByteString getAvBytes() {
                return ByteString.copyFromUtf8(this.av_);
            }

            public String getAw() {
                return this.aw_;
            }

            public ByteString getAwBytes() {
                return ByteString.copyFromUtf8(this.aw_);
            }

            public int getAx() {
                return this.ax_;
            }

            public String getAy() {
                return this.ay_;
            }

            public ByteString getAyBytes() {
                return ByteString.copyFromUtf8(this.ay_);
            }

            public int getAz() {
                return this.az_;
            }

            public String getB() {
                return this.b_;
            }

            public ByteString getBBytes() {
                return ByteString.copyFromUtf8(this.b_);
            }

            public SysIdPolicy getBa() {
                SysIdPolicy forNumber = SysIdPolicy.forNumber(this.ba_);
                return forNumber == null ? SysIdPolicy.UNRECOGNIZED : forNumber;
            }

            public int getBaValue() {
                return this.ba_;
            }

            public BatteryState getBb() {
                BatteryState forNumber = BatteryState.forNumber(this.bb_);
                return forNumber == null ? BatteryState.UNRECOGNIZED : forNumber;
            }

            public int getBbValue() {
                return this.bb_;
            }

            public int getBc() {
                return this.bc_;
            }

            public String getBd() {
                return this.bd_;
            }

            public ByteString getBdBytes() {
                return ByteString.copyFromUtf8(this.bd_);
            }

            public String getBe() {
                return this.be_;
            }

            public ByteString getBeBytes() {
                return ByteString.copyFromUtf8(this.be_);
            }

            public long getBf() {
                return this.bf_;
            }

            public String getBg() {
                return this.bg_;
            }

            public ByteString getBgBytes() {
                return ByteString.copyFromUtf8(this.bg_);
            }

            public String getBh() {
                return this.bh_;
            }

            public ByteString getBhBytes() {
                return ByteString.copyFromUtf8(this.bh_);
            }

            public String getBi() {
                return this.bi_;
            }

            public ByteString getBiBytes() {
                return ByteString.copyFromUtf8(this.bi_);
            }

            public String getBj() {
                return this.bj_;
            }

            public ByteString getBjBytes() {
                return ByteString.copyFromUtf8(this.bj_);
            }

            public ACA getBk(int index) {
                return this.bk_.get(index);
            }

            public int getBkCount() {
                return this.bk_.size();
            }

            public List<ACA> getBkList() {
                return this.bk_;
            }

            public AC.AdSettingsOrBuilder getBkOrBuilder(int index) {
                return this.bk_.get(index);
            }

            public List<? extends AC.AdSettingsOrBuilder> getBkOrBuilderList() {
                return this.bk_;
            }

            public String getBl(int index) {
                return this.bl_.get(index);
            }

            public ByteString getBlBytes(int index) {
                return ByteString.copyFromUtf8(this.bl_.get(index));
            }

            public int getBlCount() {
                return this.bl_.size();
            }

            public List<String> getBlList() {
                return this.bl_;
            }

            public ACA getBm(int index) {
                return this.bm_.get(index);
            }

            public int getBmCount() {
                return this.bm_.size();
            }

            public List<ACA> getBmList() {
                return this.bm_;
            }

            public AC.AdSettingsOrBuilder getBmOrBuilder(int index) {
                return this.bm_.get(index);
            }

            public List<? extends AC.AdSettingsOrBuilder> getBmOrBuilderList() {
                return this.bm_;
            }

            public ACA getC(int index) {
                return this.c_.get(index);
            }

            public int getCCount() {
                return this.c_.size();
            }

            public List<ACA> getCList() {
                return this.c_;
            }

            public AC.AdSettingsOrBuilder getCOrBuilder(int index) {
                return this.c_.get(index);
            }

            public List<? extends AC.AdSettingsOrBuilder> getCOrBuilderList() {
                return this.c_;
            }

            public String getD() {
                return this.d_;
            }

            public ByteString getDBytes() {
                return ByteString.copyFromUtf8(this.d_);
            }

            public String getE() {
                return this.e_;
            }

            public ByteString getEBytes() {
                return ByteString.copyFromUtf8(this.e_);
            }

            public String getF() {
                return this.f_;
            }

            public ByteString getFBytes() {
                return ByteString.copyFromUtf8(this.f_);
            }

            public String getG() {
                return this.g_;
            }

            public ByteString getGBytes() {
                return ByteString.copyFromUtf8(this.g_);
            }

            public String getH() {
                return this.h_;
            }

            public ByteString getHBytes() {
                return ByteString.copyFromUtf8(this.h_);
            }

            public String getI() {
                return this.i_;
            }

            public ByteString getIBytes() {
                return ByteString.copyFromUtf8(this.i_);
            }

            public String getJ() {
                return this.j_;
            }

            public ByteString getJBytes() {
                return ByteString.copyFromUtf8(this.j_);
            }

            public String getK() {
                return this.k_;
            }

            public ByteString getKBytes() {
                return ByteString.copyFromUtf8(this.k_);
            }

            public String getL() {
                return this.l_;
            }

            public ByteString getLBytes() {
                return ByteString.copyFromUtf8(this.l_);
            }

            public String getM() {
                return this.m_;
            }

            public ByteString getMBytes() {
                return ByteString.copyFromUtf8(this.m_);
            }

            public String getN() {
                return this.n_;
            }

            public ByteString getNBytes() {
                return ByteString.copyFromUtf8(this.n_);
            }

            public String getO() {
                return this.o_;
            }

            public ByteString getOBytes() {
                return ByteString.copyFromUtf8(this.o_);
            }

            public DeviceType getP() {
                DeviceType forNumber = DeviceType.forNumber(this.p_);
                return forNumber == null ? DeviceType.UNRECOGNIZED : forNumber;
            }

            public int getPValue() {
                return this.p_;
            }

            public String getQ() {
                return this.q_;
            }

            public ByteString getQBytes() {
                return ByteString.copyFromUtf8(this.q_);
            }

            public String getR() {
                return this.r_;
            }

            public ByteString getRBytes() {
                return ByteString.copyFromUtf8(this.r_);
            }

            public int getS() {
                return this.s_;
            }

            public String getT() {
                return this.t_;
            }

            public ByteString getTBytes() {
                return ByteString.copyFromUtf8(this.t_);
            }

            public String getU() {
                return this.u_;
            }

            public ByteString getUBytes() {
                return ByteString.copyFromUtf8(this.u_);
            }

            public String getV() {
                return this.v_;
            }

            public ByteString getVBytes() {
                return ByteString.copyFromUtf8(this.v_);
            }

            public int getW() {
                return this.w_;
            }

            public int getX() {
                return this.x_;
            }

            public float getY() {
                return this.y_;
            }

            public int getZ() {
                return this.z_;
            }

            public static AC.AdSettingsBuilder newBuilder(AC prototype) {
                return (AC.AdSettingsBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
            }

            public static AC parseDelimitedFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
            }

            public static AC parseFrom(ByteBuffer buffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, extensionRegistry);
            }

            public static AC parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
            }

            private void addBk(int index, ACA value) {
                value.getClass();
                ensureBkIsMutable();
                this.bk_.add(index, value);
            }

            private void addBm(int index, ACA value) {
                value.getClass();
                ensureBmIsMutable();
                this.bm_.add(index, value);
            }

            private void addC(int index, ACA value) {
                value.getClass();
                ensureCIsMutable();
                this.c_.add(index, value);
            }

            private void ensureBkIsMutable() {
                Internal.ProtobufList<ACA> protobufList = this.bk_;
                if (!protobufList.isModifiable()) {
                    this.bk_ = GeneratedMessageLite.mutableCopy(protobufList);
                }
            }

            private void ensureBmIsMutable() {
                Internal.ProtobufList<ACA> protobufList = this.bm_;
                if (!protobufList.isModifiable()) {
                    this.bm_ = GeneratedMessageLite.mutableCopy(protobufList);
                }
            }

            private void ensureCIsMutable() {
                Internal.ProtobufList<ACA> protobufList = this.c_;
                if (!protobufList.isModifiable()) {
                    this.c_ = GeneratedMessageLite.mutableCopy(protobufList);
                }
            }

            public static AC parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
            }

            public static AC parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static AC parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static AC parseFrom(InputStream stream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
            }

            public static AC parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
            }

            public static AC parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static AC parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public enum DeviceType implements Internal.EnumLite {
                USELESS_DEVICE_TYPE(0),
                PHONE(1),
                IPAD(2),
                TV(3),
                OUTDOOR_SCREEN(4),
                UNRECOGNIZED(-1);

                public final int value;

                DeviceType(int value) {
                    this.value = value;
                }

                @Override
                public final int getNumber() {
                    if (this == UNRECOGNIZED) {
                        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                    }
                    return this.value;
                }

                public static DeviceType forNumber(int i) {
                    if (i == 0) {
                        return USELESS_DEVICE_TYPE;
                    }
                    if (i == 1) {
                        return PHONE;
                    }
                    if (i == 2) {
                        return IPAD;
                    }
                    if (i == 3) {
                        return TV;
                    }
                    if (i != 4) {
                        return null;
                    }
                    return OUTDOOR_SCREEN;
                }
            }

            public enum Orientation implements Internal.EnumLite {
                UNKNOWN_ORIENTATION(0),
                VERTICAL_SCREEN(1),
                LANDSCAPE_SCREEN(2),
                UNRECOGNIZED(-1);

                public final int value;

                Orientation(int value) {
                    this.value = value;
                }

                @Override
                public final int getNumber() {
                    if (this == UNRECOGNIZED) {
                        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                    }
                    return this.value;
                }

                public static Orientation forNumber(int i) {
                    if (i == 0) {
                        return UNKNOWN_ORIENTATION;
                    }
                    if (i == 1) {
                        return VERTICAL_SCREEN;
                    }
                    if (i != 2) {
                        return null;
                    }
                    return LANDSCAPE_SCREEN;
                }
            }

            public enum BatteryState implements Internal.EnumLite {
                USELESS_BATTERY_STATE(0),
                UNKNOWN_BATTERYSTATE(1),
                CHARGING(2),
                ELECTRO_DISCHARGE(3),
                NOT_FULL(4),
                FULL(5),
                UNRECOGNIZED(-1);

                public final int value;

                BatteryState(int value) {
                    this.value = value;
                }

                @Override
                public final int getNumber() {
                    if (this == UNRECOGNIZED) {
                        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                    }
                    return this.value;
                }

                public static BatteryState forNumber(int i) {
                    if (i == 0) {
                        return USELESS_BATTERY_STATE;
                    }
                    if (i == 1) {
                        return UNKNOWN_BATTERYSTATE;
                    }
                    if (i == 2) {
                        return CHARGING;
                    }
                    if (i == 3) {
                        return ELECTRO_DISCHARGE;
                    }
                    if (i == 4) {
                        return NOT_FULL;
                    }
                    if (i != 5) {
                        return null;
                    }
                    return FULL;
                }
            }

            public enum SysIdPolicy implements Internal.EnumLite {
                UNKNOWN_SYSIDFAPOLICY(0),
                RESTRICTED(1),
                REJECTED(2),
                AUTHORIZE(3),
                UNRECOGNIZED(-1);

                public final int value;

                SysIdPolicy(int value) {
                    this.value = value;
                }

                @Override
                public final int getNumber() {
                    if (this == UNRECOGNIZED) {
                        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                    }
                    return this.value;
                }

                public static SysIdPolicy forNumber(int i) {
                    if (i == 0) {
                        return UNKNOWN_SYSIDFAPOLICY;
                    }
                    if (i == 1) {
                        return RESTRICTED;
                    }
                    if (i == 2) {
                        return REJECTED;
                    }
                    if (i != 3) {
                        return null;
                    }
                    return AUTHORIZE;
                }
            }

            public static final class AdSettingsBuilder extends GeneratedMessageLite.Builder<AC, AC.AdSettingsBuilder> implements MessageLiteOrBuilder {
                public AdSettingsBuilder() {
                    super(AC.DEFAULT_INSTANCE);
                }
            }

            public interface AdSettingsOrBuilder extends MessageLiteOrBuilder {
            }

            public static final class ACA extends GeneratedMessageLite<ACA, ACA.Builder> implements AC.AdSettingsOrBuilder {
                public static final int A_FIELD_NUMBER = 1;
                public static final int B_FIELD_NUMBER = 2;
                public static final int C_FIELD_NUMBER = 3;
                public static final int D_FIELD_NUMBER = 4;
                private static final ACA DEFAULT_INSTANCE;
                private static volatile Parser<ACA> PARSER;
                private long c_;
                private int d_;
                private String a_ = "";
                private String b_ = "";

                private ACA() {
                }

                private void clearA() {
                    this.a_ = getDefaultInstance().getA();
                }

                private void clearB() {
                    this.b_ = getDefaultInstance().getB();
                }

                private void clearC() {
                    this.c_ = 0L;
                }

                private void clearD() {
                    this.d_ = 0;
                }

                public static ACA getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }

                public static ACA.Builder newBuilder() {
                    return (ACA.Builder) DEFAULT_INSTANCE.createBuilder();
                }

                public static ACA parseDelimitedFrom(InputStream stream) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
                }

                public static ACA parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
                }

                public static Parser<ACA> parser() {
                    return DEFAULT_INSTANCE.getParserForType();
                }

                private void setA(String a_) {
                    a_.getClass();
                    this.a_ = a_;
                }

                private void setABytes(ByteString bytes) {
                    AbstractMessageLite.checkByteStringIsUtf8(bytes);
                    this.a_ = bytes.toStringUtf8();
                }

                private void setB(String b_) {
                    b_.getClass();
                    this.b_ = b_;
                }

                private void setBBytes(ByteString bytes) {
                    AbstractMessageLite.checkByteStringIsUtf8(bytes);
                    this.b_ = bytes.toStringUtf8();
                }

                private void setC(long c_) {
                    this.c_ = c_;
                }

                private void setD(ItemKind kind) {
                    this.d_ = kind.getNumber();
                }

                private void setDValue(int d_) {
                    this.d_ = d_;
                }

                // Serves the protobuf runtime's per-message operations, selected by ordinal.
                @Override
                public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
                    switch (method.ordinal()) {
                        case 0:
                            return (byte) 1;
                        case 1:
                            return null;
                        case 2:
                            return newMessageInfo(DEFAULT_INSTANCE, "\0\u0004\0\0\u0001\u0004\u0004\0\0\0\u0001\u0208\u0002\u0208\u0003\u0002\u0004\f", new Object[]{"a_", "b_", "c_", "d_"});
                        case 3:
                            return new ACA();
                        case 4:
                            return new Builder();
                        case 5:
                            return DEFAULT_INSTANCE;
                        case 6:
                            break;
                        default:
                            throw new UnsupportedOperationException();
                    }
                    Parser<ACA> messageParser = PARSER;
                    if (messageParser == null) {
                        synchronized (ACA.class) {
                            messageParser = PARSER;
                            if (messageParser == null) {
                                GeneratedMessageLite.DefaultInstanceBasedParser<ACA> newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                messageParser = newParser;
                                PARSER = newParser;
                            }
                        }
                    }
                    return messageParser;
                }

                public String getA() {
                    return this.a_;
                }

                public ByteString getABytes() {
                    return ByteString.copyFromUtf8(this.a_);
                }

                public String getB() {
                    return this.b_;
                }

                public ByteString getBBytes() {
                    return ByteString.copyFromUtf8(this.b_);
                }

                public long getC() {
                    return this.c_;
                }

                public ItemKind getD() {
                    ItemKind forNumber = ItemKind.forNumber(this.d_);
                    return forNumber == null ? ItemKind.UNRECOGNIZED : forNumber;
                }

                public int getDValue() {
                    return this.d_;
                }

                public static ACA.Builder newBuilder(ACA prototype) {
                    return (ACA.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
                }

                public static ACA parseDelimitedFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
                }

                public static ACA parseFrom(ByteBuffer buffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, extensionRegistry);
                }

                public static ACA parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
                }

                public static ACA parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
                }

                public static ACA parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static ACA parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                }

                public static ACA parseFrom(InputStream stream) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
                }

                public static ACA parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
                }

                public static ACA parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
                }

                public static ACA parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                }

                public enum ItemKind implements Internal.EnumLite {
                    UN(0),
                    RY(1),
                    XTY(2),
                    AL(3),
                    UNRECOGNIZED(-1);

                    public final int value;

                    ItemKind(int value) {
                        this.value = value;
                    }

                    @Override
                    public final int getNumber() {
                        if (this == UNRECOGNIZED) {
                            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                        }
                        return this.value;
                    }

                    public static ItemKind forNumber(int i) {
                        if (i == 0) {
                            return UN;
                        }
                        if (i == 1) {
                            return RY;
                        }
                        if (i == 2) {
                            return XTY;
                        }
                        if (i != 3) {
                            return null;
                        }
                        return AL;
                    }
                }

                public static final class Builder extends GeneratedMessageLite.Builder<ACA, ACA.Builder> implements AC.AdSettingsOrBuilder {
                    public Builder() {
                        super(ACA.DEFAULT_INSTANCE);
                    }
                }

                static {
                    ACA defaultInstance = new ACA();
                    DEFAULT_INSTANCE = defaultInstance;
                    GeneratedMessageLite.registerDefaultInstance(ACA.class, defaultInstance);
                }
            }
        }
    }
}
