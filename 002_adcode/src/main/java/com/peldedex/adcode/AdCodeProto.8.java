/*
 * Defines lite protocol-buffer message classes nested in one holder class: message A, and message
 * AC nested inside A, each with a builder and an enum for AC. A keeps references to six nested
 * messages, one long and several strings. AC keeps many scalar, string and repeated fields,
 * changed only through its private add and clear methods. Its repeated fields start as the
 * library's shared empty list, and each add first swaps in a mutable copy through the matching
 * ensure method. Each message keeps one static default instance, and its builder is seeded from
 * that instance.
 */
package com.peldedex.adcode;

import com.google.protobuf.AbstractMessageLite;
import com.peldedex.adcode.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.peldedex.adcode.MessageLiteOrBuilder;

/**
 * AdCodeProto holds no state of its own and only groups the nested types, so other code names them
 * as AdCodeProto.A and AdCodeProto.A.AC.
 */
public final class AdCodeProto {

    /**
     * A's fields start at their declared defaults: the message references h_ to m_ are null, n_ is
     * zero, and each string is the empty string rather than null.
     */
    public static final class A extends GeneratedMessageLite<A, A.Builder> implements MessageLiteOrBuilder {
        /**
         * The Builder constructor reads this instance, so it has to exist before any builder is
         * created; class initialisation of A makes sure of that.
         */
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
                // The library builder base is handed the default instance as its starting point,
                // so a new builder begins with every field of A at its default.
                super(A.DEFAULT_INSTANCE);
            }
        }

        /**
         * AC uses AdSettingsBuilder as its builder type. Its add and clear methods are private, so
         * its fields are changed only by code inside AC.
         */
        public static final class AC extends GeneratedMessageLite<AC, AC.AdSettingsBuilder> implements MessageLiteOrBuilder {

            /**
             * SysIdPolicy ties each constant to the integer number the library works with through
             * Internal.EnumLite.
             */
            public enum SysIdPolicy implements Internal.EnumLite {
                UNKNOWN_SYSIDFAPOLICY(0),
                RESTRICTED(1),
                REJECTED(2),
                AUTHORIZE(3),
                /**
                 * UNRECOGNIZED is given -1, but getNumber refuses to return it and forNumber never
                 * produces it.
                 */
                UNRECOGNIZED(-1);
                public final int number;

                SysIdPolicy(int i) {
                    this.number = i;
                }

                @Override
                public final int getNumber() {
                    // Asking for UNRECOGNIZED's number throws IllegalArgumentException instead of
                    // giving -1, so a caller must rule out that constant before it reads the
                    // number.
                    if (this == UNRECOGNIZED) {
                        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                    }
                    return this.number;
                }

                /**
                 * The number picks the constant. For example, forNumber(2) gives REJECTED, while
                 * forNumber(4) and forNumber(-1) both give null, so callers must handle null for
                 * any number outside 0 to 3.
                 */
                public static SysIdPolicy forNumber(int i) {
                    switch (i) {
                        case 0:
                            return UNKNOWN_SYSIDFAPOLICY;
                        case 1:
                            return RESTRICTED;
                        case 2:
                            return REJECTED;
                        case 3:
                            return AUTHORIZE;
                        default:
                            return null;
                    }
                }
            }

            /**
             * ACAOrBuilder declares nothing beyond what MessageLiteOrBuilder already has.
             */
            public interface ACAOrBuilder extends MessageLiteOrBuilder {}

            public static final class AdSettingsBuilder extends GeneratedMessageLite.Builder<AC, AdSettingsBuilder> implements MessageLiteOrBuilder {
                public AdSettingsBuilder() {
                    // As with A's Builder, the new builder starts from AC's shared default
                    // instance.
                    super(AC.DEFAULT_INSTANCE);
                }
            }

            /**
             * This is declared above the static block so it is already built when that block
             * registers it, because Java runs static initialisers in text order.
             */
            private static final AC DEFAULT_INSTANCE = new AC();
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
            /**
             * c_, bk_ and bm_ hold ACA elements and bl_ holds strings. All four start as the
             * library's shared empty list, which cannot be modified, so every add first goes
             * through the matching ensure method.
             */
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
            private Internal.ProtobufList<ACA> bk_ = GeneratedMessageLite.emptyProtobufList();
            private Internal.ProtobufList<String> bl_ = GeneratedMessageLite.emptyProtobufList();
            private Internal.ProtobufList<ACA> bm_ = GeneratedMessageLite.emptyProtobufList();

            static {
                // Registering the default instance under AC.class lets the library find it by
                // class.
                GeneratedMessageLite.registerDefaultInstance(AC.class, DEFAULT_INSTANCE);
            }

            /**
             * With a private constructor, AC instances are created only inside AC,
             * DEFAULT_INSTANCE among them.
             */
            private AC() {}

            private void addAllBk(Iterable<? extends ACA> iterable) {
                // The ensure call has to come before addAll, because adding straight into the
                // shared empty list would try to change an unmodifiable list. New elements are
                // appended after any already present.
                ensureBkIsMutable();
                AbstractMessageLite.addAll(iterable, bk_);
            }

            private void addAllBl(Iterable<String> iterable) {
                ensureBlIsMutable();
                AbstractMessageLite.addAll(iterable, bl_);
            }

            private void addAllBm(Iterable<? extends ACA> iterable) {
                ensureBmIsMutable();
                AbstractMessageLite.addAll(iterable, bm_);
            }

            /**
             * This follows the same order as addAllBk: c_ is made mutable first, then the elements
             * are appended.
             */
            private void addAllC(Iterable<? extends ACA> iterable) {
                ensureCIsMutable();
                AbstractMessageLite.addAll(iterable, c_);
            }

            private void addBk(ACA value) {
                // getClass() is called only for its side effect: a null value throws
                // NullPointerException here, before the list is copied or changed.
                value.getClass();
                ensureBkIsMutable();
                bk_.add(value);
            }

            private void addBl(String value) {
                // This is the same null guard for strings, which are stored exactly as given.
                value.getClass();
                ensureBlIsMutable();
                bl_.add(value);
            }

            private void addBlBytes(ByteString bytes) {
                // The bytes are checked as UTF-8 before the list is made mutable, so if the check
                // throws, bl_ is left as it was. What is stored is the decoded String, not the
                // bytes.
                AbstractMessageLite.checkByteStringIsUtf8(bytes);
                ensureBlIsMutable();
                bl_.add(bytes.toStringUtf8());
            }

            private void addBm(ACA value) {
                value.getClass();
                ensureBmIsMutable();
                bm_.add(value);
            }

            private void addC(ACA value) {
                value.getClass();
                ensureCIsMutable();
                c_.add(value);
            }

            private void clearA() {
                // String clears do not write a literal. They copy the value the default instance
                // reports through the same field's getter.
                this.a_ = getDefaultInstance().getA();
            }

            private void clearAa() {
                // Numeric clears write zero straight into the field, matching its declared
                // default.
                this.aa_ = 0;
            }

            private void clearAb() {
                this.ab_ = getDefaultInstance().getAb();
            }

            private void clearAc() {
                this.ac_ = getDefaultInstance().getAc();
            }

            private void clearAd() {
                this.ad_ = getDefaultInstance().getAd();
            }

            private void clearAe() {
                this.ae_ = getDefaultInstance().getAe();
            }

            private void clearAf() {
                this.af_ = getDefaultInstance().getAf();
            }

            private void clearAg() {
                this.ag_ = getDefaultInstance().getAg();
            }

            private void clearAh() {
                this.ah_ = getDefaultInstance().getAh();
            }

            private void clearAi() {
                this.ai_ = getDefaultInstance().getAi();
            }

            private void clearAj() {
                this.aj_ = getDefaultInstance().getAj();
            }

            private void clearAk() {
                this.ak_ = getDefaultInstance().getAk();
            }

            private void clearAl() {
                this.al_ = getDefaultInstance().getAl();
            }

            private void clearAm() {
                this.am_ = getDefaultInstance().getAm();
            }

            private void clearAn() {
                this.an_ = getDefaultInstance().getAn();
            }

            private void clearAo() {
                this.ao_ = getDefaultInstance().getAo();
            }

            private void clearAp() {
                this.ap_ = getDefaultInstance().getAp();
            }

            private void clearAq() {
                // The long fields aq_ and bf_ are reset with the long literal 0L.
                this.aq_ = 0L;
            }

            private void clearAr() {
                this.ar_ = getDefaultInstance().getAr();
            }

            private void clearAs() {
                this.as_ = getDefaultInstance().getAs();
            }

            private void clearAt() {
                this.at_ = getDefaultInstance().getAt();
            }

            private void clearAu() {
                this.au_ = getDefaultInstance().getAu();
            }

            private void clearAv() {
                this.av_ = getDefaultInstance().getAv();
            }

            private void clearAw() {
                this.aw_ = getDefaultInstance().getAw();
            }

            private void clearAx() {
                this.ax_ = 0;
            }

            private void clearAy() {
                this.ay_ = getDefaultInstance().getAy();
            }

            private void clearAz() {
                this.az_ = 0;
            }

            private void clearB() {
                this.b_ = getDefaultInstance().getB();
            }

            private void clearBa() {
                this.ba_ = 0;
            }

            private void clearBb() {
                this.bb_ = 0;
            }

            private void clearBc() {
                this.bc_ = 0;
            }

            private void clearBd() {
                this.bd_ = getDefaultInstance().getBd();
            }

            private void clearBe() {
                this.be_ = getDefaultInstance().getBe();
            }

            private void clearBf() {
                this.bf_ = 0L;
            }

            private void clearBg() {
                this.bg_ = getDefaultInstance().getBg();
            }

            private void clearBh() {
                this.bh_ = getDefaultInstance().getBh();
            }

            private void clearBi() {
                this.bi_ = getDefaultInstance().getBi();
            }

            private void clearBj() {
                this.bj_ = getDefaultInstance().getBj();
            }

            private void clearBk() {
                // Clearing a list swaps in the shared empty list rather than emptying the current
                // list in place. The next addBk then makes a fresh mutable copy through
                // ensureBkIsMutable.
                this.bk_ = GeneratedMessageLite.emptyProtobufList();
            }

            private void clearBl() {
                this.bl_ = GeneratedMessageLite.emptyProtobufList();
            }

            private void clearBm() {
                this.bm_ = GeneratedMessageLite.emptyProtobufList();
            }

            private void clearC() {
                this.c_ = GeneratedMessageLite.emptyProtobufList();
            }

            private void clearD() {
                this.d_ = getDefaultInstance().getD();
            }

            private void clearE() {
                this.e_ = getDefaultInstance().getE();
            }

            private void clearF() {
                this.f_ = getDefaultInstance().getF();
            }

            private void clearG() {
                this.g_ = getDefaultInstance().getG();
            }

            private void clearH() {
                this.h_ = getDefaultInstance().getH();
            }

            private void clearI() {
                this.i_ = getDefaultInstance().getI();
            }

            private void clearJ() {
                this.j_ = getDefaultInstance().getJ();
            }

            private void clearK() {
                this.k_ = getDefaultInstance().getK();
            }

            private void clearL() {
                this.l_ = getDefaultInstance().getL();
            }

            private void clearM() {
                this.m_ = getDefaultInstance().getM();
            }

            private void clearN() {
                this.n_ = getDefaultInstance().getN();
            }

            private void clearO() {
                this.o_ = getDefaultInstance().getO();
            }

            private void clearP() {
                this.p_ = 0;
            }

            private void clearQ() {
                this.q_ = getDefaultInstance().getQ();
            }

            private void clearR() {
                this.r_ = getDefaultInstance().getR();
            }

            private void clearS() {
                this.s_ = 0;
            }

            private void clearT() {
                this.t_ = getDefaultInstance().getT();
            }

            private void clearU() {
                this.u_ = getDefaultInstance().getU();
            }

            private void clearV() {
                this.v_ = getDefaultInstance().getV();
            }

            private void clearW() {
                this.w_ = 0;
            }

            private void clearX() {
                this.x_ = 0;
            }

            private void clearY() {
                // y_ is the only float field and is reset to 0.0f.
                this.y_ = 0.0f;
            }

            private void clearZ() {
                this.z_ = 0;
            }

            // Replaces a shared immutable list with a mutable copy before it is changed.
            private void ensureBkIsMutable() {
                Internal.ProtobufList<ACA> protobufList = this.bk_;
                // After a copy isModifiable reports true, so the copy happens only once. For
                // example, the first addBk copies the empty list and a second addBk adds straight
                // to that copy.
                if (!protobufList.isModifiable()) {
                    this.bk_ = GeneratedMessageLite.mutableCopy(protobufList);
                }
            }

            private void ensureBlIsMutable() {
                Internal.ProtobufList<String> protobufList = this.bl_;
                // The copy keeps the strings already in bl_, in order, so earlier adds are not
                // lost when the list changes from shared to mutable.
                if (!protobufList.isModifiable()) {
                    this.bl_ = GeneratedMessageLite.mutableCopy(protobufList);
                }
            }

            private void ensureBmIsMutable() {
                Internal.ProtobufList<ACA> protobufList = this.bm_;
                // This is the same copy-on-first-change rule for bm_, reached from addBm and
                // addAllBm.
                if (!protobufList.isModifiable()) {
                    this.bm_ = GeneratedMessageLite.mutableCopy(protobufList);
                }
            }

            private void ensureCIsMutable() {
                Internal.ProtobufList<ACA> protobufList = this.c_;
                // This is the same rule for c_, reached from addC and addAllC. After clearC, c_ is
                // the shared empty list again and will be copied on the next add.
                if (!protobufList.isModifiable()) {
                    this.c_ = GeneratedMessageLite.mutableCopy(protobufList);
                }
            }
        }
    }
}
