package com.peldedex.adcode;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class AdCodeProto {

    public static final class AdInfo extends GeneratedMessageLite<AdInfo, AdInfo.AdInfoBuilder> implements MessageLiteOrBuilder {
        private static final AdInfo DEFAULT_INSTANCE = new AdInfo();
        private static volatile Parser<AdInfo> PARSER;
        private long n_;
        private String a_ = "";
        private String b_ = "";
        private String c_ = "";
        private String d_ = "";
        private String e_ = "";
        private String f_ = "";
        private String g_ = "";
        private AdDetail h_;
        private DeviceInfo i_;
        private AdRecord j_;
        private AdConfig k_;
        private Coordinate l_;
        private AdTagList m_;
        private String o_ = "";

        public static final class AdInfoBuilder extends GeneratedMessageLite.Builder<AdInfo, AdInfoBuilder> implements MessageLiteOrBuilder {
            public AdInfoBuilder() {
                super(AdInfo.DEFAULT_INSTANCE);
            }
        }

        public static final class AdRecord extends GeneratedMessageLite<AdRecord, AdRecord.AdSettingsBuilder> implements MessageLiteOrBuilder {
            private static final AdRecord DEFAULT_INSTANCE = new AdRecord();
            private static volatile Parser<AdRecord> PARSER;
            private int aa_;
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
            private Internal.ProtobufList<DeviceItem> c_ = GeneratedMessageLite.emptyProtobufList();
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
            private String ab_ = "";
            private String ac_ = "";
            private String ad_ = "";
            private String ae_ = "";
            private String af_ = "";
            private String ag_ = "";
            private String ah_ = "";
            private String ai_ = "";
            private String aj_ = "";
            private String ak_ = "";
            private String al_ = "";
            private String am_ = "";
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
            private Internal.ProtobufList<DeviceItem> bk_ = GeneratedMessageLite.emptyProtobufList();
            private Internal.ProtobufList<String> bl_ = GeneratedMessageLite.emptyProtobufList();
            private Internal.ProtobufList<DeviceItem> bm_ = GeneratedMessageLite.emptyProtobufList();

            @Override
            // protolite: invoke by generated protobuf runtime.
            public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
                Object result;

                switch (method.ordinal()) {
                    case 0:
                        result = (byte) 1;
                        break;
                    case 1:
                        result = null;
                        break;
                    case 2:
                        Object[] schemaData = new Object[]{"a_", "b_", "c_", DeviceItem.class, "d_", "e_", "f_", "g_", "h_", "i_", "j_", "k_",
                                "l_", "m_", "n_", "o_", "p_", "q_", "r_", "s_", "t_", "u_", "v_", "w_", "x_", "y_",
                                "z_", "aa_", "ab_", "ac_", "ad_", "ae_", "af_", "ag_", "ah_", "ai_", "aj_", "ak_",
                                "al_", "am_", "an_", "ao_", "ap_", "aq_", "ar_", "as_", "at_", "au_", "av_", "aw_",
                                "ax_", "ay_", "az_", "ba_", "bb_", "bc_", "bd_", "be_", "bf_", "bg_", "bh_", "bi_",
                                "bj_", "bk_", DeviceItem.class, "bl_", "bm_", DeviceItem.class};
                        result = GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0A\0\0\u0001AA\0\u0004\0\u0001\u0208\u0002\u0208\u0003\u001b\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0208\n\u0208\u000b\u0208\f\u0208\r\u0208\u000e\u0208\u000f\u0208\u0010\f\u0011\u0208\u0012\u0208\u0013\u0004\u0014\u0208\u0015\u0208\u0016\u0208\u0017\u0004\u0018\u0004\u0019\u0001\u001a\u0004\u001b\f\u001c\u0208\u001d\u0208\u001e\u0208\u001f\u0208 \u0208!\u0208\"\u0208#\u0208$\u0208%\u0208&\u0208'\u0208(\u0208)\u0208*\u0208+\u0002,\u0208-\u0208.\u0208/\u02080\u02081\u02082\u00043\u02084\u00045\f6\f7\u00048\u02089\u0208:\u0002;\u0208<\u0208=\u0208>\u0208?\u001b@\u021aA\u001b", schemaData);
                        break;
                    case 3:
                        result = new AdRecord();
                        break;
                    case 4:
                        result = new AdSettingsBuilder();
                        break;
                    case 5:
                        result = DEFAULT_INSTANCE;
                        break;
                    case 6:
                        Parser<AdRecord> parser = PARSER;
                        if (parser == null) {
                            synchronized (AdRecord.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    GeneratedMessageLite.DefaultInstanceBasedParser localParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    parser = localParser;
                                    PARSER = localParser;
                                }
                            }
                        }

                        result = parser;
                        break;
                    default:
                        throw new UnsupportedOperationException();
                }

                return result;
            }

            private void ensureBkIsMutable() {
                Internal.ProtobufList<DeviceItem> list = bk_;
                if (!list.isModifiable()) {
                    bk_ = GeneratedMessageLite.mutableCopy(list);
                }
            }

            private void ensureBlIsMutable() {
                Internal.ProtobufList<String> list = bl_;
                if (!list.isModifiable()) {
                    bl_ = GeneratedMessageLite.mutableCopy(list);
                }
            }

            private void ensureBmIsMutable() {
                Internal.ProtobufList<DeviceItem> list = bm_;
                if (!list.isModifiable()) {
                    bm_ = GeneratedMessageLite.mutableCopy(list);
                }
            }

            private void ensureCIsMutable() {
                Internal.ProtobufList<DeviceItem> list = c_;
                if (!list.isModifiable()) {
                    c_ = GeneratedMessageLite.mutableCopy(list);
                }
            }

            public static AdRecord getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static AdSettingsBuilder newBuilder() {
                return (AdSettingsBuilder) DEFAULT_INSTANCE.createBuilder();
            }

            public static AdRecord parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static AdRecord parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Parser<AdRecord> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            private void removeBk(int index) {
                ensureBkIsMutable();
                bk_.remove(index);
            }

            private void removeBm(int index) {
                ensureBmIsMutable();
                bm_.remove(index);
            }

            private void removeC(int index) {
                ensureCIsMutable();
                c_.remove(index);
            }

            private void setA(String value) {
                value.getClass();
                a_ = value;
            }

            private void setABytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                a_ = value.toStringUtf8();
            }

            final void setAa(Orientation value) {
                aa_ = value.getNumber();
            }

            private void setAaValue(int value) {
                aa_ = value;
            }

            final void setAb(String value) {
                value.getClass();
                ab_ = value;
            }

            private void setAbBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ab_ = value.toStringUtf8();
            }

            final void setAc(String value) {
                value.getClass();
                ac_ = value;
            }

            private void setAcBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ac_ = value.toStringUtf8();
            }

            final void setAd(String value) {
                value.getClass();
                ad_ = value;
            }

            private void setAdBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ad_ = value.toStringUtf8();
            }

            final void setAe(String value) {
                value.getClass();
                ae_ = value;
            }

            private void setAeBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ae_ = value.toStringUtf8();
            }

            final void setAf(String value) {
                value.getClass();
                af_ = value;
            }

            private void setAfBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                af_ = value.toStringUtf8();
            }

            final void setAg(String value) {
                value.getClass();
                ag_ = value;
            }

            private void setAgBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ag_ = value.toStringUtf8();
            }

            final void setAh(String value) {
                value.getClass();
                ah_ = value;
            }

            private void setAhBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ah_ = value.toStringUtf8();
            }

            final void setAi(String value) {
                value.getClass();
                ai_ = value;
            }

            private void setAiBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ai_ = value.toStringUtf8();
            }

            final void setAj(String value) {
                value.getClass();
                aj_ = value;
            }

            private void setAjBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                aj_ = value.toStringUtf8();
            }

            final void setAk(String value) {
                value.getClass();
                ak_ = value;
            }

            private void setAkBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ak_ = value.toStringUtf8();
            }

            private void setAl(String value) {
                value.getClass();
                al_ = value;
            }

            private void setAlBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                al_ = value.toStringUtf8();
            }

            final void setAm(String value) {
                value.getClass();
                am_ = value;
            }

            private void setAmBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                am_ = value.toStringUtf8();
            }

            final void setAn(String value) {
                value.getClass();
                an_ = value;
            }

            private void setAnBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                an_ = value.toStringUtf8();
            }

            final void setAo(String value) {
                value.getClass();
                ao_ = value;
            }

            private void setAoBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ao_ = value.toStringUtf8();
            }

            final void setAp(String value) {
                value.getClass();
                ap_ = value;
            }

            private void setApBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ap_ = value.toStringUtf8();
            }

            final void setAq(long value) {
                aq_ = value;
            }

            private void setAr(String value) {
                value.getClass();
                ar_ = value;
            }

            private void setArBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ar_ = value.toStringUtf8();
            }

            final void setAs(String value) {
                value.getClass();
                as_ = value;
            }

            private void setAsBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                as_ = value.toStringUtf8();
            }

            final void setAt(String value) {
                value.getClass();
                at_ = value;
            }

            private void setAtBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                at_ = value.toStringUtf8();
            }

            private void setAu(String value) {
                value.getClass();
                au_ = value;
            }

            private void setAuBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                au_ = value.toStringUtf8();
            }

            final void setAv(String value) {
                value.getClass();
                av_ = value;
            }

            private void setAvBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                av_ = value.toStringUtf8();
            }

            private void setAw(String value) {
                value.getClass();
                aw_ = value;
            }

            private void setAwBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                aw_ = value.toStringUtf8();
            }

            private void setAx(int value) {
                ax_ = value;
            }

            private void setAy(String value) {
                value.getClass();
                ay_ = value;
            }

            private void setAyBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ay_ = value.toStringUtf8();
            }

            final void setAz(int value) {
                az_ = value;
            }

            private void setB(String value) {
                value.getClass();
                b_ = value;
            }

            private void setBBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                b_ = value.toStringUtf8();
            }

            private void setBa(SysIdPolicy value) {
                ba_ = value.getNumber();
            }

            private void setBaValue(int value) {
                ba_ = value;
            }

            final void setBb(BatteryState value) {
                bb_ = value.getNumber();
            }

            private void setBbValue(int value) {
                bb_ = value;
            }

            final void setBc(int value) {
                bc_ = value;
            }

            private void setBd(String value) {
                value.getClass();
                bd_ = value;
            }

            private void setBdBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bd_ = value.toStringUtf8();
            }

            private void setBe(String value) {
                value.getClass();
                be_ = value;
            }

            private void setBeBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                be_ = value.toStringUtf8();
            }

            final void setBf(long value) {
                bf_ = value;
            }

            private void setBg(String value) {
                value.getClass();
                bg_ = value;
            }

            private void setBgBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bg_ = value.toStringUtf8();
            }

            private void setBh(String value) {
                value.getClass();
                bh_ = value;
            }

            private void setBhBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bh_ = value.toStringUtf8();
            }

            private void setBi(String value) {
                value.getClass();
                bi_ = value;
            }

            private void setBiBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bi_ = value.toStringUtf8();
            }

            private void setBj(String value) {
                value.getClass();
                bj_ = value;
            }

            private void setBjBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                bj_ = value.toStringUtf8();
            }

            private void setBk(int index, DeviceItem item) {
                item.getClass();
                ensureBkIsMutable();
                bk_.set(index, item);
            }

            private void setBl(int index, String value) {
                value.getClass();
                ensureBlIsMutable();
                bl_.set(index, value);
            }

            private void setBm(int index, DeviceItem item) {
                item.getClass();
                ensureBmIsMutable();
                bm_.set(index, item);
            }

            private void setC(int index, DeviceItem item) {
                item.getClass();
                ensureCIsMutable();
                c_.set(index, item);
            }

            private void setD(String value) {
                value.getClass();
                d_ = value;
            }

            private void setDBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                d_ = value.toStringUtf8();
            }

            final void setE(String value) {
                value.getClass();
                e_ = value;
            }

            private void setEBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                e_ = value.toStringUtf8();
            }

            final void setF(String value) {
                value.getClass();
                f_ = value;
            }

            private void setFBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                f_ = value.toStringUtf8();
            }

            final void setG(String value) {
                value.getClass();
                g_ = value;
            }

            private void setGBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                g_ = value.toStringUtf8();
            }

            final void setH(String value) {
                value.getClass();
                h_ = value;
            }

            private void setHBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                h_ = value.toStringUtf8();
            }

            private void setI(String value) {
                value.getClass();
                i_ = value;
            }

            private void setIBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                i_ = value.toStringUtf8();
            }

            final void setJ(String value) {
                value.getClass();
                j_ = value;
            }

            private void setJBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                j_ = value.toStringUtf8();
            }

            final void setK(String value) {
                value.getClass();
                k_ = value;
            }

            private void setKBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                k_ = value.toStringUtf8();
            }

            final void setL(String value) {
                value.getClass();
                l_ = value;
            }

            private void setLBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                l_ = value.toStringUtf8();
            }

            final void setM(String value) {
                value.getClass();
                m_ = value;
            }

            private void setMBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                m_ = value.toStringUtf8();
            }

            final void setN(String value) {
                value.getClass();
                n_ = value;
            }

            private void setNBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                n_ = value.toStringUtf8();
            }

            private void setO(String value) {
                value.getClass();
                o_ = value;
            }

            private void setOBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                o_ = value.toStringUtf8();
            }

            final void setP(DeviceType value) {
                p_ = value.getNumber();
            }

            private void setPValue(int value) {
                p_ = value;
            }

            final void setQ(String value) {
                value.getClass();
                q_ = value;
            }

            private void setQBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                q_ = value.toStringUtf8();
            }

            final void setR(String value) {
                value.getClass();
                r_ = value;
            }

            private void setRBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                r_ = value.toStringUtf8();
            }

            final void setS(int value) {
                s_ = value;
            }

            final void setT(String value) {
                value.getClass();
                t_ = value;
            }

            private void setTBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                t_ = value.toStringUtf8();
            }

            final void setU(String value) {
                value.getClass();
                u_ = value;
            }

            private void setUBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                u_ = value.toStringUtf8();
            }

            final void setV(String value) {
                value.getClass();
                v_ = value;
            }

            private void setVBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                v_ = value.toStringUtf8();
            }

            final void setW(int value) {
                w_ = value;
            }

            final void setX(int value) {
                x_ = value;
            }

            final void setY(float value) {
                y_ = value;
            }

            final void setZ(int value) {
                z_ = value;
            }

            public String getA() {
                return a_;
            }

            public ByteString getABytes() {
                return ByteString.copyFromUtf8(a_);
            }

            public Orientation getAa() {
                Orientation result = Orientation.forNumber(aa_);
                return result == null ? Orientation.UNRECOGNIZED : result;
            }

            public int getAaValue() {
                return aa_;
            }

            public String getAb() {
                return ab_;
            }

            public ByteString getAbBytes() {
                return ByteString.copyFromUtf8(ab_);
            }

            public String getAc() {
                return ac_;
            }

            public ByteString getAcBytes() {
                return ByteString.copyFromUtf8(ac_);
            }

            public String getAd() {
                return ad_;
            }

            public ByteString getAdBytes() {
                return ByteString.copyFromUtf8(ad_);
            }

            public String getAe() {
                return ae_;
            }

            public ByteString getAeBytes() {
                return ByteString.copyFromUtf8(ae_);
            }

            public String getAf() {
                return af_;
            }

            public ByteString getAfBytes() {
                return ByteString.copyFromUtf8(af_);
            }

            public String getAg() {
                return ag_;
            }

            public ByteString getAgBytes() {
                return ByteString.copyFromUtf8(ag_);
            }

            public String getAh() {
                return ah_;
            }

            public ByteString getAhBytes() {
                return ByteString.copyFromUtf8(ah_);
            }

            public String getAi() {
                return ai_;
            }

            public ByteString getAiBytes() {
                return ByteString.copyFromUtf8(ai_);
            }

            public String getAj() {
                return aj_;
            }

            public ByteString getAjBytes() {
                return ByteString.copyFromUtf8(aj_);
            }

            public String getAk() {
                return ak_;
            }

            public ByteString getAkBytes() {
                return ByteString.copyFromUtf8(ak_);
            }

            public String getAl() {
                return al_;
            }

            public ByteString getAlBytes() {
                return ByteString.copyFromUtf8(al_);
            }

            public String getAm() {
                return am_;
            }

            public ByteString getAmBytes() {
                return ByteString.copyFromUtf8(am_);
            }

            public String getAn() {
                return an_;
            }

            public enum SysIdPolicy implements Internal.EnumLite {
                UNKNOWN_SYSIDFAPOLICY(0),
                RESTRICTED(1),
                REJECTED(2),
                AUTHORIZE(3),
                UNRECOGNIZED(-1);

                public final int value;

                private SysIdPolicy(int value) {
                    this.value = value;
                }

                @Override
                public final int getNumber() {
                    if (this == UNRECOGNIZED) {
                        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                    } else {
                        return this.value;
                    }
                }

                public static SysIdPolicy forNumber(int value) {
                    SysIdPolicy result = null;
                    switch (value) {
                        case 0:
                            result = UNKNOWN_SYSIDFAPOLICY;
                            break;
                        case 1:
                            result = RESTRICTED;
                            break;
                        case 2:
                            result = REJECTED;
                            break;
                        case 3:
                            result = AUTHORIZE;
                            break;
                        default:
                            result = null;
                    }

                    return result;
                }
            }

            public enum Orientation implements Internal.EnumLite {
                UNKNOWN_ORIENTATION(0),
                VERTICAL_SCREEN(1),
                LANDSCAPE_SCREEN(2),
                UNRECOGNIZED(-1);

                public final int value;

                private Orientation(int value) {
                    this.value = value;
                }

                @Override
                public final int getNumber() {
                    if (this == UNRECOGNIZED) {
                        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                    } else {
                        return this.value;
                    }
                }

                public static Orientation forNumber(int value) {
                    switch (value) {
                        case 0:
                            return UNKNOWN_ORIENTATION;
                        case 1:
                            return VERTICAL_SCREEN;
                        case 2:
                            return LANDSCAPE_SCREEN;
                        default:
                            return null;
                    }
                }
            }

            public static final class AdSettingsBuilder extends GeneratedMessageLite.Builder<AdRecord, AdSettingsBuilder> implements MessageLiteOrBuilder {
                public AdSettingsBuilder() {
                    super(AdRecord.DEFAULT_INSTANCE);
                }
            }

            public interface AdSettingsOrBuilder extends MessageLiteOrBuilder {
            }
        }
    }
}
