package com.peldedex.adcode;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class AdCodeProto {

  public static final class AdInfo extends
      GeneratedMessageLite<
          AdInfo, AdInfo.AdInfoBuilder> implements
      a7 {
    private static volatile o7<AdInfo> PARSER;
    // Field names are resolved reflectively by the message info.
    private String a_ = "";
    private String b_ = "";
    private String c_ = "";
    private String d_ = "";
    private String e_ = "";

    private static final AdInfo DEFAULT_INSTANCE;
    static {
      AdInfo defaultInstance = new AdInfo();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        AdInfo.class, defaultInstance);
    }

    public static final class AdInfoBuilder extends
        GeneratedMessageLite.a<
            AdInfo, AdInfoBuilder> implements
        a7 {
      public AdInfoBuilder() {
        super(DEFAULT_INSTANCE);
      }
    }

    public static final class Coordinate extends
        GeneratedMessageLite<
            Coordinate, Coordinate.CoordinateBuilder> implements
        a7 {
      private Coordinate() {
      }

      public enum CoordinateType
          implements h6.c {
        USELESS_COORDINATE_TYPE(0),
        WGS84(1),
        GCJ02(2),
        BD09(3),
        UNRECOGNIZED(-1),
        ;

        @Override
        public final int a() {
          if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException(
                "Can't get the number of an unknown enum value.");
          }
          return value;
        }

        public static CoordinateType forNumber(int value) {
          switch (value) {
            case 0: return USELESS_COORDINATE_TYPE;
            case 1: return WGS84;
            case 2: return GCJ02;
            case 3: return BD09;
            default: return null;
          }
        }

        public final int value;

        CoordinateType(int value) {
          this.value = value;
        }
      }

      public static final class CoordinateBuilder extends
          GeneratedMessageLite.a<
              Coordinate, CoordinateBuilder> implements
          a7 {
        public CoordinateBuilder() {
          super(DEFAULT_INSTANCE);
        }
      }

      public static final int COORDINATE_TYPE_FIELD_NUMBER = 1;
      // Field names are resolved reflectively by the message info.
      private int a_;
      public static final int LATITUDE_FIELD_NUMBER = 2;
      private float b_;
      public static final int LONGITUDE_FIELD_NUMBER = 3;
      private float c_;
      public static final int ALTITUDE_FIELD_NUMBER = 4;
      private float d_;
      public static final int TIMESTAMP_FIELD_NUMBER = 5;
      private long e_;

      private void clearCoordinateType() {
        a_ = 0;
      }

      private void clearLatitude() {
        b_ = 0.0F;
      }

      private void clearLongitude() {
        c_ = 0.0F;
      }

      private void clearAltitude() {
        d_ = 0.0F;
      }

      private void clearTimestamp() {
        e_ = 0L;
      }

      private void setCoordinateType(CoordinateType value) {
        a_ = value.a();
      }

      private void setCoordinateTypeValue(int value) {
        this.a_ = value;
      }

      private void setLatitude(float value) {
        this.b_ = value;
      }

      private void setLongitude(float value) {
        this.c_ = value;
      }

      private void setAltitude(float value) {
        this.d_ = value;
      }

      private void setTimestamp(long value) {
        this.e_ = value;
      }

      public CoordinateType getCoordinateType() {
        CoordinateType result = CoordinateType.forNumber(a_);
        return result == null ? CoordinateType.UNRECOGNIZED : result;
      }

      public int getCoordinateTypeValue() {
        return a_;
      }

      public float getLatitude() {
        return b_;
      }

      public float getLongitude() {
        return c_;
      }

      public float getAltitude() {
        return d_;
      }

      public long getTimestamp() {
        return e_;
      }

      public static CoordinateBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
      }

      public static CoordinateBuilder newBuilder(Coordinate prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
      }

      public static Coordinate parseFrom(
          ByteBuffer data)
          throws i6 {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }

      public static Coordinate parseFrom(
          ByteBuffer data, x5 extensionRegistry)
          throws i6 {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static Coordinate parseFrom(o5 data)
          throws i6 {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static Coordinate parseFrom(o5 data, x5 extensionRegistry)
          throws i6 {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static Coordinate parseFrom(byte[] data)
          throws i6 {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static Coordinate parseFrom(byte[] data, x5 extensionRegistry)
          throws i6 {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static Coordinate parseFrom(InputStream input)
          throws i6 {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static Coordinate parseFrom(InputStream input, x5 extensionRegistry)
          throws i6 {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static Coordinate parseFrom(p5 input)
          throws i6 {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static Coordinate parseFrom(p5 input, x5 extensionRegistry)
          throws i6 {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static Coordinate parseDelimitedFrom(InputStream input)
          throws i6 {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }

      public static Coordinate parseDelimitedFrom(InputStream input, x5 extensionRegistry)
          throws i6 {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static o7<Coordinate> parser() {
        return DEFAULT_INSTANCE.getParserForType();
      }

      @Override
      @SuppressWarnings({"unchecked"})
      public final Object dynamicMethod(
          GeneratedMessageLite.e method,
          Object arg0, Object arg1) {
        switch (method.ordinal()) {
          // new mutable instance
          case 3: {
            return new Coordinate();
          }
          // new builder
          case 4: {
            return new CoordinateBuilder();
          }
          // build message info
          case 2: {
              Object[] objects = new Object[] {
                "a_",
                "b_",
                "c_",
                "d_",
                "e_",
              };
              String info =
                  "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000" +
                  "\u0001\f\u0002\u0001\u0003\u0001\u0004\u0001\u0005\u0002";
              return newMessageInfo(DEFAULT_INSTANCE, info, objects);
          }
          // default instance
          case 5: {
            return DEFAULT_INSTANCE;
          }
          // parser
          case 6: {
            o7<Coordinate> parser = PARSER;
            if (parser == null) {
              synchronized (Coordinate.class) {
                parser = PARSER;
                if (parser == null) {
                  parser =
                      new GeneratedMessageLite.b<Coordinate>(
                          DEFAULT_INSTANCE);
                  PARSER = parser;
                }
              }
            }
            return parser;
          }
          // memoized is-initialized value
          case 0: {
            return (byte) 1;
          }
          // set memoized is-initialized value
          case 1: {
            return null;
          }
        }
        throw new UnsupportedOperationException();
      }


      private static final Coordinate DEFAULT_INSTANCE;
      static {
        Coordinate defaultInstance = new Coordinate();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
          Coordinate.class, defaultInstance);
      }

      public static Coordinate getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      private static volatile o7<Coordinate> PARSER;

    }
  }

}
