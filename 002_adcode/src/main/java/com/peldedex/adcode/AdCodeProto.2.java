package com.peldedex.adcode;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class AdCodeProto {

public static final class AdCodeInfo extends
        GeneratedMessageLite<AdCodeInfo, AdCodeInfo.AdCodeInfoBuilder> implements
        MessageLiteOrBuilder {
    private static volatile Parser<AdCodeInfo> PARSER;
    private static final AdCodeInfo DEFAULT_INSTANCE = new AdCodeInfo();
    private int a_;
    private int f_;
    private Layout2 g_;
    private String b_ = "";
    private String c_ = "";
    private Internal.ProtobufList<AdCodeEntry> d_ = GeneratedMessageLite.emptyProtobufList();
    private String e_ = "";

    public interface AdCodeInfoOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class AdCodeInfoBuilder extends
            GeneratedMessageLite.Builder<
                    AdCodeInfo, AdCodeInfoBuilder>
            implements
            MessageLiteOrBuilder {
        public AdCodeInfoBuilder() {
            super(AdCodeInfo.DEFAULT_INSTANCE);
        }
    }

    public static final class AdCodeEntry extends
            GeneratedMessageLite<AdCodeEntry, AdCodeEntry.AdCreativeBuilder> implements
            AdCodeInfoOrBuilder {
        private static volatile Parser<AdCodeEntry> PARSER;
        private static final AdCodeEntry DEFAULT_INSTANCE = new AdCodeEntry();
        private int ag_;
        private int ah_;
        private long al_;
        private int an_;
        private int ar_;
        private int as_;
        private double aw_;
        private boolean ax_;
        private int ay_;
        private int bb_;
        private int d_;
        private AdCodeGeo f_;
        private int h_;
        private int i_;
        private int j_;
        private int k_;
        private int l_;
        private long s_;
        private int w_;
        private long z_;
        private String a_ = "";
        private String b_ = "";
        private String c_ = "";
        private Internal.ProtobufList<AdCodeItem> e_ = GeneratedMessageLite.emptyProtobufList();
        private String g_ = "";
        private String m_ = "";
        private String n_ = "";
        private String o_ = "";
        private String p_ = "";
        private String q_ = "";
        private String r_ = "";
        private String t_ = "";
        private String u_ = "";
        private String v_ = "";
        private String x_ = "";
        private String y_ = "";
        private String aa_ = "";
        private Internal.ProtobufList<AdCodeRecord> ab_ = GeneratedMessageLite.emptyProtobufList();
        private String ac_ = "";
        private String ad_ = "";
        private String ae_ = "";
        private Internal.ProtobufList<AdCodeExtraItem> af_ = GeneratedMessageLite.emptyProtobufList();
        private String ai_ = "";
        private String aj_ = "";
        private String ak_ = "";
        private String am_ = "";
        private String ao_ = "";
        private String ap_ = "";
        private String aq_ = "";
        private String at_ = "";
        private String au_ = "";
        private String av_ = "";
        private String az_ = "";
        private Internal.ProtobufList<String> ba_ = GeneratedMessageLite.emptyProtobufList();

        public interface AdCodeItemOrBuilder extends MessageLiteOrBuilder {
        }

        public interface AdCodeRecordOrBuilder extends MessageLiteOrBuilder {
        }

        public interface AdCodeExtraItemOrBuilder extends MessageLiteOrBuilder {
        }

        public static final class AdCreativeBuilder extends
                GeneratedMessageLite.Builder<
                        AdCodeEntry, AdCreativeBuilder>
                implements
                AdCodeInfoOrBuilder {
            public AdCreativeBuilder() {
                super(AdCodeEntry.DEFAULT_INSTANCE);
            }
        }

        private void setAm(String value) {
            value.getClass();
            am_ = value;
        }

        private void setAmBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            am_ = value.toStringUtf8();
        }

        private void setAn(int value) {
            an_ = value;
        }

        private void setAo(String value) {
            value.getClass();
            ao_ = value;
        }

        private void setAoBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            ao_ = value.toStringUtf8();
        }

        private void setAp(String value) {
            value.getClass();
            ap_ = value;
        }

        private void setApBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            ap_ = value.toStringUtf8();
        }

        private void setAq(String value) {
            value.getClass();
            aq_ = value;
        }

        private void setAqBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            aq_ = value.toStringUtf8();
        }

        private void setAr(int value) {
            ar_ = value;
        }

        private void setAs(int value) {
            as_ = value;
        }

        private void setAt(String value) {
            value.getClass();
            at_ = value;
        }

        private void setAtBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            at_ = value.toStringUtf8();
        }

        private void setAu(String value) {
            value.getClass();
            au_ = value;
        }

        private void setAuBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            au_ = value.toStringUtf8();
        }

        private void setAv(String value) {
            value.getClass();
            av_ = value;
        }

        private void setAvBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            av_ = value.toStringUtf8();
        }

        private void setAw(double value) {
            aw_ = value;
        }

        private void setAx(boolean value) {
            ax_ = value;
        }

        private void setAy(int value) {
            ay_ = value;
        }

        private void setAz(String value) {
            value.getClass();
            az_ = value;
        }

        private void setAzBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            az_ = value.toStringUtf8();
        }

        private void setB(String value) {
            value.getClass();
            b_ = value;
        }

        private void setBBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            b_ = value.toStringUtf8();
        }

        private void setBa(int index, String value) {
            value.getClass();
            ensureBaIsMutable();
            ba_.set(index, value);
        }

        private void setBb(int value) {
            bb_ = value;
        }

        private void setC(String value) {
            value.getClass();
            c_ = value;
        }

        private void setCBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            c_ = value.toStringUtf8();
        }

        private void setD(int value) {
            d_ = value;
        }

        private void setE(int index, AdCodeItem value) {
            value.getClass();
            ensureEIsMutable();
            e_.set(index, value);
        }

        private void setF(AdCodeGeo value) {
            value.getClass();
            f_ = value;
        }

        private void setG(String value) {
            value.getClass();
            g_ = value;
        }

        private void setGBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            g_ = value.toStringUtf8();
        }

        private void setH(int value) {
            h_ = value;
        }

        private void setI(int value) {
            i_ = value;
        }

        private void setJ(int value) {
            j_ = value;
        }

        private void setK(int value) {
            k_ = value;
        }

        private void setL(int value) {
            l_ = value;
        }

        private void setM(String value) {
            value.getClass();
            m_ = value;
        }

        private void setMBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            m_ = value.toStringUtf8();
        }

        private void setN(String value) {
            value.getClass();
            n_ = value;
        }

        private void setNBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            n_ = value.toStringUtf8();
        }

        private void setO(String value) {
            value.getClass();
            o_ = value;
        }

        private void setOBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            o_ = value.toStringUtf8();
        }

        private void setP(String value) {
            value.getClass();
            p_ = value;
        }

        private void setPBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            p_ = value.toStringUtf8();
        }

        private void setQ(String value) {
            value.getClass();
            q_ = value;
        }

        private void setQBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            q_ = value.toStringUtf8();
        }

        private void setR(String value) {
            value.getClass();
            r_ = value;
        }

        private void setRBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            r_ = value.toStringUtf8();
        }

        private void setS(long value) {
            s_ = value;
        }

        private void setT(String value) {
            value.getClass();
            t_ = value;
        }

        private void setTBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            t_ = value.toStringUtf8();
        }

        private void setU(String value) {
            value.getClass();
            u_ = value;
        }

        private void setUBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            u_ = value.toStringUtf8();
        }

        private void setV(String value) {
            value.getClass();
            v_ = value;
        }

        private void setVBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            v_ = value.toStringUtf8();
        }

        private void setW(int value) {
            w_ = value;
        }

        private void setX(String value) {
            value.getClass();
            x_ = value;
        }

        private void setXBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            x_ = value.toStringUtf8();
        }

        private void setY(String value) {
            value.getClass();
            y_ = value;
        }

        private void setYBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            y_ = value.toStringUtf8();
        }

        private void setZ(long value) {
            z_ = value;
        }

        @Override
        public final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            // Dispatch on the ordinal of the requested operation.
            switch (method.ordinal()) {
                case 0: {
                    return (byte) 1;
                }
                case 1: {
                    return null;
                }
                case 2: {
                    Object[] objects = new Object[] {
                            "a_",
                            "b_",
                            "c_",
                            "d_",
                            "e_",
                            AdCodeItem.class,
                            "f_",
                            "g_",
                            "h_",
                            "i_",
                            "j_",
                            "k_",
                            "l_",
                            "m_",
                            "n_",
                            "o_",
                            "p_",
                            "q_",
                            "r_",
                            "s_",
                            "t_",
                            "u_",
                            "v_",
                            "w_",
                            "x_",
                            "y_",
                            "z_",
                            "aa_",
                            "ab_",
                            AdCodeRecord.class,
                            "ac_",
                            "ad_",
                            "ae_",
                            "af_",
                            AdCodeExtraItem.class,
                            "ag_",
                            "ah_",
                            "ai_",
                            "aj_",
                            "ak_",
                            "al_",
                            "am_",
                            "an_",
                            "ao_",
                            "ap_",
                            "aq_",
                            "ar_",
                            "as_",
                            "at_",
                            "au_",
                            "av_",
                            "aw_",
                            "ax_",
                            "ay_",
                            "az_",
                            "ba_",
                            "bb_",
                    };
                    String info =
                            "\u00006\0\0\u000166\0\u0004\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0004\u0005\u001b\u0006\t\u0007\u0208\b\u0004\t\u0004\n\u0004\u000b\u0004\f\u0004\r\u0208\u000e\u0208\u000f\u0208\u0010\u0208\u0011\u0208\u0012\u0208\u0013\u0002\u0014\u0208\u0015\u0208\u0016\u0208\u0017\u0004\u0018\u0208\u0019\u0208\u001a\u0002\u001b\u0208\u001c\u001b\u001d\u0208\u001e\u0208\u001f\u0208 \u001b!\u0004\"\u0004#\u0208$\u0208%\u0208&\u0002'\u0208(\u0004)\u0208*\u0208+\u0208,\u0004-\u0004.\u0208/\u02080\u02081\u00002\u00073\u00044\u02085\u021a6\u0004";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case 3: {
                    return new AdCodeEntry();
                }
                case 4: {
                    return new AdCreativeBuilder();
                }
                case 5: {
                    return DEFAULT_INSTANCE;
                }
                case 6: {
                    Parser<AdCodeEntry> parser = PARSER;
                    if (parser == null) {
                        synchronized (AdCodeEntry.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public String getA() {
            return a_;
        }

        public ByteString getABytes() {
            return ByteString.copyFromUtf8(a_);
        }

        public String getAa() {
            return aa_;
        }

        public ByteString getAaBytes() {
            return ByteString.copyFromUtf8(aa_);
        }

        public AdCodeRecord getAb(int index) {
            return ab_.get(index);
        }

        public int getAbCount() {
            return ab_.size();
        }

        public List<AdCodeRecord> getAbList() {
            return ab_;
        }

        public AdCodeRecordOrBuilder getAbOrBuilder(int index) {
            return ab_.get(index);
        }

        public List<? extends AdCodeRecordOrBuilder> getAbOrBuilderList() {
            return ab_;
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

        public AdCodeExtraItem getAf(int index) {
            return af_.get(index);
        }

        public int getAfCount() {
            return af_.size();
        }

        public List<AdCodeExtraItem> getAfList() {
            return af_;
        }

        public AdCodeExtraItemOrBuilder getAfOrBuilder(int index) {
            return af_.get(index);
        }

        public List<? extends AdCodeExtraItemOrBuilder> getAfOrBuilderList() {
            return af_;
        }

        public int getAg() {
            return ag_;
        }

        public int getAh() {
            return ah_;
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

        public long getAl() {
            return al_;
        }

        public String getAm() {
            return am_;
        }

        public ByteString getAmBytes() {
            return ByteString.copyFromUtf8(am_);
        }

        public int getAn() {
            return an_;
        }

        public String getAo() {
            return ao_;
        }

        public ByteString getAoBytes() {
            return ByteString.copyFromUtf8(ao_);
        }

        public String getAp() {
            return ap_;
        }

        public ByteString getApBytes() {
            return ByteString.copyFromUtf8(ap_);
        }

        public String getAq() {
            return aq_;
        }

        public ByteString getAqBytes() {
            return ByteString.copyFromUtf8(aq_);
        }

        public int getAr() {
            return ar_;
        }

        public int getAs() {
            return as_;
        }

        public String getAt() {
            return at_;
        }

        public ByteString getAtBytes() {
            return ByteString.copyFromUtf8(at_);
        }

        public String getAu() {
            return au_;
        }

        public ByteString getAuBytes() {
            return ByteString.copyFromUtf8(au_);
        }

        public String getAv() {
            return av_;
        }

        public ByteString getAvBytes() {
            return ByteString.copyFromUtf8(av_);
        }

        public double getAw() {
            return aw_;
        }

        public boolean getAx() {
            return ax_;
        }

        public int getAy() {
            return ay_;
        }

        public String getAz() {
            return az_;
        }

        public ByteString getAzBytes() {
            return ByteString.copyFromUtf8(az_);
        }

        public String getB() {
            return b_;
        }

        public ByteString getBBytes() {
            return ByteString.copyFromUtf8(b_);
        }

        public String getBa(int index) {
            return ba_.get(index);
        }

        public ByteString getBaBytes(int index) {
            return ByteString.copyFromUtf8(ba_.get(index));
        }

        public int getBaCount() {
            return ba_.size();
        }

        public List<String> getBaList() {
            return ba_;
        }

        public int getBb() {
            return bb_;
        }

        public String getC() {
            return c_;
        }

        public ByteString getCBytes() {
            return ByteString.copyFromUtf8(c_);
        }

        public int getD() {
            return d_;
        }

        public AdCodeItem getE(int index) {
            return e_.get(index);
        }

        public int getECount() {
            return e_.size();
        }

        public List<AdCodeItem> getEList() {
            return e_;
        }

        public AdCodeItemOrBuilder getEOrBuilder(int index) {
            return e_.get(index);
        }

        public List<? extends AdCodeItemOrBuilder> getEOrBuilderList() {
            return e_;
        }

        public AdCodeGeo getF() {
            AdCodeGeo result = f_;
            return result == null ? AdCodeGeo.getDefaultInstance() : result;
        }

        public String getG() {
            return g_;
        }

        public ByteString getGBytes() {
            return ByteString.copyFromUtf8(g_);
        }

        public int getH() {
            return h_;
        }

        public int getI() {
            return i_;
        }

        public int getJ() {
            return j_;
        }

        public int getK() {
            return k_;
        }

        public int getL() {
            return l_;
        }

        public String getM() {
            return m_;
        }

        public ByteString getMBytes() {
            return ByteString.copyFromUtf8(m_);
        }

        public String getN() {
            return n_;
        }

        public ByteString getNBytes() {
            return ByteString.copyFromUtf8(n_);
        }

        public String getO() {
            return o_;
        }

        public ByteString getOBytes() {
            return ByteString.copyFromUtf8(o_);
        }

        public String getP() {
            return p_;
        }

        public ByteString getPBytes() {
            return ByteString.copyFromUtf8(p_);
        }

        public String getQ() {
            return q_;
        }

        public ByteString getQBytes() {
            return ByteString.copyFromUtf8(q_);
        }

        public String getR() {
            return r_;
        }

        public ByteString getRBytes() {
            return ByteString.copyFromUtf8(r_);
        }

        public long getS() {
            return s_;
        }

        public String getT() {
            return t_;
        }

        public ByteString getTBytes() {
            return ByteString.copyFromUtf8(t_);
        }

        public String getU() {
            return u_;
        }

        public ByteString getUBytes() {
            return ByteString.copyFromUtf8(u_);
        }

        public String getV() {
            return v_;
        }

        public ByteString getVBytes() {
            return ByteString.copyFromUtf8(v_);
        }

        public int getW() {
            return w_;
        }

        public String getX() {
            return x_;
        }

        public ByteString getXBytes() {
            return ByteString.copyFromUtf8(x_);
        }

        public String getY() {
            return y_;
        }

        public ByteString getYBytes() {
            return ByteString.copyFromUtf8(y_);
        }

        public long getZ() {
            return z_;
        }

        public boolean hasF() {
            return f_ != null;
        }

        public static AdCreativeBuilder newBuilder(AdCodeEntry prototype) {
            return (AdCreativeBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static AdCodeEntry parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AdCodeEntry parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AdCodeEntry parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        private void addAb(
                int index, AdCodeRecord value) {
            value.getClass();
            ensureAbIsMutable();
            ab_.add(index, value);
        }

        private void addAf(
                int index, AdCodeExtraItem value) {
            value.getClass();
            ensureAfIsMutable();
            af_.add(index, value);
        }

        private void addE(
                int index, AdCodeItem value) {
            value.getClass();
            ensureEIsMutable();
            e_.add(index, value);
        }

        private void ensureAbIsMutable() {
            Internal.ProtobufList<AdCodeRecord> tmp = ab_;
            if (!tmp.isModifiable()) {
                ab_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void ensureAfIsMutable() {
            Internal.ProtobufList<AdCodeExtraItem> tmp = af_;
            if (!tmp.isModifiable()) {
                af_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void ensureBaIsMutable() {
            Internal.ProtobufList<String> tmp = ba_;
            if (!tmp.isModifiable()) {
                ba_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void ensureEIsMutable() {
            Internal.ProtobufList<AdCodeItem> tmp = e_;
            if (!tmp.isModifiable()) {
                e_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        public static AdCodeEntry parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AdCodeEntry parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AdCodeEntry parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AdCodeEntry parseFrom(InputStream input)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AdCodeEntry parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AdCodeEntry parseFrom(
                CodedInputStream input)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AdCodeEntry parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

    }
}

}
