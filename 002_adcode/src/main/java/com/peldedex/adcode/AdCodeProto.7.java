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
    private String a_ = "";
    private String b_ = "";
    private String c_ = "";
    private String d_ = "";
    private String e_ = "";
    private String f_ = "";
    private String g_ = "";

    public static final class Builder extends GeneratedMessageLite.Builder<A, A.Builder> implements MessageLiteOrBuilder {
      public Builder() {
        super(A.DEFAULT_INSTANCE);
      }
    }

    public static final class AD extends GeneratedMessageLite<AD, AD.Builder> implements MessageLiteOrBuilder {
      public static final int A_FIELD_NUMBER = 1;
      public static final int B_FIELD_NUMBER = 2;
      public static final int C_FIELD_NUMBER = 3;
      public static final int D_FIELD_NUMBER = 4;
      public static final int E_FIELD_NUMBER = 5;
      public static final int F_FIELD_NUMBER = 6;
      public static final int G_FIELD_NUMBER = 7;
      public static final int H_FIELD_NUMBER = 8;
      public static final int I_FIELD_NUMBER = 9;
      private static volatile Parser<AD> PARSER;
      private static final AD DEFAULT_INSTANCE = new AD();
      private int g_;
      private String a_ = "";
      private String b_ = "";
      private String c_ = "";
      private String d_ = "";
      private String e_ = "";
      private String f_ = "";
      private String h_ = "";
      private Internal.ProtobufList<ADA> i_ = GeneratedMessageLite.emptyProtobufList();

      static {
        GeneratedMessageLite.registerDefaultInstance(AD.class, DEFAULT_INSTANCE);
      }

      private AD() {}

      private void addAllI(Iterable<? extends ADA> iterable) {
        ensureIIsMutable();
        AbstractMessageLite.addAll(iterable, i_);
      }

      private void addI(ADA value) {
        value.getClass();
        ensureIIsMutable();
        i_.add(value);
      }

      private void clearA() {
        a_ = getDefaultInstance().getA();
      }

      private void clearB() {
        b_ = getDefaultInstance().getB();
      }

      private void clearC() {
        c_ = getDefaultInstance().getC();
      }

      private void clearD() {
        d_ = getDefaultInstance().getD();
      }

      private void clearE() {
        e_ = getDefaultInstance().getE();
      }

      private void clearF() {
        f_ = getDefaultInstance().getF();
      }

      private void clearG() {
        g_ = 0;
      }

      private void clearH() {
        h_ = getDefaultInstance().getH();
      }

      private void clearI() {
        i_ = GeneratedMessageLite.emptyProtobufList();
      }

      // Replaces the shared immutable list with a mutable copy before the first change.
      private void ensureIIsMutable() {
        Internal.ProtobufList<ADA> i_ = this.i_;
        if (!i_.isModifiable()) {
          this.i_ = GeneratedMessageLite.mutableCopy(i_);
        }
      }

      public static AD getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      public static AD.Builder newBuilder() {
        return (AD.Builder) DEFAULT_INSTANCE.createBuilder();
      }

      public static AD parseDelimitedFrom(InputStream stream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
      }

      public static AD parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
      }

      public static Parser<AD> parser() {
        return DEFAULT_INSTANCE.getParserForType();
      }

      private void removeI(int index) {
        ensureIIsMutable();
        i_.remove(index);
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

      final void setC(String c_) {
        c_.getClass();
        this.c_ = c_;
      }

      private void setCBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        c_ = value.toStringUtf8();
      }

      final void setD(String d_) {
        d_.getClass();
        this.d_ = d_;
      }

      private void setDBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        d_ = value.toStringUtf8();
      }

      final void setE(String e_) {
        e_.getClass();
        this.e_ = e_;
      }

      private void setEBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        e_ = value.toStringUtf8();
      }

      final void setF(String f_) {
        f_.getClass();
        this.f_ = f_;
      }

      private void setFBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        f_ = value.toStringUtf8();
      }

      private void setG(int g_) {
        this.g_ = g_;
      }

      private void setH(String h_) {
        h_.getClass();
        this.h_ = h_;
      }

      private void setHBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        h_ = value.toStringUtf8();
      }

      private void setI(int index, ADA value) {
        value.getClass();
        ensureIIsMutable();
        i_.set(index, value);
      }

      @Override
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
            {
              Object[] objects = {"a_", "b_", "c_", "d_", "e_", "f_", "g_", "h_", "i_", ADA.class};
              result = GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                  "\0\t\0\0\u0001\t\t\0\u0001\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0004\b\u0208\t\u001b",
                  objects);
              break;
            }
          case 3:
            result = new AD();
            break;
          case 4:
            result = new AD.Builder();
            break;
          case 5:
            result = DEFAULT_INSTANCE;
            break;
          case 6:
            result = PARSER;
            if (result == null) {
              synchronized (AD.class) {
                result = PARSER;
                if (result == null) {
                  GeneratedMessageLite.DefaultInstanceBasedParser newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                  result = newParser;
                  PARSER = newParser;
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

      public String getD() {
        return d_;
      }

      public ByteString getDBytes() {
        return ByteString.copyFromUtf8(d_);
      }

      public String getE() {
        return e_;
      }

      public ByteString getEBytes() {
        return ByteString.copyFromUtf8(e_);
      }

      public String getF() {
        return f_;
      }

      public ByteString getFBytes() {
        return ByteString.copyFromUtf8(f_);
      }

      public int getG() {
        return g_;
      }

      public String getH() {
        return h_;
      }

      public ByteString getHBytes() {
        return ByteString.copyFromUtf8(h_);
      }

      public ADA getI(int index) {
        return i_.get(index);
      }

      public int getICount() {
        return i_.size();
      }

      public List<ADA> getIList() {
        return i_;
      }

      public AD.ADAOrBuilder getIOrBuilder(int index) {
        return i_.get(index);
      }

      public List<? extends AD.ADAOrBuilder> getIOrBuilderList() {
        return i_;
      }

      public static AD.Builder newBuilder(AD prototype) {
        return (AD.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
      }

      public static AD parseDelimitedFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
      }

      public static AD parseFrom(ByteBuffer buffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, extensionRegistry);
      }

      public static AD parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      private void addI(int index, ADA value) {
        value.getClass();
        ensureIIsMutable();
        i_.add(index, value);
      }

      public static AD parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static AD parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static AD parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static AD parseFrom(InputStream stream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
      }

      public static AD parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
      }

      public static AD parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static AD parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static final class ADA extends GeneratedMessageLite<ADA, ADA.Builder> implements AD.ADAOrBuilder {
        public static final int A_FIELD_NUMBER = 1;
        public static final int B_FIELD_NUMBER = 2;
        public static final int C_FIELD_NUMBER = 3;
        public static final int D_FIELD_NUMBER = 4;
        private static volatile Parser<ADA> PARSER;
        private static final ADA DEFAULT_INSTANCE = new ADA();
        private boolean b_;
        private int c_;
        private String a_ = "";
        private String d_ = "";

        static {
          GeneratedMessageLite.registerDefaultInstance(ADA.class, DEFAULT_INSTANCE);
        }

        private ADA() {}

        private void clearA() {
          a_ = getDefaultInstance().getA();
        }

        private void clearB() {
          b_ = false;
        }

        private void clearC() {
          c_ = 0;
        }

        private void clearD() {
          d_ = getDefaultInstance().getD();
        }

        public static ADA getDefaultInstance() {
          return DEFAULT_INSTANCE;
        }

        public static ADA.Builder newBuilder() {
          return (ADA.Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static ADA parseDelimitedFrom(InputStream stream) throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
        }

        public static ADA parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
        }

        public static Parser<ADA> parser() {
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

        private void setB(boolean b_) {
          this.b_ = b_;
        }

        private void setC(int c_) {
          this.c_ = c_;
        }

        private void setD(String d_) {
          d_.getClass();
          this.d_ = d_;
        }

        private void setDBytes(ByteString value) {
          AbstractMessageLite.checkByteStringIsUtf8(value);
          d_ = value.toStringUtf8();
        }

        @Override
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
              {
                Object[] objects = {"a_", "b_", "c_", "d_"};
                result = GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                    "\0\u0004\0\0\u0001\u0004\u0004\0\0\0\u0001\u0208\u0002\u0007\u0003\u0004\u0004\u0208",
                    objects);
                break;
              }
            case 3:
              result = new ADA();
              break;
            case 4:
              result = new ADA.Builder();
              break;
            case 5:
              result = DEFAULT_INSTANCE;
              break;
            case 6:
              result = PARSER;
              if (result == null) {
                synchronized (ADA.class) {
                  result = PARSER;
                  if (result == null) {
                    GeneratedMessageLite.DefaultInstanceBasedParser newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                    result = newParser;
                    PARSER = newParser;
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

        public boolean getB() {
          return b_;
        }

        public int getC() {
          return c_;
        }

        public String getD() {
          return d_;
        }

        public ByteString getDBytes() {
          return ByteString.copyFromUtf8(d_);
        }

        public static ADA.Builder newBuilder(ADA prototype) {
          return (ADA.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static ADA parseDelimitedFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
        }

        public static ADA parseFrom(ByteBuffer buffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, extensionRegistry);
        }

        public static ADA parseFrom(ByteString data) throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ADA parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ADA parseFrom(byte[] data) throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ADA parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ADA parseFrom(InputStream stream) throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
        }

        public static ADA parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
        }

        public static ADA parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ADA parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ADA, ADA.Builder> implements AD.ADAOrBuilder {
          public Builder() {
            super(ADA.DEFAULT_INSTANCE);
          }
        }
      }

      public interface ADAOrBuilder extends MessageLiteOrBuilder {}

      public static final class Builder extends GeneratedMessageLite.Builder<AD, AD.Builder> implements MessageLiteOrBuilder {
        public Builder() {
          super(AD.DEFAULT_INSTANCE);
        }
      }
    }

    public static final class AC extends GeneratedMessageLite<AC, AC.Builder> implements MessageLiteOrBuilder {

      public static final class Builder extends GeneratedMessageLite.Builder<AC, AC.Builder> implements MessageLiteOrBuilder {
        public Builder() {
          super(AC.DEFAULT_INSTANCE);
        }
      }
      public static final int AA_FIELD_NUMBER = 27;
      public static final int AB_FIELD_NUMBER = 28;
      public static final int AC_FIELD_NUMBER = 29;
      public static final int AD_FIELD_NUMBER = 30;
      public static final int AE_FIELD_NUMBER = 31;
      public static final int AF_FIELD_NUMBER = 32;
      public static final int AG_FIELD_NUMBER = 33;
      public static final int AH_FIELD_NUMBER = 34;
      public static final int AI_FIELD_NUMBER = 35;
      public static final int AJ_FIELD_NUMBER = 36;
      public static final int AK_FIELD_NUMBER = 37;
      public static final int AL_FIELD_NUMBER = 38;
      public static final int AM_FIELD_NUMBER = 39;
      public static final int AN_FIELD_NUMBER = 40;
      public static final int AO_FIELD_NUMBER = 41;
      public static final int AP_FIELD_NUMBER = 42;
      public static final int AQ_FIELD_NUMBER = 43;
      public static final int AR_FIELD_NUMBER = 44;
      public static final int AS_FIELD_NUMBER = 45;
      public static final int AT_FIELD_NUMBER = 46;
      public static final int AU_FIELD_NUMBER = 47;
      public static final int AV_FIELD_NUMBER = 48;
      public static final int AW_FIELD_NUMBER = 49;
      public static final int AX_FIELD_NUMBER = 50;
      public static final int AY_FIELD_NUMBER = 51;
      public static final int AZ_FIELD_NUMBER = 52;
      public static final int A_FIELD_NUMBER = 1;
      public static final int BA_FIELD_NUMBER = 53;
      public static final int BB_FIELD_NUMBER = 54;
      public static final int BC_FIELD_NUMBER = 55;
      public static final int BD_FIELD_NUMBER = 56;
      public static final int BE_FIELD_NUMBER = 57;
      public static final int BF_FIELD_NUMBER = 58;
      public static final int BG_FIELD_NUMBER = 59;
      public static final int BH_FIELD_NUMBER = 60;
      public static final int BI_FIELD_NUMBER = 61;
      public static final int BJ_FIELD_NUMBER = 62;
      public static final int BK_FIELD_NUMBER = 63;
      public static final int BL_FIELD_NUMBER = 64;
      public static final int BM_FIELD_NUMBER = 65;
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
      private static volatile Parser<AC> PARSER;
      private static final AC DEFAULT_INSTANCE = new AC();
      public static final int P_FIELD_NUMBER = 16;
      public static final int Q_FIELD_NUMBER = 17;
      public static final int R_FIELD_NUMBER = 18;
      public static final int S_FIELD_NUMBER = 19;
      public static final int T_FIELD_NUMBER = 20;
      public static final int U_FIELD_NUMBER = 21;
      public static final int V_FIELD_NUMBER = 22;
      public static final int W_FIELD_NUMBER = 23;
      public static final int X_FIELD_NUMBER = 24;
      public static final int Y_FIELD_NUMBER = 25;
      public static final int Z_FIELD_NUMBER = 26;
    }
  }
}
